package unnamed;

/**
 * The status a document is saved with ({@link EditorStrategy#a()}).
 */
class DocumentStatus {

    private final int status;

    DocumentStatus(int status) {
        this.status = status;
    }

    /**
     * Fixed when made; the status never changes afterwards.
     */
    int a() {
        return status;
    }
}
