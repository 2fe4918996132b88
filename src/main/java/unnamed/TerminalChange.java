package unnamed;

/**
 * A change of a device's state the program follows.
 */
public interface TerminalChange {
}
