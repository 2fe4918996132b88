package unnamed;

/**
 * A view of a document editor that shows its header; d() shows it again.
 */
interface Printer {

    /**
     * Shows the editor's header again.
     */
    void d();
}
