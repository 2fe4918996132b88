package unnamed;

/**
 * A view of a document editor that shows its lines; i() shows them again.
 */
interface RefreshService {

    /**
     * Redraws the lines as they stand at the time of the call.
     */
    void i();
}
