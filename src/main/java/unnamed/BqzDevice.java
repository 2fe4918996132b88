package unnamed;

/**
 * The BQZ device whose events the main window listens to.
 */
public interface BqzDevice {
}
