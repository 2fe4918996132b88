package unnamed;

/**
 * Pay-in, pay-out or safe document that the cash document dialog fills in and saves. The cash
 * documents area implements it.
 */
public interface CashDocument {}
