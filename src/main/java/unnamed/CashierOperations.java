package unnamed;

/**
 * The cashier operations of the premium gateway, over the gateway's data source.
 */
public interface CashierOperations {
}
