package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * A view of a document editor that shows its payments; a() shows them again.
 */
interface ClearService {

    void a();

    /**
     * How many products the program holds: a stocktaking's import of the positions of every
     * product asks the product store for all of them at once.
     */
    default int getProductCount() throws Exception {
        // Reads every product row just to count them, so the cost grows with the catalogue. The
        // product store must be a ProductLookup or the cast throws ClassCastException.
        return ((ProductLookup) AppFlags.getDatabase().getProducts()).createProductTable().readRows().size();
    }
}
