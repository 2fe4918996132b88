/*
 * Status attached to service responses: a ResultCode plus a message.
 */
package unnamed;

public interface ResponseStatus {

    ResultCode getCode();

    String getMessage();
}
