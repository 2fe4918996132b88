package unnamed;

/**
 * Cache of data read from the premium database; the gateway keeps a field of it that none of its
 * methods reads.
 */
public interface DataCache {
}
