package unnamed;

/**
 * Weight of a line written to an operation's progress log.
 */
public enum MessageType {
    /**
     * Declared from lightest to heaviest, so compareTo ranks by weight.
     */
    INFO,
    WARNING,
    ERROR
}
