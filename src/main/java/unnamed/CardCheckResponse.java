/*
 * Result of a card check, exposing only its response status.
 */
package unnamed;

public interface CardCheckResponse {

    ResponseStatus getStatus();
}
