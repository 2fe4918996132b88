package unnamed;

/**
 * An operation of a device that can fail.
 */
public interface TerminalOperation {
}
