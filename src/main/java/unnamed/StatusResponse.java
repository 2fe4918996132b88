/*
 * Response that carries only a ResponseStatus.
 */
package unnamed;

public interface StatusResponse {

    ResponseStatus getStatus();
}
