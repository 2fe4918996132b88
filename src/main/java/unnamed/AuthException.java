package unnamed;

/**
 * Checked exception: the courier REST service refused the request's credentials or token.
 */
public class AuthException extends Exception {
}
