package unnamed;

/**
 * How a document list is read from the local database (order, paging). The documents area
 * implements it.
 */
public interface ListOptions {
}
