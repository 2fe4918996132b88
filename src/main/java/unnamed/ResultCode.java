/*
 * Outcome codes distinguishing success, an error and an exception.
 */
package unnamed;

public enum ResultCode {

    Ok,
    Error,
    Exception;
}
