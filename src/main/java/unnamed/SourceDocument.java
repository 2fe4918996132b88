package unnamed;

import java.math.BigDecimal;

/**
 * The document a receipt is made from: its lines, of which the selected ones go onto the
 * receipt, and its id, which names the shop and terminal its lots are kept at.
 */
interface SourceDocument {

	Lines getItems();

	ConfigScope getDocumentScope();

	/**
	 * The lines of the source document by index.
	 */
	interface Lines {

		int size();

		/**
		 * Only the selected lines go onto the receipt.
		 */
		boolean isSelected(int index);

		Line getItem(int index);

		Amount getQuantity(int index);

		Amount getPrice(int index);

		Amount getDiscount(int index);

		Amount getMargin(int index);

		BigDecimal getFlag(int index);

		/** The lots of the line; null or empty when it names none. */
		ConfigScope[] getScopes(int index);

		/** The lot the line names when it has no lot list. */
		ConfigScope getScope(int index);
	}

	/**
	 * A line of the source document: its product and the line it came from.
	 */
	interface Line {

		/**
		 * The product's id; getSource gives the line this one came from.
		 */
		ConfigScope getProductId();

		ConfigScope getSource();
	}
}
