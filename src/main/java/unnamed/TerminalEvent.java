package unnamed;

/**
 * An event of a device the program drives (a card terminal's, the forecourt's).
 */
public interface TerminalEvent {
}
