package unnamed;

/**
 * Customer list that the customer editor edits: the customers of the customers area
 * ({@link CustomerService#getCustomerList()}), shown and edited in the list window.
 */
public interface CustomerList extends RecordTable {}
