package unnamed;

/**
 * What a touch on a panel button does: a product button hands over its action (the product code),
 * a sub-panel button the name or key of the panel it opens.
 */
public interface ActionHandler {

	/** A product button was touched. */
	void onItem(String action);

	/** A button opening a sub-panel was touched (the manager opens it). */
	void onSubPanel(String action);
}
