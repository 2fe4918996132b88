package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The warehouse and database a stocktaking's source ({@link OrderSourceFactory}) is made for.
 */
public class OrderConfig {

    /**
     * Package-private; the stocktaking source reads these directly.
     */
    final ConfigScope warehouse;
    final PosDatabase database;

    public OrderConfig(ConfigScope warehouse, PosDatabase database) {
        this.warehouse = warehouse;
        this.database = database;
    }
}
