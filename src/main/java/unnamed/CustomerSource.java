package unnamed;

/**
 * Where a document's customers are read from by their id.
 */
interface CustomerSource {

    /**
     * The customer with the given id, or null when there is none.
     */
    Customer findById(ConfigScope customerId);

    /**
     * Same as findById: the customer with the id, or null when there is none.
     */
    default Customer d(ConfigScope customerId) {
        return findById(customerId);
    }
}
