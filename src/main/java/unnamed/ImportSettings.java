package unnamed;

/**
 * The loyalty points a VAT invoice prints: those the sale added and the customer's total after it.
 */
public interface ImportSettings {

	Amount getAddedPoints();

	Amount getTotalPoints();
}
