package unnamed;

/**
 * The basket lines of a receipt made from a document: the lines of its editor (the receipt), each
 * call handed on to them.
 */
class BasketLinesWrapper implements BasketLines
{
	private final BasketLines lines;

	BasketLinesWrapper(FiscalReceipt receipt, BasketLines lines)
	{
		this.lines = lines;
	}

	@Override
	public BasketLine getLine(int index) throws PriceSourceException
	{
		return lines.getLine(index);
	}

	@Override
	public BasketLine newLine()
	{
		return lines.newLine();
	}

	@Override
	public BasketLine addLine(int afterIndex)
	{
		return lines.addLine(afterIndex);
	}

	@Override
	public LinePrice getSaleLine(int index, pl.com.galnolix.pos72db.CustomerDocumentMode flag) throws PriceSourceException
	{
		return lines.getSaleLine(index, flag);
	}

	@Override
	public void updateLine(int index, boolean updateSaleId) throws PriceSourceException
	{
		lines.updateLine(index, updateSaleId);
	}

	@Override
	public void updateLinesByItem(int itemId, boolean updateSaleId) throws PriceSourceException
	{
		lines.updateLinesByItem(itemId, updateSaleId);
	}

	@Override
	public DeliveryProduct getLineInfo(int index) throws PriceSourceException
	{
		return lines.getLineInfo(index);
	}

	@Override
	public Amount getLineValue(int index) throws PriceSourceException
	{
		return lines.getLineValue(index);
	}

	@Override
	public Amount getLineNetValue(int index) throws PriceSourceException
	{
		return lines.getLineNetValue(index);
	}

	@Override
	public Integer getLineGroup(int index) throws PriceSourceException
	{
		return lines.getLineGroup(index);
	}

	@Override
	public Amount getLineTotal(int index) throws PriceSourceException
	{
		return lines.getLineTotal(index);
	}

	@Override
	public Amount getLineCost(int index) throws PriceSourceException
	{
		return lines.getLineCost(index);
	}

	@Override
	public boolean isLineAvailable(int index) throws PriceSourceException
	{
		return lines.isLineAvailable(index);
	}

	@Override
	public Amount getLineQuantity(int index) throws PriceSourceException
	{
		return lines.getLineQuantity(index);
	}

	@Override
	public Amount getLineUnitPrice(int index) throws PriceSourceException
	{
		return lines.getLineUnitPrice(index);
	}

	@Override
	public int getLineCount()
	{
		return lines.getLineCount();
	}

	@Override
	public int countFlaggedLines()
	{
		return lines.countFlaggedLines();
	}

	@Override
	public int getLineKind(int index) throws PriceSourceException
	{
		return lines.getLineKind(index);
	}

	@Override
	public Amount getLineAdjustment(int index) throws PriceSourceException
	{
		return lines.getLineAdjustment(index);
	}

	@Override
	public Amount getLineRebate(int index) throws PriceSourceException
	{
		return lines.getLineRebate(index);
	}

	@Override
	public Amount getLineTax(int index) throws PriceSourceException
	{
		return lines.getLineTax(index);
	}

	@Override
	public Amount getLineTaxBase(int index) throws PriceSourceException
	{
		return lines.getLineTaxBase(index);
	}

	@Override
	public Amount getLineSubtotal(int index) throws PriceSourceException
	{
		return lines.getLineSubtotal(index);
	}

	@Override
	public Amount getLineDiscountTotal(int index) throws PriceSourceException
	{
		return lines.getLineDiscountTotal(index);
	}

	@Override
	public Amount getLineDiscountValue(int index) throws PriceSourceException
	{
		return lines.getLineDiscountValue(index);
	}

	@Override
	public Amount getLineGross(int index) throws PriceSourceException
	{
		return lines.getLineGross(index);
	}

	@Override
	public Amount getLineNet(int index) throws PriceSourceException
	{
		return lines.getLineNet(index);
	}

	@Override
	public Amount getLineExtra(int index) throws PriceSourceException
	{
		return lines.getLineExtra(index);
	}

	@Override
	public Amount getLineBase(int index) throws PriceSourceException
	{
		return lines.getLineBase(index);
	}

	@Override
	public Amount getLineWeight(int index) throws PriceSourceException
	{
		return lines.getLineWeight(index);
	}

	@Override
	public Amount getLineVolume(int index) throws PriceSourceException
	{
		return lines.getLineVolume(index);
	}

	@Override
	public boolean isLineSold(int index) throws PriceSourceException
	{
		return lines.isLineSold(index);
	}

	@Override
	public int getLineIndex(int index) throws PriceSourceException
	{
		return lines.getLineIndex(index);
	}

	@Override
	public int getLineTaxCode(int index) throws PriceSourceException
	{
		return lines.getLineTaxCode(index);
	}

	@Override
	public boolean isLineVoided(int index) throws PriceSourceException
	{
		return lines.isLineVoided(index);
	}

	@Override
	public boolean isLineGift(int index) throws PriceSourceException
	{
		return lines.isLineGift(index);
	}

	@Override
	public String getLineSku(int index) throws PriceSourceException
	{
		return lines.getLineSku(index);
	}

	@Override
	public Amount getLineRate(int index) throws PriceSourceException
	{
		return lines.getLineRate(index);
	}

	@Override
	public Amount getLineMargin(int index) throws PriceSourceException
	{
		return lines.getLineMargin(index);
	}

	@Override
	public int getLineCategory(int index) throws PriceSourceException
	{
		return lines.getLineCategory(index);
	}

	@Override
	public Amount getLineUnitCost(int index) throws PriceSourceException
	{
		return lines.getLineUnitCost(index);
	}

	@Override
	public String getLineName(int index) throws PriceSourceException
	{
		return lines.getLineName(index);
	}

	@Override
	public DateFormatter getLineDate(int index) throws PriceSourceException
	{
		return lines.getLineDate(index);
	}

	@Override
	public LineOptions getLineOptions(int index) throws PriceSourceException
	{
		return lines.getLineOptions(index);
	}

	@Override
	public Amount getLineAmount(int index) throws PriceSourceException
	{
		return lines.getLineAmount(index);
	}

	@Override
	public LineMetadata getLineMetadata(int index) throws PriceSourceException
	{
		return lines.getLineMetadata(index);
	}

	@Override
	public String getLineText(int index) throws PriceSourceException
	{
		return lines.getLineText(index);
	}

	@Override
	public String getLineProductName(int index) throws PriceSourceException
	{
		return lines.getLineProductName(index);
	}

	@Override
	public String getLineProductCode(int index) throws PriceSourceException
	{
		return lines.getLineProductCode(index);
	}

	@Override
	public ConfigScope getLineProductId(int index) throws PriceSourceException
	{
		return lines.getLineProductId(index);
	}

	@Override
	public ConfigScope getLineItemId(int index) throws PriceSourceException
	{
		return lines.getLineItemId(index);
	}

	@Override
	public Integer getLineUnitId(int index) throws PriceSourceException
	{
		return lines.getLineUnitId(index);
	}

	@Override
	public Amount getLineValueNet(int index) throws PriceSourceException
	{
		return lines.getLineValueNet(index);
	}

	@Override
	public Amount getLineCurrencyAmount(int index) throws PriceSourceException
	{
		return lines.getLineCurrencyAmount(index);
	}

	@Override
	public Amount getLineDiscountAmount(int index) throws PriceSourceException
	{
		return lines.getLineDiscountAmount(index);
	}

	@Override
	public Amount getLineSurcharge(int index) throws PriceSourceException
	{
		return lines.getLineSurcharge(index);
	}

	@Override
	public Amount getLineFee(int index) throws PriceSourceException
	{
		return lines.getLineFee(index);
	}

	@Override
	public Amount getLineDeposit(int index) throws PriceSourceException
	{
		return lines.getLineDeposit(index);
	}

	@Override
	public Amount getLineOriginalValue(int index) throws PriceSourceException
	{
		return lines.getLineOriginalValue(index);
	}

	@Override
	public Amount getLineOriginalQuantity(int index) throws PriceSourceException
	{
		return lines.getLineOriginalQuantity(index);
	}

	@Override
	public Amount getLineReturnValue(int index) throws PriceSourceException
	{
		return lines.getLineReturnValue(index);
	}

	@Override
	public Amount getLineReturnQuantity(int index) throws PriceSourceException
	{
		return lines.getLineReturnQuantity(index);
	}

	@Override
	public Amount getLineAdjustedValue(int index) throws PriceSourceException
	{
		return lines.getLineAdjustedValue(index);
	}

	@Override
	public Amount getLineAdjustedQuantity(int index) throws PriceSourceException
	{
		return lines.getLineAdjustedQuantity(index);
	}

	@Override
	public boolean hasPendingChanges(int index)
	{
		return lines.hasPendingChanges(index);
	}

	@Override
	public ConfigScope[] getLineProductIds(int index) throws PriceSourceException
	{
		return lines.getLineProductIds(index);
	}

	@Override
	public String getLineDescription(int index) throws PriceSourceException
	{
		return lines.getLineDescription(index);
	}

	@Override
	public String getLineComment(int index) throws PriceSourceException
	{
		return lines.getLineComment(index);
	}

	@Override
	public String getLineReference(int index) throws PriceSourceException
	{
		return lines.getLineReference(index);
	}

	@Override
	public int getLineStatus(int index)
	{
		return lines.getLineStatus(index);
	}

	@Override
	public DiscountType getLineSource(int index) throws PriceSourceException
	{
		return lines.getLineSource(index);
	}

	@Override
	public Amount getLineCredit(int index) throws PriceSourceException
	{
		return lines.getLineCredit(index);
	}

	@Override
	public String getLineCode(int index) throws PriceSourceException
	{
		return lines.getLineCode(index);
	}

	@Override
	public String getLineLabel(int index) throws PriceSourceException
	{
		return lines.getLineLabel(index);
	}

	@Override
	public VatRate getLineVatRate(int index) throws PriceSourceException
	{
		return lines.getLineVatRate(index);
	}
}
