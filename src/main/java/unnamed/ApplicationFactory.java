package unnamed;

import pl.com.galnolix.pcpos7.application.main.ApplicationContext;

/**
 * Creates the default application context from the given configuration.
 */
public class ApplicationFactory {
    public static ApplicationContext create(AppConfig config) {

        return new DefaultApplication(config);
    }
}
