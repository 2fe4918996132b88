package unnamed;

/**
 * Checked exception: the user cancelled a prompt, which ends the whole operation.
 */
public class CancelledException extends Exception {

    public CancelledException(String message) {
        super(message);
    }
}
