package unnamed;

/**
 * The account a fleet web-service session is opened for ({@link SessionResponse#getAccount()}).
 * The code reads nothing of it.
 */
public interface AccountInfo {
}
