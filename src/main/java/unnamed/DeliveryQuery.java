package unnamed;

/**
 * The conditions a list of delivery documents is read from the local database by. The documents
 * area implements it.
 */
public interface DeliveryQuery {
}
