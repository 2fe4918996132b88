package unnamed;

/**
 * Checked exception: a document cannot be saved because the DEMO version's limit of saved
 * documents is reached.
 */
public class DemoLimitException extends DocumentException {

    /**
     * Being a DocumentException, it is caught wherever that type is.
     */
    public DemoLimitException(String message) {
        super(message);
    }
}
