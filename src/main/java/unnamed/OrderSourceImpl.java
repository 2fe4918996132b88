package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The source of a stocktaking over its configured warehouse and database. External marks a source
 * made for another program; the station's own is not.
 */
class OrderSourceImpl extends OrderSource {

    /**
     * The getters read warehouse and database from this config on every call. Nothing is copied at
     * construction.
     */
    private final OrderConfig config;
    final boolean external;

    OrderSourceImpl(OrderConfig config, boolean external) {
        this.config = config;
        this.external = external;
    }

    @Override
    public ConfigScope getWarehouse() {
        return config.warehouse;
    }

    @Override
    public PosDatabase getDatabase() {
        return config.database;
    }
}
