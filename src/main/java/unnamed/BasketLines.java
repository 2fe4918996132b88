/*
 * Declares position-based access to the lines of a document editor. The price engine obtains line
 * objects through getLine, newLine or addLine and reads single figures of a line by its position.
 * It writes changes back with updateLine or updateLinesByItem. Nearly every per-position read can
 * fail with PriceSourceException. getLineCount, countFlaggedLines, newLine, addLine,
 * hasPendingChanges and getLineStatus declare no exception. Two short defaults, H and V, have no
 * per-position getter behind them and reach their value through the BasketLine that getLine
 * returns.
 */
package unnamed;

/**
 * The lines of a document editor by index, as the price engine and the editor read and change
 * them. The one-letter members are the names the editor calls; each hands on to the readable
 * member of the same meaning.
 */
interface BasketLines
{
	/**
	 * Gives the line object at a position; H, V and K depend on it.
	 */
	BasketLine getLine(int index) throws PriceSourceException;

	/**
	 * Takes no position and declares no failure; c forwards here.
	 */
	BasketLine newLine();

	/**
	 * Unlike newLine it takes a position, and like newLine it declares no PriceSourceException.
	 */
	BasketLine addLine(int afterIndex);

	/**
	 * The only per-position read that also takes a CustomerDocumentMode, which the caller hands in
	 * with the index.
	 */
	LinePrice getSaleLine(int index,pl.com.galnolix.pos72db.CustomerDocumentMode flag) throws PriceSourceException;

	/**
	 * Addresses one line by position. updateLinesByItem addresses lines by an int item id instead,
	 * so one call there may cover several lines. Both take the same updateSaleId flag.
	 */
	void updateLine(int index,boolean updateSaleId) throws PriceSourceException;

	void updateLinesByItem(int itemId,boolean updateSaleId) throws PriceSourceException;

	DeliveryProduct getLineInfo(int index) throws PriceSourceException;

	/**
	 * s forwards here, while r forwards to getLineNetValue. getLineNetValue is a different member
	 * from getLineValueNet further down.
	 */
	Amount getLineValue(int index) throws PriceSourceException;

	Amount getLineNetValue(int index) throws PriceSourceException;

	Integer getLineGroup(int index) throws PriceSourceException;

	Amount getLineTotal(int index) throws PriceSourceException;

	Amount getLineCost(int index) throws PriceSourceException;

	boolean isLineAvailable(int index) throws PriceSourceException;

	Amount getLineQuantity(int index) throws PriceSourceException;

	Amount getLineUnitPrice(int index) throws PriceSourceException;

	/**
	 * a() forwards here, and neither declares a failure, so the count can be read where
	 * PriceSourceException cannot be thrown.
	 */
	int getLineCount();

	/**
	 * No short default forwards to this count.
	 */
	int countFlaggedLines();

	int getLineKind(int index) throws PriceSourceException;

	Amount getLineAdjustment(int index) throws PriceSourceException;

	Amount getLineRebate(int index) throws PriceSourceException;

	Amount getLineTax(int index) throws PriceSourceException;

	Amount getLineTaxBase(int index) throws PriceSourceException;

	Amount getLineSubtotal(int index) throws PriceSourceException;

	Amount getLineDiscountTotal(int index) throws PriceSourceException;

	Amount getLineDiscountValue(int index) throws PriceSourceException;

	/**
	 * u forwards to getLineGross and t to getLineNet.
	 */
	Amount getLineGross(int index) throws PriceSourceException;

	Amount getLineNet(int index) throws PriceSourceException;

	Amount getLineExtra(int index) throws PriceSourceException;

	Amount getLineBase(int index) throws PriceSourceException;

	Amount getLineWeight(int index) throws PriceSourceException;

	Amount getLineVolume(int index) throws PriceSourceException;

	boolean isLineSold(int index) throws PriceSourceException;

	/**
	 * Maps one int position to an int result; e forwards here.
	 */
	int getLineIndex(int index) throws PriceSourceException;

	int getLineTaxCode(int index) throws PriceSourceException;

	boolean isLineVoided(int index) throws PriceSourceException;

	boolean isLineGift(int index) throws PriceSourceException;

	String getLineSku(int index) throws PriceSourceException;

	Amount getLineRate(int index) throws PriceSourceException;

	Amount getLineMargin(int index) throws PriceSourceException;

	int getLineCategory(int index) throws PriceSourceException;

	Amount getLineUnitCost(int index) throws PriceSourceException;

	String getLineName(int index) throws PriceSourceException;

	DateFormatter getLineDate(int index) throws PriceSourceException;

	LineOptions getLineOptions(int index) throws PriceSourceException;

	Amount getLineAmount(int index) throws PriceSourceException;

	LineMetadata getLineMetadata(int index) throws PriceSourceException;

	String getLineText(int index) throws PriceSourceException;

	String getLineProductName(int index) throws PriceSourceException;

	String getLineProductCode(int index) throws PriceSourceException;

	ConfigScope getLineProductId(int index) throws PriceSourceException;

	/**
	 * W forwards here. This differs from the receipt item id that V reads from the BasketLine
	 * itself.
	 */
	ConfigScope getLineItemId(int index) throws PriceSourceException;

	Integer getLineUnitId(int index) throws PriceSourceException;

	/**
	 * A separate member from getLineNetValue, and no short default forwards to it.
	 */
	Amount getLineValueNet(int index) throws PriceSourceException;

	Amount getLineCurrencyAmount(int index) throws PriceSourceException;

	Amount getLineDiscountAmount(int index) throws PriceSourceException;

	Amount getLineSurcharge(int index) throws PriceSourceException;

	Amount getLineFee(int index) throws PriceSourceException;

	Amount getLineDeposit(int index) throws PriceSourceException;

	/**
	 * The original, return and adjusted figures each come as a value and quantity pair. v and l, w
	 * and q, z and p forward to them.
	 */
	Amount getLineOriginalValue(int index) throws PriceSourceException;

	Amount getLineOriginalQuantity(int index) throws PriceSourceException;

	Amount getLineReturnValue(int index) throws PriceSourceException;

	Amount getLineReturnQuantity(int index) throws PriceSourceException;

	Amount getLineAdjustedValue(int index) throws PriceSourceException;

	Amount getLineAdjustedQuantity(int index) throws PriceSourceException;

	/**
	 * Takes a position but, unlike the reads around it, declares no PriceSourceException.
	 */
	boolean hasPendingChanges(int index);

	ConfigScope[] getLineProductIds(int index) throws PriceSourceException;

	String getLineDescription(int index) throws PriceSourceException;

	String getLineComment(int index) throws PriceSourceException;

	String getLineReference(int index) throws PriceSourceException;

	/**
	 * Another per-position int read that declares no failure.
	 */
	int getLineStatus(int index);

	/**
	 * Returns a DiscountType; am forwards here.
	 */
	DiscountType getLineSource(int index) throws PriceSourceException;

	Amount getLineCredit(int index) throws PriceSourceException;

	String getLineCode(int index) throws PriceSourceException;

	String getLineLabel(int index) throws PriceSourceException;

	/**
	 * f forwards here. The BasketLine at the same position also offers getVatRate.
	 */
	VatRate getLineVatRate(int index) throws PriceSourceException;

	default int a() { return getLineCount(); }

	default boolean b(int index) throws PriceSourceException { return isLineSold(index); }

	/**
	 * Forwards to newLine, not getLine, so no position is involved.
	 */
	default BasketLine c() { return newLine(); }

	default DeliveryProduct d(int index) throws PriceSourceException { return getLineInfo(index); }

	default int e(int index) throws PriceSourceException { return getLineIndex(index); }

	default VatRate f(int index) throws PriceSourceException { return getLineVatRate(index); }

	default DateFormatter g(int index) throws PriceSourceException { return getLineDate(index); }

	default Amount j(int index) throws PriceSourceException { return getLineRate(index); }

	default Integer k(int index) throws PriceSourceException { return getLineGroup(index); }

	default Amount l(int index) throws PriceSourceException { return getLineOriginalQuantity(index); }

	default Amount m(int index) throws PriceSourceException { return getLineQuantity(index); }

	default Amount n(int index) throws PriceSourceException { return getLineVolume(index); }

	default Amount o(int index) throws PriceSourceException { return getLineAmount(index); }

	default Amount p(int index) throws PriceSourceException { return getLineAdjustedQuantity(index); }

	default Amount q(int index) throws PriceSourceException { return getLineReturnQuantity(index); }

	default Amount r(int index) throws PriceSourceException { return getLineNetValue(index); }

	default Amount s(int index) throws PriceSourceException { return getLineValue(index); }

	default Amount t(int index) throws PriceSourceException { return getLineNet(index); }

	default Amount u(int index) throws PriceSourceException { return getLineGross(index); }

	default Amount v(int index) throws PriceSourceException { return getLineOriginalValue(index); }

	default Amount w(int index) throws PriceSourceException { return getLineReturnValue(index); }

	default Amount x(int index) throws PriceSourceException { return getLineTotal(index); }

	default Amount y(int index) throws PriceSourceException { return getLineSubtotal(index); }

	default Amount z(int index) throws PriceSourceException { return getLineAdjustedValue(index); }

	default Amount A(int index) throws PriceSourceException { return getLineAdjustment(index); }

	default Amount B(int index) throws PriceSourceException { return getLineCurrencyAmount(index); }

	default Amount C(int index) throws PriceSourceException { return getLineTaxBase(index); }

	default Amount D(int index) throws PriceSourceException { return getLineUnitCost(index); }

	default Amount E(int index) throws PriceSourceException { return getLineCost(index); }

	default boolean F(int index) throws PriceSourceException { return isLineVoided(index); }

	default boolean G(int index) throws PriceSourceException { return isLineGift(index); }

	/**
	 * No per-position getter exists for this flag, so the whole line is fetched through getLine
	 * and asked directly. A failure of getLine propagates.
	 */
	default boolean H(int index) throws PriceSourceException { return getLine(index).isRetailVatFromValue(); }

	default int I(int index) throws PriceSourceException { return getLineTaxCode(index); }

	default int J(int index) throws PriceSourceException { return getLineKind(index); }

	/**
	 * Same as getLine; H and V call getLine directly rather than going through K.
	 */
	default BasketLine K(int index) throws PriceSourceException { return getLine(index); }

	default String M(int index) throws PriceSourceException { return getLineDescription(index); }

	default Amount N(int index) throws PriceSourceException { return getLineRebate(index); }

	default Amount O(int index) throws PriceSourceException { return getLineUnitPrice(index); }

	default Amount P(int index) throws PriceSourceException { return getLineWeight(index); }

	default int Q(int index) throws PriceSourceException { return getLineCategory(index); }

	default String S(int index) throws PriceSourceException { return getLineSku(index); }

	/**
	 * Reads the receipt item id from the BasketLine, whereas W returns getLineItemId; the two are
	 * separate ids.
	 */
	default ConfigScope V(int index) throws PriceSourceException { return getLine(index).getReceiptItemId(); }

	default ConfigScope W(int index) throws PriceSourceException { return getLineItemId(index); }

	default String aj(int index) throws PriceSourceException { return getLineComment(index); }

	default String ak(int index) throws PriceSourceException { return getLineText(index); }

	default String al(int index) throws PriceSourceException { return getLineReference(index); }

	default DiscountType am(int index) throws PriceSourceException { return getLineSource(index); }

	/**
	 * Forwards to getLineDiscountValue. getLineDiscountAmount and getLineDiscountTotal have no
	 * short form.
	 */
	default Amount an(int index) throws PriceSourceException { return getLineDiscountValue(index); }

}
