package unnamed;

import pl.com.galnolix.pcpos7.application.main.ApplicationModule;

/**
 * Creates the module without a window (the pay-at-pump station) from its settings section.
 */
public class ApplicationFactory {
    public static ApplicationModule create(AppConfig config) {

        return new SparkTerminal(config);
    }
}
