package unnamed;

/**
 * A view of a document editor that shows its totals; a() shows them again.
 */
interface CounterService {

    void a();
}
