package unnamed;

import pl.com.galnolix.pcpos7.application.main.LinkMode;

/**
 * A stock document made from a warehouse document: from one of its lines onward (or backward), or
 * of a single line; it keeps its manager, source, warehouse and the amount applied to it. Its only
 * kind is {@link InventoryDocument}, which nothing in the code makes yet.
 */
abstract class StockDocument implements AmountHandler {

	final DocumentManager manager;
	final DeliveryDocument source;
	final int firstLine;
	final LineItem line;
	final DeliveryDocument target;
	final boolean backward;
	final LotNumberSearchMode searchMode;
	final LinkMode linkMode;
	private ConfigScope warehouse;
	/**
	 * Starts at zero until applyAmount is called.
	 */
	private Amount amount = Amounts.ZERO;

	StockDocument(DocumentManager manager, DeliveryDocument source, int firstLine, DeliveryDocument target,
			boolean backward, LotNumberSearchMode searchMode) throws Exception {
		// A document from a first line onward: no single line and no linking.
		this(manager, source, firstLine, null, target, backward, searchMode, LinkMode.NONE);
	}

	StockDocument(DocumentManager manager, DeliveryDocument source, LineItem line, DeliveryDocument target,
			boolean backward, LotNumberSearchMode searchMode, LinkMode linkMode) {
		// A single-line document: -1 means there is no first line.
		this(manager, source, -1, line, target, backward, searchMode, linkMode);
	}

	private StockDocument(DocumentManager manager, DeliveryDocument source, int firstLine, LineItem line,
			DeliveryDocument target, boolean backward, LotNumberSearchMode searchMode, LinkMode linkMode) {
		this.manager = manager;
		this.source = source;
		this.firstLine = firstLine;
		this.line = line;
		this.target = target;
		this.backward = backward;
		this.searchMode = searchMode;
		this.linkMode = linkMode;
	}

	/**
	 * Null until set.
	 */
	void setWarehouse(ConfigScope warehouse) {
		this.warehouse = warehouse;
	}

	@Override
	public void applyAmount(Amount amount) throws DocumentException {
		// Replaces the earlier amount; it does not add to it.
		this.amount = amount;
	}
}
