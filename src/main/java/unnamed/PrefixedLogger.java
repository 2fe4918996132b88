/*
 * Forwards process log events to an ActivityLogger. A header is logged and becomes the bracketed
 * prefix of every later line, and typed messages are logged at the matching level. The other
 * callbacks do nothing, and with a null logger nothing is logged.
 */
package unnamed;

import java.util.logging.Level;

public class PrefixedLogger implements ProcessLogListener {

    private final ActivityLogger logger;
    /**
     * Until the first header arrives, lines are logged with the prefix "[]". Example: header
     * "Sync" then line "done" logs "[Sync] done".
     */
    private String prefix = "[]";

    PrefixedLogger(ActivityLogger logger) {

        this.logger = logger;
    }

    @Override
    public void a(LoggingLevel loggingLevel) {
    }

    @Override
    public void a_() {
    }

    @Override
    public void b_() {
    }

    @Override
    public void a(LogType logType, int duration, String text) {
    }

    @Override
    public void a(String header) {

        this.prefix = "[" + header + "]";
        if (this.logger != null) {

            this.logger.log(Level.INFO, header);
        }
    }

    @Override
    public void b(String line) {

        if (this.logger != null) {

            this.logger.log(Level.INFO, this.prefix + " " + line);
        }
    }

    @Override
    public void a(MessageType type, String message) {

        if (logger != null) {

            // ERROR maps to SEVERE. Any type other than INFO, ERROR or WARNING is dropped.
            switch (type) {

                case INFO:
                    this.logger.log(Level.INFO, message);
                    break;

                case ERROR:
                    this.logger.log(Level.SEVERE, message);
                    break;

                case WARNING:
                    this.logger.log(Level.WARNING, message);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean c_() {

        return false;
    }
}
