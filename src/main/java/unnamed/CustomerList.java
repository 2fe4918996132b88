package unnamed;

/**
 * Customer list that the customer editor edits: the customers area's customer cache
 * ({@link CustomerService#getCustomerList()}).
 */
public interface CustomerList {}
