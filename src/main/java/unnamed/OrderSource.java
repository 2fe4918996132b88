package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * What a stocktaking is made over (Kontrola › Inwentaryzacja): the warehouse and the database
 * whose stock it counts. {@link OrderSourceFactory} makes it.
 */
public abstract class OrderSource {

    /**
     * This is the warehouse whose stock is counted, given as a configuration scope.
     */
    public abstract ConfigScope getWarehouse();

    public abstract PosDatabase getDatabase();
}
