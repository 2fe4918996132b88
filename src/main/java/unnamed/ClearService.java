package unnamed;

/**
 * A view of a document editor that shows its payments; a() shows them again.
 */
interface ClearService {

    void a();
}
