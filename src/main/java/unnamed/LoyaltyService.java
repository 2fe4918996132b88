package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The loyalty points service of the station: the points, entries and types of the customers'
 * cards, the cards' discounts, the point, new-customer and discount rules and the transaction
 * history, read from the loyalty store ({@link LoyaltyDatabase}). {@link LoyaltyPointsClient} is
 * the program's implementation, given by {@code PosDatabase.getLoyalty().getClient()}.
 */
public interface LoyaltyService {

	Amount getCardPoints(String cardNo);

	LoyaltyEntry[] getCardEntries(String cardNo);

	LoyaltyEntry[] getCardEntriesForAccount(String cardNo, Integer accountNo);

	void saveCardDiscount(String cardNo, Amount discount);

	/**
	 * Only the rule, history, default-id and fleet-code reads declare DatabaseException. The card
	 * reads and saveCardDiscount declare no checked exception, so the compiler makes callers
	 * handle no store failure from them.
	 */
	NewCustomerRule[] getNewCustomerRules() throws DatabaseException;

	PointRule[] getPointRules(boolean calculateAll) throws DatabaseException;

	RecordCursor getTransactionHistory(String cardNo) throws DatabaseException;

	Integer getCardType(String cardNo);

	Integer getCardTypeForAccount(String cardNo, Integer accountNo);

	int calculateDiscount(boolean calculateAll, Purchase po);

	/**
	 * The mode's type is the MarkupMode of the pos72db package, not this package's MarkupType.
	 */
	List<DiscountRule> getDiscountRules(int clientId, ProductPrice[] vprs, pl.com.galnolix.pos72db.MarkupMode markemode, DateFormatter from, DateFormatter to);

	LoyaltyRule getRule(ProductRef ruleId);

	LoyaltyRule getRuleForCard(String cardNo, ProgressMonitor pm);

	ProductRef getDefaultId() throws DatabaseException;

	String getFleetCode(ProductRef productId, String cardNo) throws DatabaseException;

	/**
	 * Declared to return ArrayList itself rather than List, so implementations must build an
	 * ArrayList.
	 */
	ArrayList<ImageEntry> getImages(Integer customerId, String resourceKey);
}
