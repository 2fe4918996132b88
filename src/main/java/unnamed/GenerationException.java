/*
 * Checked exception that carries a message and, optionally, the failure that caused it.
 */
package unnamed;

public class GenerationException extends Exception {

    public GenerationException(String message) {
        super(message);
    }

    public GenerationException(String message, Throwable fail) {
        super(message, fail);
    }
}
