package unnamed;

/**
 * Checked exception: a configuration value could not be read, or the configuration (for example
 * the card panels) is missing or can't be used.
 */
public class ConfigException extends Exception {

    /**
     * Only a message is kept; there is no constructor taking a cause.
     */
    public ConfigException(String message) {
        super(message);
    }
}
