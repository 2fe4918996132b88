package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's activity log: writes entries through a java.util.logging logger, so the logging
 * configuration decides where they go.
 */
public class ActivityLogger {

    private final Logger logger;

    public ActivityLogger(Logger logger) {
        this.logger = logger;
    }

    public void log(Level level, String message) {
        logger.log(level, message);
    }

    public void log(Level level, String message, Throwable thrown) {
        logger.log(level, message, thrown);
    }

    /**
     * Both a methods forward to log with the same arguments. Which levels are written is decided
     * by the logging configuration.
     */
    public void a(Level level, String message) {
        log(level, message);
    }

    public void a(Level level, String message, Throwable thrown) {
        log(level, message, thrown);
    }
}
