package unnamed;

/**
 * Registry of the premium gateway over the gateway's data source; it receives the gateway once the
 * gateway is built.
 */
public interface DataRegistry {
}
