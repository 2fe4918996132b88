package unnamed;

/**
 * Registry of the premium gateway over its data source: the gateway attaches itself at the end of
 * its construction.
 */
public class GatewayRegistry implements DataRegistry {

    private final DataSourceHandle source;
    /**
     * Null until the gateway calls attach at the end of its construction.
     */
    private DataGateway gateway;

    public GatewayRegistry(DataSourceHandle source) {
        this.source = source;
    }

    public void attach(DataGateway gateway) {
        this.gateway = gateway;
    }
}
