/*
 * Holds one line of a delivery document as a set of holder objects, each with a current value that
 * set changes, an original that commit moves forward and rollback returns to. Most setters store a
 * value, call recalculate and then commit; on an exception they roll every holder back and
 * rethrow. recalculate derives the price, line, VAT and summary amounts from the inputs according
 * to sourceMode (0, 1 or 3), the grossMode and netBased flags and the action code, and sends codes
 * 1015 and 1006 to recalculateFixed instead. When a ChangeApplier is set and the unit price
 * differs from its committed original, both recalculations report the old and new unit price times
 * quantity to it, and rollback reports the reverse. The many short methods after the getters and
 * setters forward to them under the names other callers use.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.UUID;

/**
 * Nearly every field is a holder, and together they give the item its transaction behaviour: a
 * setter changes current values, commit makes them the originals, and rollback returns to the
 * originals; getOriginal on unitPrice and quantity is what the change report compares against.
 */
class DeliveryItem {

	/**
	 * Must be non-null whenever recalculate runs to its end, because recalculate calls isEnabled
	 * on it; when enabled, it lets codes 1001 and 1002 rewrite the price of a single component.
	 */
	private ConfigScope configScope = DataConverter.defaultScope();

	/**
	 * Stays null until setSecondaryScope is called; copy duplicates it only when it is set.
	 */
	private ConfigScope secondaryScope = null;

	/**
	 * Null until setOrdinal is called; getOrdinal then returns the boxed value.
	 */
	private Integer ordinal = null;
	/**
	 * Stored and returned only; neither recalculation reads it.
	 */
	private boolean priceLocked = false;
	/**
	 * When true, recalculate and recalculateFixed skip the applier call and leave changed false,
	 * so a later rollback reports nothing either.
	 */
	private boolean suppressChange = false;

	/**
	 * Set by the constructor and handed to the copy's constructor by copy.
	 */
	protected int id;

	/**
	 * Optional; while it is null, neither recalculation nor rollback reports a change.
	 */
	protected ChangeApplier applier = null;
	/**
	 * Set to true after a change has been reported and cleared by commit and rollback; rollback
	 * sends the reverse change only while it is true.
	 */
	protected boolean changed = false;

	/**
	 * Committed by setReserve without any recalculation; getRemainingQuantity returns it.
	 */
	private AmountHolder reserve = new AmountHolder();
	/**
	 * Starts at 3, which getState reads as NotModified; setState writes 0 to 3.
	 */
	private IntHolder stateCode = new IntHolder(3);
	private StringHolder note = new StringHolder();
	private BooleanHolder hidden = new BooleanHolder(false);

	protected ProductHolder product = new ProductHolder();
	protected VatRateHolder vatRate = new VatRateHolder();

	protected AmountHolder unitNet = new AmountHolder();
	protected AmountHolder unitGross = new AmountHolder();
	private AmountHolder altNetTotal = new AmountHolder();
	private AmountHolder altGrossTotal = new AmountHolder();

	protected AmountHolder netLine = new AmountHolder();

	protected AmountHolder grossLine = new AmountHolder();

	protected AmountHolder netPrice = new AmountHolder();
	protected AmountHolder grossPrice = new AmountHolder();

	protected AmountHolder netAmount = new AmountHolder();
	protected AmountHolder grossAmount = new AmountHolder();

	protected AmountHolder unitPrice = new AmountHolder();

	private AmountHolder baseAmount = new AmountHolder();
	private AmountHolder extraAmount = new AmountHolder();
	/**
	 * Starts holding null, so getAuxInt returns null until setAuxInt stores a number.
	 */
	private AmountHolder auxAmount = new AmountHolder(null);

	/**
	 * Set to one by the constructor; recalculate multiplies it by unitPrice into baseQty, and a
	 * null committed quantity counts as one in the change report.
	 */
	protected AmountHolder quantity = new AmountHolder();
	private AmountHolder netBase = new AmountHolder();
	private AmountHolder grossBase = new AmountHolder();
	/**
	 * Reference quantity: source mode 0 scales the base prices by it, mode 1 divides the base
	 * totals by it, and the end of recalculate compares it with unitPrice to get the difference
	 * amounts.
	 */
	private AmountHolder refQty = new AmountHolder();

	/**
	 * Committed on its own by setPending; in source mode 1 a non-zero value replaces the reference
	 * quantity for codes 1001, 1004, 1008 and 1010.
	 */
	protected AmountHolder pending = new AmountHolder();

	/**
	 * Starts true; neither recalculation reads it, and isSelected, isActive and isPrintable all
	 * return it.
	 */
	protected BooleanHolder autoCalc = new BooleanHolder(true);
	private BooleanHolder extraFlag = new BooleanHolder(false);

	protected AmountHolder discNet = new AmountHolder();
	protected AmountHolder discGross = new AmountHolder();

	protected AmountHolder netPriceBase = new AmountHolder();
	protected AmountHolder grossPriceBase = new AmountHolder();
	protected AmountHolder vatValue = new AmountHolder();
	protected AmountHolder vatBase = new AmountHolder();

	/**
	 * Divisor in source mode 3: unitPrice over quantityChange at 4 places gives the per-change
	 * quantity used in the line values.
	 */
	protected AmountHolder quantityChange = new AmountHolder();

	protected AmountHolder reservedAmount = new AmountHolder();

	/**
	 * Starting price for source mode 3, which copies it into netAmount or grossAmount (or the
	 * prices for code 1003) and builds the line value from it.
	 */
	protected AmountHolder sourcePrice = new AmountHolder();

	/**
	 * Original totals, committed by their own setters: source mode 1 divides them by the reference
	 * quantity, and a mode 1 line with unitPrice zero uses them negated.
	 */
	private AmountHolder netPriceOrig = new AmountHolder();
	private AmountHolder grossPriceOrig = new AmountHolder();
	protected IntHolder actionCode = new IntHolder();
	protected StringHolder code = new StringHolder();
	private RemarkHolder remarks = new RemarkHolder();
	/**
	 * Still the step that recalculate passes to applyRounding for source modes 0 and 1;
	 * setDiscount writes it together with discountType and discountValue.
	 */
	@Deprecated
	protected DiscountHolder discount = new DiscountHolder();

	/**
	 * Chooses the line-value formula in recalculateFixed; setDiscount switches it between NONE and
	 * RATE. It is a plain field, not a holder, so commit and rollback do not touch it.
	 */
	protected DiscountType discountType = DiscountType.NONE;

	/**
	 * Amount used with discountType; the MARKUP_RATE branches of recalculateFixed overwrite it
	 * with the rate DiscountCalculator returns.
	 */
	protected AmountHolder discountValue = new AmountHolder();
	private RateTable rateTable = null;

	/**
	 * Null until setDecimalMap; each copy of the item gets its own map holding the same entries.
	 */
	private HashMap<String, BigDecimal> decimalMap = null;

	protected IntHolder countA = new IntHolder();
	/**
	 * Selects the branch of recalculate: 0, 1 and 3 are handled, and any other value makes
	 * recalculate throw.
	 */
	protected IntHolder sourceMode = new IntHolder();

	/**
	 * Starts false and is committed and rolled back with the rest; neither recalculation reads it.
	 */
	private BooleanHolder pricingEnabled = new BooleanHolder(false);

	/**
	 * Starts true; in each source mode it decides which side is computed first, the other side
	 * being derived through the VAT rate.
	 */
	protected BooleanHolder grossMode = new BooleanHolder(true);

	protected AmountHolder totalAmount = new AmountHolder();

	/**
	 * -1 means no value; getIndexOverride returns null for any negative number.
	 */
	private IntHolder indexOverride = new IntHolder(-1);

	/**
	 * VAT taken from netLine when grossMode is set, otherwise from grossLine; recalculateFixed
	 * always takes it from netLine.
	 */
	protected AmountHolder vatAmountOut = new AmountHolder();

	/**
	 * Summary VAT amount written at the end of each recalculation: from the rounded line value
	 * with roundUp, from VAT per unit times the summary quantity otherwise, or as unitNet minus
	 * unitGross when code 1003 in mode 3 skips the summary step.
	 */
	protected AmountHolder summaryAmount = new AmountHolder();

	/**
	 * Null until setScopes; copy gives the copy a new array holding the same elements.
	 */
	protected ConfigScope[] scopes = null;

	/**
	 * While true, both recalculations return at once and change nothing; setSuspended recalculates
	 * when it goes from true to false.
	 */
	protected boolean suspended = false;

	protected BooleanHolder netBased = new BooleanHolder(false);
	/**
	 * Chooses how the summary is found: with roundUp from the rounded line total, otherwise from
	 * VAT per unit times the summary quantity.
	 */
	protected BooleanHolder roundUp = new BooleanHolder(false);

	private String comment = "";
	private String codeAlpha = "";
	private String codeBeta = "";
	private String detail = "";

	private String externalId = null;
	private ItemKind kind = ItemKind.NONE;

	private int rowIndex = 0;
	private int colIndex = 0;

	/**
	 * Starts empty, so hasComponents is false until setComponents stores a non-empty array.
	 */
	protected ComponentItem[] components = new ComponentItem[0];

	/**
	 * Written at the end of recalculate from the unitPrice minus refQty difference and from
	 * lineQuantity; none of the calculations here reads them back.
	 */
	private AmountHolder grossUnitValue = new AmountHolder();
	private AmountHolder netUnitValue = new AmountHolder();
	private AmountHolder grossLineOut = new AmountHolder();
	private AmountHolder netLineOut = new AmountHolder();
	private AmountHolder netRemainder = new AmountHolder();
	private AmountHolder grossRemainder = new AmountHolder();
	private AmountHolder vatNet = new AmountHolder();
	private AmountHolder vatGross = new AmountHolder();
	/**
	 * Multiplier for the remainder and rounded amounts at the end of recalculate: each is
	 * lineQuantity times a price rounded to 2 places.
	 */
	protected AmountHolder lineQuantity = new AmountHolder();
	private AmountHolder extraResult = new AmountHolder();

	/**
	 * Read and written under the names getNumber, setNumber and setPosition.
	 */
	private Integer typeCode = null;

	private String categoryLabel = "";
	private Category category = null;

	private String supplierCode = null;

	private String tagValue = null;

	private UUID uuid=null;

	private String tagB;


	/**
	 * Public entry for the roundUp flag; like the other recalculating setters it stores the value,
	 * recalculates, commits every holder on success, and on an exception rolls every holder back
	 * before rethrowing it.
	 */
	public void setRoundUp(boolean value) throws Exception
	{
		roundUp.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Writes the netPrice holder, which getGrossPrice reads back; recalculate converts it with
	 * netFromGross and, for modes 0 and 1, discounts it through applyRounding.
	 */
	void setGrossPrice(Amount value) throws Exception
	{
		netPrice.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Writes the grossPrice holder, the one getNetPrice returns.
	 */
	void setNetPrice(Amount value) throws Exception
	{
		grossPrice.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * In source mode 0 this base is multiplied by the reference quantity into discNet;
	 * recalculateFixed multiplies it by baseQty instead.
	 */
	void setNetPriceBase(Amount value) throws Exception
	{
		netPriceBase.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getNetPriceBase()
	{
		return netPriceBase.get();
	}

	/**
	 * Base paired with netPriceBase: mode 0 and recalculateFixed turn it into discGross, and mode
	 * 0 with netBased rebuilds it from netPriceBase.
	 */
	void setGrossPriceBase(Amount value) throws Exception
	{
		grossPriceBase.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getGrossPriceBase()
	{
		return grossPriceBase.get();
	}

	/**
	 * In recalculateFixed, in mode 0 with grossMode and in the mode 1 branches outside the
	 * reference codes, vatValue is rebuilt from other amounts, so a value set here does not
	 * survive those paths.
	 */
	void setVatValue(Amount value) throws Exception
	{
		vatValue.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Unlike the other recalculating setters, this commits nothing on success, so the value and
	 * all that recalculate derived stay pending until the next commit or rollback.
	 */
	void setTotalAmount(Amount value) throws Exception
	{
		totalAmount.set(value);

		try
		{
			recalculate();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getTotalAmount()
	{
		return totalAmount.get();
	}

	/**
	 * Commits only this holder and runs no recalculation, so the new original total takes effect
	 * at the next recalculating setter; a later rollback keeps it because it is already the
	 * original.
	 */
	void setNetPriceOrig(Amount value)
	{
		netPriceOrig.set(value);
		netPriceOrig.commit();
	}

	/**
	 * As setNetPriceOrig, for the other original total.
	 */
	void setGrossPriceOrig(Amount value)
	{
		grossPriceOrig.set(value);
		grossPriceOrig.commit();
	}

	public Amount getGrossPriceOrig()
	{
		return grossPriceOrig.get();
	}
	
	public Amount getNetPriceOrig()
	{
		return netPriceOrig.get();
	}
	
	/**
	 * Mode 0 multiplies vatBase by the reference quantity into altNetTotal, and the grossMode
	 * branch of mode 0 and recalculateFixed convert it into vatValue.
	 */
	void setVatBase(Amount value) throws Exception
	{
		vatBase.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Stores the code without recalculating or committing; recalculate branches on it at its next
	 * run, and a rollback before a commit returns to the committed code.
	 */
	void setActionCode(int value)
	{
		actionCode.set(value);
	}

	int getActionCode()
	{
		return actionCode.get();
	}

	public Amount getGrossPrice()
	{
		return netPrice.get();
	}

	Amount getNetPrice()
	{
		return grossPrice.get();
	}

	Amount getUnitNet()
	{
		return unitNet.get();
	}

	/**
	 * Read by source mode 1 with netBased to derive netPrice and unitGross; the summary step, or
	 * for code 1003 in mode 3 that mode's own branch, then replaces it within the same run.
	 */
	void setUnitNet(Amount value) throws Exception
	{
		unitNet.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Mode 1 divides discNet by the reference quantity into netPriceBase, and a mode 1 line with
	 * unitPrice zero uses a non-zero discNet as its net difference value; mode 0 and
	 * recalculateFixed rebuild it from the base prices.
	 */
	void setDiscNet(Amount value) throws Exception
	{
		discNet.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Mirror of setDiscNet for the gross side: mode 1 divides it into grossPriceBase and a cleared
	 * mode 1 line uses it when non-zero.
	 */
	void setDiscGross(Amount value) throws Exception
	{
		discGross.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Throws a checked Exception with a message from MessagesBundle instead of returning null, so
	 * callers that may meet a line without a product call hasProduct first.
	 */
	DeliveryProduct getProduct() throws Exception
	{
		if(product.get() == null)
		{
			throw new Exception(MessagesBundle.getInstance().getString("TDeliveryDocumentItem.produkt_nie_zostal_przypisany")); //$NON-NLS-1$
		}

		return product.get();
	}

	/**
	 * Returns false both when no product is set and when reading the holder throws.
	 */
	public boolean hasProduct()
	{
		try
		{
			if(product.get() == null)
			{
				return false;
			}

			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * Takes the VAT rate and the four base values from the product before recalculating; value
	 * must not be null, since its getters are called before anything else.
	 */
	void setProduct(DeliveryProduct value) throws Exception
	{
		product.set(value);
		vatRate.set(value.getVatRate());

		netPriceBase.set(value.getNetPriceBase());
		grossPriceBase.set(value.getGrossPriceBase());
		vatBase.set(value.getVatBase());
		vatValue.set(value.getVatValue());

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Sets up a line from a product with an explicit price, unit price and reference quantity and
	 * resets quantity to one, all in one recalculation and commit. Example: unit 3 and ref 5 give
	 * baseQty 3 × 1 = 3, and the difference amounts use 3 − 5 = −2.
	 */
	void setProduct(DeliveryProduct value, Amount price, Amount unit, Amount ref) throws Exception
	{
		product.set(value);
		vatRate.set(value.getVatRate());

		netPriceBase.set(value.getNetPriceBase());
		grossPriceBase.set(value.getGrossPriceBase());
		vatBase.set(value.getVatBase());
		vatValue.set(value.getVatValue());
		netPrice.set(price);

		unitPrice.set(unit);
		quantity.set(Amounts.ONE);
		refQty.set(ref);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getUnitPrice()
	{
		return unitPrice.get();
	}

	String getNote()
	{
		return note.get();
	}

	/**
	 * Codes outside 0 to 3 read as NotModified, the same as the starting code 3.
	 */
	ItemState getState()
	{
		switch(stateCode.get())
		{
			case 0:
				return ItemState.Deleted;

			case 1:
				return ItemState.New;

			case 2:
				return ItemState.Modified;

			case 3:
				return ItemState.NotModified;

			default:
				return ItemState.NotModified;
		}
	}

	Amount getBaseAmount()
	{
		return baseAmount.get();
	}

	Amount getExtraAmount()
	{
		return extraAmount.get();
	}

	/**
	 * Returns null while the holder is empty; otherwise the stored amount's intValue, boxed.
	 */
	Integer getAuxInt()
	{
		if(auxAmount.get() != null)
		{
			return Integer.valueOf(auxAmount.get().intValue());
		}

		return null;
	}

	Amount getQuantity()
	{
		return quantity.get();
	}

	String getCode()
	{
		return code.get();
	}

	/**
	 * Upper-cases before storing; a null value fails in toUpperCase before the holder changes.
	 */
	void setCode(String value) throws Exception
	{
		code.set(value.toUpperCase());

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * unitPrice drives the count: times quantity it is baseQty, it is compared with refQty for the
	 * difference amounts, and its change against the committed value is what the applier is told
	 * about.
	 */
	void setUnitPrice(Amount value) throws Exception
	{
		unitPrice.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Commits every holder, not only reserve, and runs no recalculation; if commit fails
	 * everything is rolled back and the exception is swallowed.
	 */
	void setReserve(Amount value)
	{
		reserve.set(value);

		try
		{
			commit();
		}
		catch(Exception ex)
		{
			rollback();
		}
	}

	/**
	 * Same pattern as setReserve: every pending holder change is committed along with the note.
	 */
	void setNote(String value)
	{
		note.set(value);

		try
		{
			commit();
		}
		catch(Exception ex)
		{
			rollback();
		}
	}

	/**
	 * Maps the state to codes 0 to 3 and then commits every holder, so pending changes elsewhere
	 * in the item are committed too; a failure is rolled back and swallowed.
	 */
	void setState(ItemState state)
	{
		switch(state)
		{
			case Deleted:
				stateCode.set(0);
				break;

			case New:
				stateCode.set(1);
				break;

			case Modified:
				stateCode.set(2);
				break;

			case NotModified:
				stateCode.set(3);
				break;

			default:
				break;
		}

		try
		{
			commit();
		}
		catch(Exception ex)
		{
			rollback();
		}
	}

	/**
	 * For code 1016 recalculate sets unitPrice to baseAmount minus extraAmount; getIncome falls
	 * back to baseAmount for action codes outside RECEIPT_TYPES.
	 */
	void setBaseAmount(Amount value) throws Exception
	{
		baseAmount.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Subtracted from baseAmount for code 1016; getOutflow falls back to it for action codes
	 * outside ISSUE_TYPES.
	 */
	void setExtraAmount(Amount value) throws Exception
	{
		extraAmount.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Stores a whole number as an amount, or null, before the usual recalculate and commit.
	 */
	void setAuxInt(Integer value) throws Exception
	{
		if(value != null)
		{
			auxAmount.set(Amounts.of(value.intValue()));
		}
		else
		{
			auxAmount.set(null);
		}

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Quantity multiplies unitPrice into baseQty, so every line value in modes 0 and 1 and in the
	 * summary scales with it.
	 */
	void setQuantity(Amount value) throws Exception
	{
		quantity.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Neither recalculation reads netBase; it is committed with the other holders.
	 */
	void setNetBase(Amount value) throws Exception
	{
		netBase.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	void setGrossBase(Amount value) throws Exception
	{
		grossBase.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Throws with a message from MessagesBundle rather than returning null.
	 */
	VatRate getVatRate() throws Exception
	{
		if(vatRate.get() == null)
		{
			throw new Exception(MessagesBundle.getInstance().getString("TDeliveryDocumentItem.stawka_vat_nie_zostala_przypisana")); //$NON-NLS-1$
		}

		return vatRate.get();
	}

	/**
	 * Every conversion in both recalculations goes through this rate, so a null rate makes any
	 * unsuspended recalculation throw, after which the setter rolls back and rethrows.
	 */
	void setVatRate(VatRate value) throws Exception
	{
		vatRate.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getRefQty()
	{
		return refQty.get();
	}

	/**
	 * Changes the reference quantity used by modes 0 and 1 and by the unitPrice minus refQty
	 * difference at the end of recalculate.
	 */
	void setRefQty(Amount value) throws Exception
	{
		refQty.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getAltNetTotal()
	{
		return altNetTotal.get();
	}

	Amount getAltGrossTotal()
	{
		return altGrossTotal.get();
	}

	Amount getDiscNet()
	{
		return discNet.get();
	}

	Amount getDiscGross()
	{
		return discGross.get();
	}

	Amount getNetAmount()
	{
		return netAmount.get();
	}

	void setNetAmount(Amount value) throws Exception
	{
		netAmount.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getGrossAmount()
	{
		return grossAmount.get();
	}

	Amount getDiscount()
	{
		return discount.get();
	}

	/**
	 * Writes the step holder and the pair recalculateFixed reads: zero gives type NONE with value
	 * zero, anything else type RATE with the value. Example: 5 gives RATE and 5, and applyRounding
	 * then scales prices by 95 × 0.01.
	 */
	void setDiscount(Amount value) throws Exception
	{
		discount.set(value);

		if(value.isZero())
		{
			discountType = DiscountType.NONE;
			discountValue.set(Amounts.ZERO);
		}
		else
		{
			discountType = DiscountType.RATE;
			discountValue.set(value);
		}

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	public DiscountType getDiscountType()
	{
		return discountType;
	}

	/**
	 * Only recalculateFixed reads the type; recalculate uses the discount holder through
	 * applyRounding.
	 */
	void setDiscountType(DiscountType value) throws Exception
	{
		discountType = value;

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	public Amount getDiscountValue()
	{
		return discountValue.get();
	}

	/**
	 * Used by recalculateFixed as a rate for RATE and MARKUP_RATE and as an amount to subtract or
	 * add for VALUE and MARKUP_VALUE.
	 */
	void setDiscountValue(Amount value) throws Exception
	{
		discountValue.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * In mode 0 without grossMode this is the per-unit amount the line totals are built from; in
	 * mode 1 it is derived from the lines, so a value set here can be replaced.
	 */
	void setGrossAmount(Amount value) throws Exception
	{
		grossAmount.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getNetLine()
	{
		return netLine.get();
	}

	/**
	 * In mode 1 with codes outside the reference group the line totals are the inputs from which
	 * the per-unit amounts are divided out by baseQty.
	 */
	void setNetLine(Amount value) throws Exception
	{
		netLine.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getGrossLine()
	{
		return grossLine.get();
	}

	Amount getNetBase()
	{
		return netBase.get();
	}

	Amount getGrossBase()
	{
		return grossBase.get();
	}

	/**
	 * Gross counterpart of setNetLine: mode 1 without grossMode divides it by baseQty into
	 * grossAmount.
	 */
	void setGrossLine(Amount value) throws Exception
	{
		grossLine.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	Amount getUnitGross()
	{
		return unitGross.get();
	}

	/**
	 * Read by source mode 1 without netBased to derive grossPrice and unitNet; later steps of the
	 * same run replace it.
	 */
	void setUnitGross(Amount value) throws Exception
	{
		unitGross.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	int getCountA()
	{
		return countA.get();
	}

	/**
	 * Neither recalculation reads countA; copy passes it to the copy's constructor.
	 */
	void setCountA(int value) throws Exception
	{
		countA.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	int getSourceMode()
	{
		return sourceMode.get();
	}

	/**
	 * A mode other than 0, 1 or 3 makes recalculate throw, so the mode is rolled back with the
	 * rest and the exception rethrown.
	 */
	void setSourceMode(int value) throws Exception
	{
		sourceMode.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	boolean isPricingEnabled()
	{
		return pricingEnabled.get();
	}

	/**
	 * Commits every holder with no recalculation; on failure it rolls back and rethrows.
	 */
	void setPricingEnabled(boolean value)
	{
		pricingEnabled.set(value);

		try
		{
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	boolean isGrossMode()
	{
		return grossMode.get();
	}

	boolean isNetBased()
	{
		return netBased.get();
	}

	int getId()
	{
		return id;
	}

	ConfigScope getConfigScope()
	{
		return configScope;
	}

	/**
	 * Plain assignment, outside commit and rollback; the new scope's isEnabled decides at the next
	 * recalculation whether a single component gets its price rewritten.
	 */
	void setConfigScope(ConfigScope value)
	{
		configScope = value;
	}

	ConfigScope getSecondaryScope()
	{
		return secondaryScope;
	}

	void setSecondaryScope(ConfigScope value)
	{
		secondaryScope = value;
	}

	/**
	 * Boxes the value, so getOrdinal stops returning null once this has been called.
	 */
	void setOrdinal(int value)
	{
		ordinal = new Integer(value);
	}

	Integer getOrdinal()
	{
		return ordinal;
	}

	boolean isAutoCalc()
	{
		return autoCalc.get();
	}

	/**
	 * Commits every holder, not only autoCalc, and runs no recalculation.
	 */
	void setAutoCalc(boolean value)
	{
		autoCalc.set(value);

		commit();
	}

	int getRowIndex()
	{
		return rowIndex;
	}

	void setRowIndex(int rowIndex)
	{
		this.rowIndex = rowIndex;
	}

	int getColIndex()
	{
		return colIndex;
	}

	void setColIndex(int colIndex)
	{
		this.colIndex = colIndex;
	}

	String getComment()
	{
		return comment;
	}

	void setComment(String comment)
	{
		this.comment = comment;
	}

	String getDetail()
	{
		return detail;
	}

	DateFormatter getRemarks()
	{
		return remarks.get();
	}

	void setDetail(String detail)
	{
		this.detail = detail;
	}

	/**
	 * Commits only the remarks holder.
	 */
	void setRemarks(DateFormatter value)
	{
		remarks.set(value);

		remarks.commit();
	}

	void setPriceLocked(boolean value)
	{
		priceLocked = value;
	}

	boolean isPriceLocked()
	{
		return priceLocked;
	}

	/**
	 * Stores the array itself; copy passes the same array on, so both items see changes to its
	 * elements.
	 */
	void setComponents(ComponentItem[] value)
	{
		components = value;
	}

	ComponentItem[] getComponents()
	{
		return components;
	}

	/**
	 * Returns an empty string when there is no product or reading it throws.
	 */
	String getProductName()
	{
		try
		{
			return product.get().getName();
		}
		catch(Exception ex)
		{
			return ""; //$NON-NLS-1$
		}
	}

	String getProductSymbol()
	{
		try
		{
			return product.get().getSymbol();
		}
		catch(Exception ex)
		{
			return ""; //$NON-NLS-1$
		}
	}

	protected void recalculate() throws Exception
	{
		// A suspended item returns before touching anything, and a caller's following commit then
		// commits only what it set itself.
		if(suspended)
		{
			return;
		}

		int actionCodeValue = actionCode.get();

		// Codes 1015 and 1006 go to the fixed path, which does its own change report, so nothing
		// below runs for them.
		if((actionCodeValue == 1015) || (actionCodeValue == 1006))
		{
			recalculateFixed();

			return;
		}

		// Code 1016 derives the count before anything reads it; e.g. baseAmount 10 and extraAmount
		// 3 give unitPrice 7.
		if(actionCodeValue == 1016)
		{
			Amount extra = baseAmount.get().subtract(extraAmount.get());
			unitPrice.set(extra);
		}

		// baseQty is the line multiplier and, in mode 1, a divisor; e.g. unitPrice 4 and quantity
		// 1 give 4.
		Amount baseQty = unitPrice.get().multiply(quantity.get());
		// Cleared only for code 1003 in mode 3, whose branch writes unitNet and unitGross itself,
		// so the summary becomes their difference.
		boolean computeSummary = true;

		Amount refQuantity = refQty.get();

		// Each case writes a different group of holders; a mode outside 0, 1 and 3 reaches the
		// default and throws.
		switch(sourceMode.get())
		{
		    case 0:
			{
				// With netBased the grossPrice side is derived from netPrice; otherwise netPrice
				// itself is replaced by its round trip, netFromGross at 4 places and grossFromNet
				// at 2, so it matches what a 4-place converted price gives back.
				if(netBased.get())
				{
					grossPrice.set(vatRate.get().netFromGross(netPrice.get()));
					grossPriceBase.set(vatRate.get().netFromGross(netPriceBase.get()));
				}
				else
				{
					Amount priceConverted = vatRate.get().netFromGross(netPrice.get()).round(4);
					Amount baseConverted = vatRate.get().netFromGross(netPriceBase.get()).round(4);
					netPrice.set(vatRate.get().grossFromNet(priceConverted).round(2));
					netPriceBase.set(vatRate.get().grossFromNet(baseConverted).round(2));
				}

				// VAT is computed per unit and then multiplied by baseQty, so grossLine plus that
				// VAT equals netLine exactly after rounding.
				if(grossMode.get())
				{
					grossAmount.set(vatRate.get().netFromGross(netAmount.get()));
					vatValue.set(vatRate.get().netFromGross(vatBase.get()));

					Amount unitValue = vatRate.get().grossFromNet(grossAmount.get()).round(2);
					Amount vatTotal = vatRate.get().vatFromGross(unitValue).multiply(baseQty).round(2);
					netLine.set(unitValue.multiply(baseQty).round(2));
					grossLine.set(netLine.get().subtract(vatTotal));
				}
				else
				{
					// Without grossMode the gross side is the input: the line is grossAmount
					// rounded times baseQty, and netLine adds the per-unit VAT times baseQty.
					netAmount.set(vatRate.get().grossFromNet(grossAmount.get()));
					netPriceBase.set(vatRate.get().grossFromNet(grossPriceBase.get()));

					Amount unitValue = grossAmount.get().round(2);
					Amount vatTotal = vatRate.get().vatFromNet(unitValue).multiply(baseQty).round(2);
					grossLine.set(unitValue.multiply(baseQty).round(2));
					netLine.set(grossLine.get().add(vatTotal));
				}

				// The four reference totals scale the bases by refQuantity at 2 places; e.g.
				// refQuantity 3 and netPriceBase 2.50 give discNet 7.50.
				discNet.set(refQuantity.multiply(netPriceBase.get()).round(2));
				discGross.set(refQuantity.multiply(grossPriceBase.get()).round(2));
				altNetTotal.set(refQuantity.multiply(vatBase.get()).round(2));
				altGrossTotal.set(refQuantity.multiply(vatValue.get()).round(2));

				break;
			}
		    case 1:
			{
				// A non-zero pending value takes over as reference quantity for codes 1010, 1008,
				// 1004 and 1001; without it, codes 1001 and 1004 use unitPrice, so their unit
				// count equals the reference and the original totals are taken unchanged below.
				if(!pending.get().isZero() && ((actionCodeValue == 1010) || (actionCodeValue == 1008) || (actionCodeValue == 1004) || (actionCodeValue == 1001)))
				{
					refQuantity = pending.get();
				}
				else if(actionCodeValue == 1001)
				{
					refQuantity = unitPrice.get();
				}
				else if(actionCodeValue == 1004)
				{
					refQuantity = unitPrice.get();
				}

				// Codes in this group spread the original totals over the reference quantity; a
				// zero reference skips the block, so no division by zero happens and the lines
				// keep their previous values.
				if((actionCodeValue == 1008) || (actionCodeValue == 1004) || (actionCodeValue == 1001) || (actionCodeValue == 1010) || (actionCodeValue == 1002))
				{
					Amount units = unitPrice.get();

					if(!refQuantity.isZero())
					{
						Amount netStart = Amounts.ZERO;
						Amount grossStart = Amounts.ZERO;

						Amount netOrig;
						Amount grossOrig;

						// grossMode decides which original total is taken as given at 2 places;
						// the other is derived from it through the rate at 4.
						if(grossMode.get())
						{
							netOrig = netPriceOrig.get().round(2);
							grossOrig = vatRate.get().netFromGross(netOrig).round(4);
						}
						else
						{
							grossOrig = grossPriceOrig.get().round(2);
							netOrig = vatRate.get().grossFromNet(grossOrig).round(4);
						}

						// Four-place division; e.g. an original 100.00 over a reference of 300
						// gives 0.3333 per unit.
						Amount grossPerRef = grossOrig.divide(refQuantity, 4);
						Amount netPerRef = netOrig.divide(refQuantity, 4);

						netAmount.set(netPerRef.round(4));
						grossAmount.set(grossPerRef.round(4));

						// The line is the per-unit value times the unit count at 2 places; in the
						// example above 0.3333 × 300 gives 99.99 rather than 100.00.
						if(grossMode.get())
						{
							netLine.set(netAmount.get().multiply(units).round(2));
							grossLine.set(vatRate.get().netFromGross(netLine.get()).round(4));
						}
						else
						{
							grossLine.set(grossAmount.get().round(4).multiply(units).round(2));
							netLine.set(vatRate.get().grossFromNet(grossLine.get()).round(4));
						}

						// whole reference quantity: take the original totals unchanged
						if(units.compareTo(refQuantity) == 0)
						{
							// Continuing the example, 300 units against a reference of 300 store
							// 100.00 here instead of 99.99, so the full quantity carries no
							// rounding drift.
							grossLine.set(grossPriceOrig.get());
							netLine.set(netPriceOrig.get());
						}
					}
				}
				else
				{
					// perRef is the share of the line that the reference quantity stands for, at 6
					// places; e.g. refQuantity 2 over baseQty 8 gives 0.250000.
					Amount perRef = refQuantity.divide(baseQty, 6);

					// With netBased the net unit and line values are the inputs: prices and
					// amounts are divided out by baseQty at 2 places and the gross side is
					// converted from them.
					if(netBased.get())
					{
						netPrice.set(unitNet.get().divide(baseQty, 2));
						unitGross.set(vatRate.get().netFromGross(unitNet.get()));
						grossPrice.set(unitGross.get().divide(baseQty, 2));

						netAmount.set(netLine.get().divide(baseQty, 2));
						grossLine.set(vatRate.get().netFromGross(netLine.get()));
						grossAmount.set(grossLine.get().divide(baseQty, 2));

						// A non-zero reference quantity turns the base totals into per-unit bases;
						// a zero one zeroes the bases and converts the gross totals from the net
						// ones instead.
						if(!refQuantity.isZero())
						{
							netPriceBase.set(discNet.get().divide(refQuantity, 2));
							vatBase.set(altNetTotal.get().divide(refQuantity, 2));
						}
						else
						{
							netPriceBase.set(Amounts.ZERO);
							discGross.set(vatRate.get().netFromGross(discNet.get()));
							vatBase.set(Amounts.ZERO);
							altGrossTotal.set(vatRate.get().netFromGross(altNetTotal.get()));
						}

						if(!refQuantity.isZero())
						{
							grossPriceBase.set(discGross.get().divide(refQuantity, 2));
							vatValue.set(altGrossTotal.get().divide(refQuantity, 2));
						}
						else
						{
							grossPriceBase.set(Amounts.ZERO);
							vatValue.set(Amounts.ZERO);
						}
					}
					else
					{
						// Without netBased the gross side is the input and the net values are
						// converted from it, with the same zero-reference handling mirrored.
						grossPrice.set(unitGross.get().divide(baseQty, 2));
						unitNet.set(vatRate.get().grossFromNet(unitGross.get()));
						netPrice.set(unitNet.get().divide(baseQty, 2));
						grossAmount.set(grossLine.get().divide(baseQty, 2));
						netLine.set(vatRate.get().grossFromNet(grossLine.get()));
						netAmount.set(netLine.get().divide(baseQty, 2));

						if(!refQuantity.isZero())
						{
							grossPriceBase.set(discGross.get().divide(refQuantity, 2));
							vatValue.set(altGrossTotal.get().divide(refQuantity, 2));
						}
						else
						{
							grossPriceBase.set(Amounts.ZERO);
							discNet.set(vatRate.get().grossFromNet(discGross.get()));
							vatValue.set(Amounts.ZERO);
							altNetTotal.set(vatRate.get().grossFromNet(altGrossTotal.get()));
						}

						if(!refQuantity.isZero())
						{
							netPriceBase.set(discNet.get().divide(refQuantity, 2));
							vatBase.set(altNetTotal.get().divide(refQuantity, 2));
						}
						else
						{
							netPriceBase.set(Amounts.ZERO);
							vatBase.set(Amounts.ZERO);
						}
					}

					// Runs after either branch above and rebuilds the amounts from the grossMode
					// side's line; the alternative totals are that line times perRef, e.g. netLine
					// 40.00 × 0.25 = 10.00.
					if(grossMode.get())
					{
						netAmount.set(netLine.get().divide(baseQty, 2));
						grossLine.set(vatRate.get().netFromGross(netLine.get()));
						grossAmount.set(grossLine.get().divide(baseQty, 2));
						altNetTotal.set(netLine.get().multiply(perRef).round(2));
						altGrossTotal.set(vatRate.get().netFromGross(altNetTotal.get()));
					}
					else
					{
						grossAmount.set(grossLine.get().divide(baseQty, 2));
						netLine.set(vatRate.get().grossFromNet(grossLine.get()));
						netAmount.set(netLine.get().divide(baseQty, 2));
						altGrossTotal.set(grossLine.get().multiply(perRef).round(2));
						altNetTotal.set(vatRate.get().grossFromNet(altGrossTotal.get()));
					}
				}

				break;
			}
		    case 3:
			{
				// Four-place per-change quantity; e.g. unitPrice 6 over quantityChange 4 gives
				// 1.5000.
				Amount perChange = unitPrice.get().divide(quantityChange.get(), 4);

				// Codes 1001 and 1012 build the line from sourcePrice through LineMath, with the
				// VAT rate scaled by scaledNetAmount; the grossMode side is the stored price and
				// the other is derived at 4 places.
				if((actionCodeValue == 1001) || (actionCodeValue == 1012))
				{
					if(grossMode.get())
					{
						Amount lineTotal = LineMath.lineValue(perChange, sourcePrice.get());
						Amount lineVat = LineMath.vatAmount(scaledNetAmount(), lineTotal);

						netAmount.set(sourcePrice.get());
						grossAmount.set(vatRate.get().netFromGross(netAmount.get()).round(4));
						grossLine.set(lineTotal.subtract(lineVat));
						netLine.set(lineTotal);
					}
					else
					{
						grossAmount.set(sourcePrice.get());
						netAmount.set(vatRate.get().grossFromNet(grossAmount.get()).round(4));
						grossLine.set(LineMath.lineValue(perChange, grossAmount.get()).round(2));

						Amount lineVat = LineMath.vatAmount(scaledNetAmount(), grossLine.get()).round(2);
						netLine.set(grossLine.get().add(lineVat));
					}
				}
				else if(actionCodeValue == 1003)
				{
					computeSummary = false;

					if(netBased.get())
					{
						Amount lineTotal = LineMath.lineValue(perChange, sourcePrice.get());
						Amount lineVat = LineMath.vatAmount(scaledNetAmount(), lineTotal);

						netPrice.set(sourcePrice.get());
						grossPrice.set(vatRate.get().netFromGross(netPrice.get()).round(4));
						unitGross.set(lineTotal.subtract(lineVat));
						unitNet.set(lineTotal);
					}
					else
					{
						grossPrice.set(sourcePrice.get());
						netPrice.set(vatRate.get().grossFromNet(grossPrice.get()).round(4));
						unitGross.set(LineMath.lineValue(perChange, grossPrice.get()).round(2));

						Amount lineVat = LineMath.vatAmount(scaledNetAmount(), unitGross.get()).round(2);
						unitNet.set(unitGross.get().add(lineVat));
					}
				}

				break;
			}
		    default:
			{
				// The message comes from MessagesBundle with sourceMode appended.
				throw new Exception(MessagesBundle.getInstance().getString("TDeliveryDocumentItem.nieznana_wartosc_parametru_issourcepricevaluequantity") + sourceMode); //$NON-NLS-1$
			}
		}

		// Source mode 3 keeps its prices unchanged; the other modes take the line values below from
		// the prices passed through applyRounding with the discount as the step. The prices keep
		// their undiscounted values, so each recalculation applies the discount once.
		Amount discountedNet = netPrice.get();
		Amount discountedGross = grossPrice.get();

		// Example of the discount step: a discount of 5 on a price of 20.00 gives 19.00.
		if(sourceMode.get() != 3)
		{
			discountedNet = applyRounding(netPrice.get(), discount.get());
			discountedGross = applyRounding(grossPrice.get(), discount.get());
		}

		Amount netAmountValue = Amounts.ZERO;
		Amount grossAmountValue = Amounts.ZERO;
		Amount netLineValue = Amounts.ZERO;
		Amount grossLineValue = Amounts.ZERO;

		// The four difference values stay zero when unitPrice equals refQty; e.g. unitPrice 5 and
		// refQty 3 give a difference of 2, and netLineValue is 2 times the discounted net price.
		if(unitPrice.get().compareTo(refQty.get()) != 0)
		{
			Amount difference = unitPrice.get().subtract(refQty.get());

			// A mode 1 line with unitPrice zero reverses the original totals, and for its line
			// values prefers a non-zero stored correction over the difference times price.
			if(unitPrice.get().isZero() && (sourceMode.get() == 1))
			{
				netAmountValue = netPriceOrig.get().negate();
				grossAmountValue = grossPriceOrig.get().negate();

				if(!discNet.get().isZero())
				{
					netLineValue = discNet.get();
				}
				else
				{
					netLineValue = difference.multiply(discountedNet).round(2);
				}

				if(!discGross.get().isZero())
				{
					grossLineValue = discGross.get();
				}
				else
				{
					grossLineValue = difference.multiply(discountedGross).round(2);
				}
			}
			else
			{
				netLineValue = difference.multiply(discountedNet).round(2);
				grossLineValue = difference.multiply(discountedGross).round(2);
				netAmountValue = difference.multiply(netAmount.get()).round(2);
				grossAmountValue = difference.multiply(grossAmount.get()).round(2);
			}
		}

		netUnitValue.set(netAmountValue);
		grossUnitValue.set(grossAmountValue);
		netLineOut.set(netLineValue);
		grossLineOut.set(grossLineValue);

		// Each price is rounded before multiplying; e.g. lineQuantity 2 and netAmount 1.234 give
		// 1.23 × 2 = 2.46.
		Amount netRemainderValue = lineQuantity.get().multiply(netAmount.get().round(2)).round(2);
		Amount grossRemainderValue = lineQuantity.get().multiply(grossAmount.get().round(2)).round(2);
		Amount vatNetValue = lineQuantity.get().multiply(discountedNet.round(2)).round(2);
		Amount vatGrossValue = lineQuantity.get().multiply(discountedGross.round(2)).round(2);

		netRemainder.set(netRemainderValue);
		grossRemainder.set(grossRemainderValue);
		vatNet.set(vatNetValue);
		vatGross.set(vatGrossValue);

		if(grossMode.get())
		{
			vatAmountOut.set(vatRate.get().vatFromGross(netLine.get()));
		}
		else
		{
			vatAmountOut.set(vatRate.get().vatFromNet(grossLine.get()));
		}

		Amount netSummary = Amounts.ZERO;
		Amount grossSummary = Amounts.ZERO;
		Amount summaryQuantity;

		// Codes 10 and 1013 with a positive reference quantity count the summary negatively; e.g.
		// refQty 4 gives a summary quantity of −4, otherwise unitPrice is used.
		if(((actionCodeValue == 10) || (actionCodeValue == 1013)) && refQty.get().isPositive())
		{
			summaryQuantity = refQty.get().negate();
		}
		else
		{
			summaryQuantity = unitPrice.get();
		}

		Amount summaryValue;

		if(computeSummary)
		{
			// With roundUp the summary VAT is taken from the whole rounded line value rather than
			// per unit, and the other unit value is derived from it.
			if(roundUp.get())
			{
				if(netBased.get())
				{
					unitNet.set(baseQty.multiply(discountedNet.round(2)).round(2));

					// Divides the VAT by rate/100 + 1 at 2 places. Both recalculation paths use
					// the same expression, so a change to it must be made in both.
					summaryValue = vatRate.get().vatFromNet(unitNet.get().round(2)).divide(vatRate.get().getRate().divide(Amounts.HUNDRED, 2).add(Amounts.ONE), 2);
					unitGross.set(unitNet.get().subtract(summaryValue));
				}
				else
				{
					unitGross.set(baseQty.multiply(discountedGross.round(2)).round(2));
					unitNet.set(vatRate.get().grossFromNet(unitGross.get()).round(2));

					summaryValue = vatRate.get().vatFromNet(unitGross.get().round(2)).round(2);
				}
			}
			else
			{
				// Without roundUp the VAT is found per unit and multiplied by the summary
				// quantity. Example: unitPrice 3, quantity 1, rounded price 12.50 and a factor of
				// 0.25 give 2.50 per unit, 7.50 VAT, unitNet 37.50 and unitGross 30.00.
				Amount vatStart = Amounts.ZERO;
				Amount vatPerUnit;

				if(netBased.get())
				{
					Amount roundedPrice = discountedNet.round(2);
					vatPerUnit = calcVatPart(vatRate, roundedPrice);

					Amount vatTotal = vatPerUnit.multiply(summaryQuantity).round(2);
					Amount netTotal = baseQty.multiply(roundedPrice).round(2);
					Amount grossTotal = netTotal.subtract(vatTotal);

					unitGross.set(grossTotal);
					unitNet.set(netTotal);
				}
				else
				{
					unitNet.set(baseQty.multiply(discountedNet.round(2)).round(2));
					unitGross.set(baseQty.multiply(discountedGross.round(2)).round(2));

					vatPerUnit = vatRate.get().vatFromNet(discountedGross.round(2)).round(2);
				}

				// With the negative summary quantity of codes 10 and 1013 this summary comes out
				// negative.
				summaryValue = vatPerUnit.multiply(summaryQuantity).round(2);
			}
		}
		else
		{
			// Code 1003 in mode 3 set both unit values in its branch, so the summary is just their
			// difference.
			summaryValue = unitNet.get().subtract(unitGross.get()).round(2);
		}

		summaryAmount.set(summaryValue);

		// The change report compares with the committed originals: a missing unit price counts as
		// zero and a missing quantity as one, the same rule rollback uses.
		Amount previousUnitPrice = unitPrice.getOriginal();

		if(previousUnitPrice == null)
		{
			previousUnitPrice = Amounts.ZERO;
		}

		Amount previousQuantity = quantity.getOriginal();

		if(previousQuantity == null)
		{
			previousQuantity = Amounts.ONE;
		}

		Amount currentUnitPrice = unitPrice.get();
		Amount currentQuantity = quantity.get();

		totalAmount.set(totalAmount.get());

		// Example: committed unitPrice 2 and quantity 1, now unitPrice 5, gives applyChange(this,
		// 2, 5); setting changed lets a rollback send 5 back to 2.
		if(applier != null)
		{
			if(currentUnitPrice.compareTo(previousUnitPrice) != 0)
			{
				if(!suppressChange)
				{
					applier.applyChange(this, previousUnitPrice.multiply(previousQuantity), currentUnitPrice.multiply(currentQuantity));
					changed = true;
				}
			}
		}

		// When the scope is enabled, codes 1001 and 1002 with exactly one component give it a
		// per-unit price from this line; a zero divisor leaves the component's current price, e.g.
		// grossLine 12.00 over unitPrice 4 gives 3.00.
		if(configScope.isEnabled())
		{
			if((actionCodeValue == 1001) || (actionCodeValue == 1002))
			{
				if(hasComponents())
				{
					if(components.length == 1)
					{
						Amount componentPrice = components[0].getPrice();

						switch(sourceMode.get())
						{
						    case 0:
							{
								componentPrice = grossAmount.get();

								break;
							}
						    case 1:
							{
								if(!unitPrice.get().isZero())
								{
									componentPrice = grossLine.get().divide(unitPrice.get(), 2).round(4);
								}

								break;
							}
						    case 3:
							{
								if(!quantityChange.get().isZero())
								{
									componentPrice = grossAmount.get().divide(quantityChange.get(), 2).round(4);
								}

								break;
							}
						    default:
							break;
						}

						components[0].setPrice(componentPrice);
					}
				}
			}
		}
	}

	void setSuppressChange(boolean value)
	{
		suppressChange = value;
	}
	
	/**
	 * Fixed-path recalculation for codes 1015 and 1006 and for recalculateTotals: the line comes
	 * from the per-unit amounts, the unit values from the price, unitPrice and discountType, and
	 * the discount corrections from baseQty times the bases.
	 */
	protected void recalculateFixed() throws Exception
	{
		if(suspended)
		{
			return;
		}

		Amount baseQty = unitPrice.get().multiply(quantity.get());
		VatRate rate = vatRate.get();

		// grossAmount and vatValue are converted from their counterparts before any line is built
		// from them.
		grossAmount.set(rate.netFromGross(netAmount.get()));
		vatValue.set(rate.netFromGross(vatBase.get()));

		netLine.set(baseQty.multiply(netAmount.get()).round(2));
		grossLine.set(baseQty.multiply(grossAmount.get()).round(2));

		// The per-unit value is rounded first and the VAT per unit is multiplied by baseQty, so
		// grossLine plus that VAT equals netLine.
		Amount unitValue = rate.grossFromNet(grossAmount.get()).round(2);
		Amount vatTotal = rate.vatFromGross(unitValue).multiply(baseQty).round(2);
		netLine.set(unitValue.multiply(baseQty).round(2));
		grossLine.set(netLine.get().subtract(vatTotal));

		vatAmountOut.set(rate.vatFromGross(netLine.get()));

		// With netBased the net price is the input and the gross price and base are converted from
		// it.
		if(netBased.get())
		{
			grossPrice.set(rate.netFromGross(netPrice.get()));
			grossPriceBase.set(rate.netFromGross(netPriceBase.get()));

			Amount lineValue = Amounts.ZERO;

			// The discount type decides the line value: NONE is price times unit price at 2
			// places; VALUE subtracts discountValue from that and MARKUP_VALUE adds it; RATE and
			// MARKUP_RATE defer to DiscountCalculator with a 0.01 step.
			switch(discountType)
			{
			    case NONE:
				{
					lineValue = netPrice.get().multiply(unitPrice.get()).round(2);

					break;
				}
			    case RATE:
				{
					lineValue = DiscountCalculator.calculateDiscount(discountValue.get(), netPrice.get(), Amounts.of("0.01"), unitPrice.get(), DiscountMode.DISCOUNT_IN_PRICE).getValue();

					break;
				}
			    case MARKUP_VALUE:
				{
					// Example: price 2.50 and unitPrice 4 give 10.00, plus a discountValue of 1.00
					// gives 11.00; VALUE below would give 9.00.
					lineValue = netPrice.get().multiply(unitPrice.get()).round(2).add(discountValue.get());

					break;
				}
			    case VALUE:
				{
					lineValue = netPrice.get().multiply(unitPrice.get()).round(2).subtract(discountValue.get());

					break;
				}
			    case MARKUP_RATE:
				{
					DiscountResult result = DiscountCalculator.calculateMarkup(discountValue.get(), netPrice.get(), Amounts.of("0.01"), unitPrice.get(), DiscountMode.DISCOUNT_IN_PRICE);
					lineValue = result.getValue();
					// MARKUP_RATE writes back the rate the calculator returns, so a later run
					// starts from that rate.
					discountValue.set(result.getRate());

					break;
				}
			    default:
				break;
			}

			// The line value becomes unitNet; its VAT goes to summaryAmount and unitGross is
			// unitNet less that VAT.
			unitNet.set(lineValue);

			Amount lineVat = rate.vatFromNet(unitNet.get().round(2)).divide(rate.getRate().divide(Amounts.HUNDRED, 2).add(Amounts.ONE), 2);
			unitGross.set(unitNet.get().subtract(lineVat));

			summaryAmount.set(lineVat);
		}
		else
		{
			// Without netBased the gross price is rounded to 2 places first, so the converted net
			// price and the line both use the rounded value.
			grossPrice.set(grossPrice.get().round(2));

			netPrice.set(rate.grossFromNet(grossPrice.get()));
			netPriceBase.set(rate.grossFromNet(grossPriceBase.get()));

			Amount lineValue = Amounts.ZERO;

			switch(discountType)
			{
			    case NONE:
				{
					lineValue = grossPrice.get().multiply(unitPrice.get()).round(2);

					break;
				}
			    case RATE:
				{
					lineValue = DiscountCalculator.calculateDiscount(discountValue.get(), grossPrice.get(), Amounts.of("0.01"), unitPrice.get(), DiscountMode.DISCOUNT_IN_PRICE).getValue();

					break;
				}
			    case MARKUP_VALUE:
				{
					lineValue = grossPrice.get().multiply(unitPrice.get()).round(2).add(discountValue.get());

					break;
				}
			    case VALUE:
				{
					lineValue = grossPrice.get().multiply(unitPrice.get()).round(2).subtract(discountValue.get());

					break;
				}
			    case MARKUP_RATE:
				{
					DiscountResult result = DiscountCalculator.calculateMarkup(discountValue.get(), grossPrice.get(), Amounts.of("0.01"), unitPrice.get(), DiscountMode.DISCOUNT_IN_PRICE);
					lineValue = result.getValue();
					discountValue.set(result.getRate());

					break;
				}
			    default:
				break;
			}

			// The line value becomes unitGross, and unitNet adds the VAT on its rounded value.
			unitGross.set(lineValue);

			Amount lineVat = rate.vatFromNet(unitGross.get().round(2));
			unitNet.set(unitGross.get().add(lineVat));

			summaryAmount.set(lineVat);
		}

		// Unlike mode 0, which scales the bases by the reference quantity, this path uses baseQty;
		// e.g. baseQty 3 and a base of 1.20 give 3.60.
		discNet.set(baseQty.multiply(netPriceBase.get()).round(2));
		discGross.set(baseQty.multiply(grossPriceBase.get()).round(2));

		// Same change report as in recalculate, against the committed unit price and quantity.
		Amount previousUnitPrice = unitPrice.getOriginal();

		if(previousUnitPrice == null)
		{
			previousUnitPrice = Amounts.ZERO;
		}

		Amount previousQuantity = quantity.getOriginal();

		if(previousQuantity == null)
		{
			previousQuantity = Amounts.ONE;
		}

		Amount currentUnitPrice = unitPrice.get();
		Amount currentQuantity = quantity.get();

		totalAmount.set(totalAmount.get());

		if(applier != null)
		{
			if(currentUnitPrice.compareTo(previousUnitPrice) != 0)
			{
				if(!suppressChange)
				{
					applier.applyChange(this, previousUnitPrice.multiply(previousQuantity), currentUnitPrice.multiply(currentQuantity));
					changed = true;
				}
			}
		}
	}

	/**
	 * Scales the value by (100 minus step) times 0.01 only for a step strictly between 0 and
	 * 100; a zero, negative or larger step returns the value unchanged.
	 */
	protected Amount applyRounding(Amount value, Amount step)
	{
		if(!step.isZero() && !step.isNegative() && step.compareTo(Amounts.HUNDRED) < 0)
		{
			// Example: step 5 on 20.00 gives 20.00 × 95 × 0.01 = 19.00, with no rounding here.
			return value.multiply(Amounts.HUNDRED.subtract(step)).multiply(Amounts.of(0.01));
		}

		return value;
	}

	/**
	 * Returns the VAT part contained in a price: price × f / (f + 1) at 2 places for the rate
	 * factor f, zero for a zero rate; e.g. f = 0.25 and 12.50 give 2.50.
	 */
	private Amount calcVatPart(VatRateHolder rateHolder, Amount base) throws Exception
	{
		Amount result = Amounts.ZERO;

		if(!rateHolder.get().getRate().isZero())
		{
			result = base.multiply(rateHolder.get().getRateFactor()).divide(rateHolder.get().getRateFactor().add(Amounts.ONE), 2);
		}

		return result;
	}

	/**
	 * Builds a new item through the constructor, which sets quantity to one until the copied
	 * holder replaces it, then copies the holders one by one; auxAmount, summaryAmount,
	 * pricingEnabled and the components array are assigned rather than copied, so both items refer
	 * to the same objects.
	 */
	DeliveryItem copy()
	{
		DeliveryItem copy = new DeliveryItem(id, applier, grossMode.get(), netBased.get(), roundUp.get(), countA.get());

		copy.product = product.copy();
		copy.unitNet = unitNet.copy();
		copy.unitGross = unitGross.copy();
		copy.altNetTotal = altNetTotal.copy();
		copy.altGrossTotal = altGrossTotal.copy();
		copy.netLine = netLine.copy();
		copy.grossLine = grossLine.copy();
		copy.netPrice = netPrice.copy();
		copy.grossPrice = grossPrice.copy();
		copy.netAmount = netAmount.copy();
		copy.grossAmount = grossAmount.copy();
		copy.unitPrice = unitPrice.copy();
		copy.quantity = quantity.copy();
		copy.refQty = refQty.copy();
		copy.autoCalc = autoCalc.copy();
		copy.discNet = discNet.copy();
		copy.discGross = discGross.copy();
		copy.countA = countA.copy();
		copy.sourceMode = sourceMode.copy();
		copy.grossMode = grossMode.copy();
		copy.netBased = netBased.copy();
		copy.roundUp = roundUp.copy();
		copy.netPriceBase = netPriceBase.copy();
		copy.grossPriceBase = grossPriceBase.copy();
		copy.comment = comment;
		copy.vatRate = vatRate.copy();
		copy.code = code.copy();
		copy.detail = detail;
		copy.components = components;
		copy.priceLocked = priceLocked;
		copy.remarks = remarks.copy();
		copy.ordinal = ordinal;
		copy.rowIndex = rowIndex;
		copy.colIndex = colIndex;
		copy.vatBase = vatBase.copy();
		copy.vatValue = vatValue.copy();
		copy.netBase = netBase.copy();
		copy.grossBase = grossBase.copy();
		copy.vatAmountOut = vatAmountOut.copy();
		copy.externalId = externalId;
		copy.baseAmount = baseAmount.copy();
		copy.extraAmount = extraAmount.copy();
		copy.reserve = reserve.copy();
		copy.stateCode = stateCode.copy();
		copy.hidden = hidden.copy();
		copy.note = note.copy();
		copy.auxAmount = auxAmount;
		copy.totalAmount = totalAmount.copy();
		copy.actionCode = actionCode.copy();
		copy.netPriceOrig = netPriceOrig.copy();
		copy.grossPriceOrig = grossPriceOrig.copy();
		copy.netUnitValue = netUnitValue.copy();
		copy.grossUnitValue = grossUnitValue.copy();
		copy.lineQuantity = lineQuantity.copy();
		copy.netRemainder = netRemainder.copy();
		copy.grossRemainder = grossRemainder.copy();
		copy.pending = pending.copy();
		copy.countA = countA.copy();
		copy.kind = kind;

		// Scopes are copied only when set, so a null scope stays the constructor's default in the
		// copy.
		if(configScope != null)
		{
			copy.configScope = configScope.copy();
		}

		if(secondaryScope != null)
		{
			copy.secondaryScope = secondaryScope.copy();
		}

		if(indexOverride != null)
		{
			copy.indexOverride = indexOverride.copy();
		}

		copy.netLineOut = netLineOut.copy();
		copy.grossLineOut = grossLineOut.copy();
		copy.vatNet = vatNet.copy();
		copy.vatGross = vatGross.copy();
		copy.discount = discount.copy();

		// New array with the same elements, so replacing an entry in one item's array leaves the
		// other's alone.
		if(scopes != null)
		{
			copy.scopes = new ConfigScope[scopes.length];

			for(int i=0; i < scopes.length; ++i)
			{
				copy.scopes[i] = scopes[i];
			}
		}

		copy.codeAlpha = codeAlpha;
		copy.codeBeta = codeBeta;
		copy.pricingEnabled = pricingEnabled;
		copy.extraResult = extraResult.copy();
		copy.typeCode = typeCode;
		copy.rateTable = rateTable;
		copy.discountType = discountType;
		copy.discountValue = discountValue.copy();
		copy.categoryLabel = categoryLabel;
		copy.category = category;
		copy.categoryLabel = categoryLabel;
		copy.supplierCode = supplierCode;
		copy.tagValue = tagValue;
		copy.quantityChange = quantityChange.copy();
		copy.sourcePrice = sourcePrice.copy();
		copy.uuid = uuid;
		copy.summaryAmount = summaryAmount;
		copy.suppressChange = suppressChange;

		// The copy gets its own map; the BigDecimal values themselves are shared, which
		// BigDecimal's immutability allows.
		copy.decimalMap = null;
		if (decimalMap != null)
		{
			copy.decimalMap = new HashMap<String, BigDecimal>();
			for (String key : decimalMap.keySet())
			{
				copy.decimalMap.put(key, decimalMap.get(key));
			}
		}

		return copy;
	}

	/**
	 * Makes the current value of each listed holder its new original. netPriceOrig,
	 * grossPriceOrig and remarks are committed by their own setters; several out holders are not
	 * in this list, so getOriginal on them keeps returning older values.
	 */
	void commit()
	{
		// Clearing changed here means a later rollback does not report a reverse change for a
		// change that was committed.
		changed = false;

		product.commit();
		unitNet.commit();
		unitGross.commit();
		altNetTotal.commit();
		altGrossTotal.commit();
		netLine.commit();
		grossLine.commit();
		netPrice.commit();
		grossPrice.commit();
		netAmount.commit();
		grossAmount.commit();
		unitPrice.commit();
		quantity.commit();
		refQty.commit();
		autoCalc.commit();
		discNet.commit();
		discGross.commit();
		countA.commit();
		sourceMode.commit();
		grossMode.commit();
		netBased.commit();
		roundUp.commit();
		netPriceBase.commit();
		grossPriceBase.commit();
		netBase.commit();
		grossBase.commit();
		vatRate.commit();
		code.commit();
		discount.commit();
		vatBase.commit();
		vatValue.commit();
		baseAmount.commit();
		extraAmount.commit();
		reserve.commit();
		stateCode.commit();
		hidden.commit();
		note.commit();
		auxAmount.commit();
		actionCode.commit();
		totalAmount.commit();
		netUnitValue.commit();
		grossUnitValue.commit();
		lineQuantity.commit();
		indexOverride.commit();
		pending.commit();
		countA.commit();
		netLineOut.commit();
		grossLineOut.commit();
		vatNet.commit();
		vatGross.commit();
		pricingEnabled.commit();
		extraResult.commit();
		quantityChange.commit();
		reservedAmount.commit();
		sourcePrice.commit();
	}

	void rollback()
	{
		// Only a change reported since the last commit is undone towards the applier: it receives
		// the current total and the committed one, e.g. applyChange(this, 5, 2) after the change
		// from 2 to 5.
		if(changed)
		{
			// getOriginal can return null; a missing unit price gives a zero total and a missing
			// quantity counts as 1.
			Amount previousUnitPrice = unitPrice.getOriginal();
			Amount previousQuantity = quantity.getOriginal();
			Amount previousTotal = (previousUnitPrice == null) ? null : previousUnitPrice.multiply((previousQuantity == null) ? Amounts.ONE : previousQuantity);

			if(previousTotal == null)
			{
				previousTotal = Amounts.ZERO;
			}

			Amount currentTotal = unitPrice.get().multiply(quantity.get());

			if(applier != null)
			{
				if(currentTotal.compareTo(previousTotal) != 0)
				{
					try
					{
						// A failure here is printed and the holders are still restored below.
						applier.applyChange(this, currentTotal, previousTotal);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}

		changed = false;

		product.rollback();
		unitNet.rollback();
		unitGross.rollback();
		altNetTotal.rollback();
		altGrossTotal.rollback();
		netLine.rollback();
		grossLine.rollback();
		netPrice.rollback();
		grossPrice.rollback();
		netAmount.rollback();
		grossAmount.rollback();
		unitPrice.rollback();
		quantity.rollback();
		refQty.rollback();
		autoCalc.rollback();
		discNet.rollback();
		discGross.rollback();
		countA.rollback();
		sourceMode.rollback();
		grossMode.rollback();
		netBased.rollback();
		roundUp.rollback();
		netPriceBase.rollback();
		grossPriceBase.rollback();
		vatRate.rollback();
		code.rollback();
		discount.rollback();
		vatBase.rollback();
		vatValue.rollback();
		baseAmount.rollback();
		extraAmount.rollback();
		reserve.rollback();
		stateCode.rollback();
		hidden.rollback();
		note.rollback();
		auxAmount.rollback();
		actionCode.rollback();
		totalAmount.rollback();
		netPriceOrig.rollback();
		grossPriceOrig.rollback();
		netUnitValue.rollback();
		grossUnitValue.rollback();
		lineQuantity.rollback();
		indexOverride.rollback();
		pending.rollback();
		countA.rollback();
		netLineOut.rollback();
		grossLineOut.rollback();
		vatNet.rollback();
		vatGross.rollback();
		extraResult.rollback();
		quantityChange.rollback();
		reservedAmount.rollback();
		sourcePrice.rollback();
	}

	/**
	 * Flags, countA and quantity one are set on holders without a commit, so they stay pending
	 * until the first commit.
	 */
	DeliveryItem(int id, ChangeApplier applier, boolean grossMode, boolean netBased, boolean roundUp, int countA)
	{
		this.id = id;
		this.applier = applier;

		this.grossMode.set(grossMode);
		this.netBased.set(netBased);
		this.countA.set(countA);

		this.roundUp.set(roundUp);

		quantity.set(Amounts.ONE);
	}

	/**
	 * Only the change from true to false recalculates; it does not commit, and an exception from
	 * recalculate propagates with no rollback.
	 */
	void setSuspended(boolean value) throws Exception
	{
		boolean recalculate = (suspended) && (!value);

		suspended = value;

		if(recalculate)
		{
			recalculate();
		}
	}

	/**
	 * Unlike most setters, a failing recalculation is rolled back and printed, not rethrown.
	 */
	void setGrossMode(boolean value)
	{
		grossMode.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			ex.printStackTrace();
		}
	}

	/**
	 * Same handling as setGrossMode: a failure is rolled back and printed, not rethrown.
	 */
	void setNetBased(boolean value)
	{
		netBased.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			ex.printStackTrace();
		}
	}

	public String getCodeAlpha()
	{
		return codeAlpha;
	}

	void setCodeAlpha(String value)
	{
		codeAlpha = value;
	}

	public String getCodeBeta()
	{
		return codeBeta;
	}

	void setCodeBeta(String value)
	{
		codeBeta = value;
	}

	void setKind(ItemKind value)
	{
		kind = value;
	}

	ItemKind getKind()
	{
		return kind;
	}

	Amount getGrossUnitValue()
	{
		return grossUnitValue.get();
	}

	Amount getNetUnitValue()
	{
		return netUnitValue.get();
	}

	Amount getGrossLineOut()
	{
		return grossLineOut.get();
	}

	Amount getNetLineOut()
	{
		return netLineOut.get();
	}

	Amount getNetRemainder()
	{
		return netRemainder.get();
	}

	Amount getGrossRemainder()
	{
		return grossRemainder.get();
	}

	Amount getVatNet()
	{
		return vatNet.get();
	}

	Amount getVatGross()
	{
		return vatGross.get();
	}

	Amount getLineQuantity()
	{
		return lineQuantity.get();
	}

	Amount getVatAmountOut()
	{
		return vatAmountOut.get();
	}

	Amount getSummaryAmount()
	{
		return summaryAmount.get();
	}

	void setLineQuantity(Amount value) throws Exception
	{
		lineQuantity.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * Negative values, including the starting -1, read as null.
	 */
	Integer getIndexOverride()
	{
		if(indexOverride.get() >= 0)
		{
			return Integer.valueOf(indexOverride.get());
		}

		return null;
	}

	/**
	 * Commits only this holder; a null value fails in intValue before the holder changes.
	 */
	void setIndexOverride(Integer value)
	{
		indexOverride.set(value.intValue());

		try
		{
			indexOverride.commit();
		}
		catch(Exception ex)
		{
			indexOverride.rollback();

			throw ex;
		}
	}

	/**
	 * Commits only this holder and does not recalculate; mode 1 reads the value at the next
	 * recalculation.
	 */
	void setPending(Amount value)
	{
		pending.set(value);

		try
		{
			pending.commit();
		}
		catch(Exception ex)
		{
			pending.rollback();

			throw ex;
		}
	}

	void setScopes(ConfigScope[] scopes)
	{
		this.scopes = scopes;
	}

	ConfigScope[] getScopes()
	{
		return scopes;
	}

	boolean hasComponents()
	{
		return ( (components != null) && (components.length > 0) );
	}

	/**
	 * Stored without recalculation or commit, so it stays pending until the next commit.
	 */
	void setExtraResult(Amount value)
	{
		extraResult.set(value);
	}

	Amount getExtraResult()
	{
		return extraResult.get();
	}

	void setTypeCode(Integer value)
	{
		typeCode = value;
	}

	Integer getTypeCode()
	{
		return typeCode;
	}

	public HashMap<String, BigDecimal> getDecimalMap() {
		return decimalMap;
	}

	/**
	 * Copies the entries into a new map, so later changes to the caller's map do not reach the
	 * item; the getter returns the item's own map.
	 */
	public void setDecimalMap(HashMap<String, BigDecimal> value) {

		decimalMap = null;
		if (value != null) {

			decimalMap = new HashMap<String, BigDecimal>();
			for (String key : value.keySet()) {

				decimalMap.put(key, value.get(key));
			}
		}
	}

	public RateTable getRateTable() 
	{
		return rateTable;
	}
	
	public void setRateTable(RateTable value) 
	{
		rateTable = value;		
	}

	public void setCategoryLabel(String value)
	{
		categoryLabel = value;
	}

	public String getCategoryLabel() 
	{
		return categoryLabel;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category value) {
		category = value;		
	}
	

	public void setSupplierCode(String value) 
	{
		supplierCode = value;
	}

	public String getSupplierCode() 
	{			
		return supplierCode;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String value) {
		externalId = value;
	}

	public void setTagValue(String value) {
		tagValue = value;
	}

	public String getTagValue() {
		return tagValue;
	}

	public Amount getQuantityChange()
	{
		return quantityChange.get();
	}

	void setQuantityChange(Amount value) throws Exception
	{
		quantityChange.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	public Amount getReservedAmount()
	{
		return reservedAmount.get();
	}

	/**
	 * Stored without a commit; the next commit or rollback settles it.
	 */
	public void setReservedAmount(Amount value)
	{
		reservedAmount.set(value);
	}

	public Amount getSourcePrice()
	{
		return sourcePrice.get();
	}


	/**
	 * Mode 3 starts from this price; other modes store it but do not read it.
	 */
	void setSourcePrice(Amount value) throws Exception
	{
		sourcePrice.set(value);

		try
		{
			recalculate();
			commit();
		}
		catch(Exception ex)
		{
			rollback();

			throw ex;
		}
	}

	/**
	 * The rate times 100 when positive, unchanged when zero or negative; e.g. a rate of 8 gives
	 * 800.
	 */
	private Amount scaledNetAmount() throws Exception
	{
		Amount base = vatRate.get().getRate();

		if(!base.isNegative() && !base.isZero())
		{
			return base.multiply(Amounts.of(100));
		}

		return base;
	}

	public void setUuid(UUID value)
	{
		uuid = value;
	}
	
	public UUID getUuid()
	{
		return uuid;
	}

	public void setTagB(String value) 
	{
		this.tagB = value;		
	}

	public String getTagB() {
		return tagB;
	}

	// The names DeliveryDocument, ItemComparator2 and InventoryLineItem call the line by.
	boolean isSelected()
	{
		return isAutoCalc();
	}

	/**
	 * Goes through setAutoCalc, so every pending holder change is committed as well.
	 */
	void setSelected(boolean value)
	{
		setAutoCalc(value);
	}

	DeliveryItem duplicate()
	{
		return copy();
	}

	Integer getNumber()
	{
		return getTypeCode();
	}

	void setNumber(Integer value)
	{
		setTypeCode(value);
	}

	int getDecimals()
	{
		return getSourceMode();
	}

	boolean hasPrimaryMark()
	{
		return isGrossMode();
	}

	boolean hasSecondaryMark()
	{
		return isNetBased();
	}

	Amount getNetValue()
	{
		return getUnitGross();
	}

	Amount getGrossValue()
	{
		return getUnitNet();
	}

	Amount getVatAmount()
	{
		return getSummaryAmount();
	}

	Amount getTaxValue()
	{
		return getExtraResult();
	}

	Amount getDiscountNet()
	{
		return getNetPriceBase();
	}

	Amount getDiscountGross()
	{
		return getGrossPriceBase();
	}

	Amount getDiscountTax()
	{
		return getDiscount();
	}

	Amount getAmount()
	{
		return getExtraAmount();
	}

	Amount getTotal()
	{
		return getTotalAmount();
	}

	Amount getPrice()
	{
		return getNetLine();
	}

	Amount getPaidNet()
	{
		return getRefQty();
	}

	Amount getPaidGross()
	{
		return getUnitPrice();
	}

	Amount getPaidTax()
	{
		return getAltNetTotal();
	}

	Amount getOriginalNet()
	{
		return getAltGrossTotal();
	}

	Amount getOriginalGross()
	{
		return getDiscNet();
	}

	Amount getOriginalTax()
	{
		return getDiscGross();
	}

	Amount getRoundedNet()
	{
		return getVatNet();
	}

	Amount getRoundedGross()
	{
		return getVatGross();
	}

	Amount getRoundedTax()
	{
		return getNetRemainder();
	}

	Amount getRoundedTotal()
	{
		return getGrossRemainder();
	}

	Amount getLineTotal()
	{
		return getLineQuantity();
	}

	String getText()
	{
		return getComment();
	}

	String getSymbol()
	{
		return getProductSymbol();
	}

	ItemState getItemState()
	{
		return getState();
	}

	String getName()
	{
		return getProductName();
	}

	Amount getPaymentNet()
	{
		return getNetAmount();
	}

	Amount getPaymentGross()
	{
		return getGrossAmount();
	}

	Integer getFlagCode()
	{
		return getAuxInt();
	}

	Amount getAbsoluteIndex()
	{
		return getGrossUnitValue();
	}

	Amount getAbsoluteItem()
	{
		return getNetUnitValue();
	}

	Amount getSecondaryValue()
	{
		return getGrossBase();
	}

	Amount getTertiaryValue()
	{
		return getNetBase();
	}

	Amount getAltAmountValue()
	{
		return getGrossPriceOrig();
	}

	Amount getAltTaxValue()
	{
		return getNetPriceOrig();
	}

	Amount getAltTotalValue()
	{
		return getGrossLine();
	}

	Integer getAltCodeValue()
	{
		return getIndexOverride();
	}

	Amount getAltVatAmount()
	{
		return getVatAmountOut();
	}

	Amount getValue()
	{
		return getDiscountValue();
	}

	Amount getExtraValue()
	{
		return getNetLineOut();
	}

	Amount getExtraTaxValue()
	{
		return getGrossLineOut();
	}

	ConfigScope[] getLabels()
	{
		return getScopes();
	}

	String getAttrOne()
	{
		return getCategoryLabel();
	}

	String getAttrTwo()
	{
		return getSupplierCode();
	}

	String getAttrThree()
	{
		return getExternalId();
	}

	String getAttrFour()
	{
		return getTagValue();
	}

	String getAttrFive()
	{
		return getTagB();
	}

	String getBarcode()
	{
		return getCode();
	}

	Amount getBruttoValue()
	{
		return getUnitNet();
	}

	int getOriginalIndex()
	{
		return getId();
	}

	Amount getOriginalProductCount()
	{
		return getRefQty();
	}

	Amount getPriceBrutto()
	{
		return getGrossPrice();
	}

	Amount getPriceNetto()
	{
		return getNetPrice();
	}

	Amount getPriceNettoPurchase()
	{
		return getGrossAmount();
	}

	Amount getProductCount()
	{
		return getUnitPrice();
	}

	String getProductIndex()
	{
		return getProductSymbol();
	}

	Amount getPurchaseBruttoValue()
	{
		return getNetLine();
	}

	Amount getPurchaseNettoValue()
	{
		return getGrossLine();
	}

	Amount getPurchaseVatValue()
	{
		return getVatAmountOut();
	}

	Amount getRetailVatValue()
	{
		return getSummaryAmount();
	}

	Amount getStockQuantity()
	{
		return getTotalAmount();
	}

	VatRate getVat() throws Exception
	{
		return getVatRate();
	}

	/**
	 * Goes through setDiscount, so zero sets the type to NONE and any other value to RATE.
	 */
	void applyRate(Amount value) throws Exception
	{
		setDiscount(value);
	}

	/**
	 * Runs the fixed path whatever the action code and commits nothing; a suspended item is left
	 * as it is.
	 */
	protected void recalculateTotals() throws Exception
	{
		recalculateFixed();
	}

	// The names DeliveryDocumentEditor calls a line by.
	Amount A()
	{
		return getGrossAmount();
	}

	void A(Amount value) throws Exception
	{
		setUnitGross(value);
	}

	void B(Amount value) throws Exception
	{
		setLineQuantity(value);
	}

	void C(Amount value)
	{
		setPending(value);
	}

	void D(Amount value)
	{
		setExtraResult(value);
	}

	Amount E()
	{
		return getNetLine();
	}

	void E(Amount value) throws Exception
	{
		setQuantityChange(value);
	}

	Amount F()
	{
		return getGrossLine();
	}

	void G(Amount value) throws Exception
	{
		setSourcePrice(value);
	}

	Amount I()
	{
		return getUnitGross();
	}

	int K()
	{
		return getSourceMode();
	}

	boolean L()
	{
		return isPricingEnabled();
	}

	boolean M()
	{
		return isGrossMode();
	}

	boolean N()
	{
		return isNetBased();
	}

	int O()
	{
		return getId();
	}

	ConfigScope P()
	{
		return getConfigScope();
	}

	ConfigScope Q()
	{
		return getSecondaryScope();
	}

	Integer R()
	{
		return getOrdinal();
	}

	boolean S()
	{
		return isAutoCalc();
	}

	int T()
	{
		return getRowIndex();
	}

	int U()
	{
		return getColIndex();
	}

	boolean Y()
	{
		return isPriceLocked();
	}

	ComponentItem[] Z()
	{
		return getComponents();
	}

	void a(boolean value) throws Exception
	{
		setRoundUp(value);
	}

	void a(Amount value) throws Exception
	{
		setGrossPrice(value);
	}

	/**
	 * Stores the action code only; it takes effect at the next recalculating setter.
	 */
	void a(int value)
	{
		setActionCode(value);
	}

	void a(DeliveryProduct value) throws Exception
	{
		setProduct(value);
	}

	void a(String value) throws Exception
	{
		setCode(value);
	}

	void a(ItemState state)
	{
		setState(state);
	}

	void a(VatRate value) throws Exception
	{
		setVatRate(value);
	}

	void a(DiscountType value) throws Exception
	{
		setDiscountType(value);
	}

	void a(ConfigScope value)
	{
		setConfigScope(value);
	}

	void a(DateFormatter value)
	{
		setRemarks(value);
	}

	void a(ComponentItem[] value)
	{
		setComponents(value);
	}

	void a(ConfigScope[] scopes)
	{
		setScopes(scopes);
	}

	RateTable aB()
	{
		return getRateTable();
	}

	String aE()
	{
		return getSupplierCode();
	}

	Amount aI()
	{
		return getReservedAmount();
	}

	UUID aK()
	{
		return getUuid();
	}

	ConfigScope[] aw()
	{
		return getScopes();
	}

	boolean ax()
	{
		return hasComponents();
	}

	void b(Amount value) throws Exception
	{
		setNetPrice(value);
	}

	void b(String value)
	{
		setNote(value);
	}

	void b(int value) throws Exception
	{
		setCountA(value);
	}

	void b(ConfigScope value)
	{
		setSecondaryScope(value);
	}

	void b(Integer value)
	{
		setIndexOverride(value);
	}

	Amount c()
	{
		return getTotalAmount();
	}

	void c(Amount value) throws Exception
	{
		setNetPriceBase(value);
	}

	void c(int value) throws Exception
	{
		setSourceMode(value);
	}

	/**
	 * Through setAutoCalc, which commits every holder.
	 */
	void c(boolean value)
	{
		setAutoCalc(value);
	}

	void c(String comment)
	{
		setComment(comment);
	}

	void c(Integer value)
	{
		setTypeCode(value);
	}

	void d(Amount value) throws Exception
	{
		setGrossPriceBase(value);
	}

	void d(String detail)
	{
		setDetail(detail);
	}

	void d(boolean value)
	{
		setPriceLocked(value);
	}

	void e(Amount value) throws Exception
	{
		setVatValue(value);
	}

	void e(String value)
	{
		setCodeAlpha(value);
	}

	void f(Amount value) throws Exception
	{
		setTotalAmount(value);
	}

	/**
	 * Through setSuspended: going from true to false recalculates without a commit.
	 */
	void f(boolean value) throws Exception
	{
		setSuspended(value);
	}

	void f(String value)
	{
		setCodeBeta(value);
	}

	Amount g()
	{
		return getGrossPrice();
	}

	/**
	 * Through setNetPriceOrig, which commits only that holder.
	 */
	void g(Amount value)
	{
		setNetPriceOrig(value);
	}

	Amount h()
	{
		return getNetPrice();
	}

	/**
	 * Through setGrossPriceOrig, which commits only that holder.
	 */
	void h(Amount value)
	{
		setGrossPriceOrig(value);
	}

	void h(boolean value)
	{
		setNetBased(value);
	}

	void h(String value)
	{
		setSupplierCode(value);
	}

	Amount i()
	{
		return getUnitNet();
	}

	void i(Amount value) throws Exception
	{
		setVatBase(value);
	}

	DeliveryProduct j() throws Exception
	{
		return getProduct();
	}

	void j(Amount value) throws Exception
	{
		setUnitNet(value);
	}

	void j(String value)
	{
		setTagValue(value);
	}

	boolean k()
	{
		return hasProduct();
	}

	void k(Amount value) throws Exception
	{
		setDiscNet(value);
	}

	Amount l()
	{
		return getUnitPrice();
	}

	void l(Amount value) throws Exception
	{
		setDiscGross(value);
	}

	void m(Amount value) throws Exception
	{
		setUnitPrice(value);
	}

	/**
	 * Through setReserve, which commits every holder and swallows a failure.
	 */
	void n(Amount value)
	{
		setReserve(value);
	}

	Amount o()
	{
		return getBaseAmount();
	}

	void o(Amount value) throws Exception
	{
		setBaseAmount(value);
	}

	Amount p()
	{
		return getExtraAmount();
	}

	void p(Amount value) throws Exception
	{
		setExtraAmount(value);
	}

	String s()
	{
		return getCode();
	}

	VatRate t() throws Exception
	{
		return getVatRate();
	}

	void t(Amount value) throws Exception
	{
		setRefQty(value);
	}

	Amount u()
	{
		return getRefQty();
	}

	void u(Amount value) throws Exception
	{
		setNetAmount(value);
	}

	void v(Amount value) throws Exception
	{
		setDiscount(value);
	}

	void w(Amount value) throws Exception
	{
		setDiscountValue(value);
	}

	void x(Amount value) throws Exception
	{
		setGrossAmount(value);
	}

	Amount y()
	{
		return getDiscGross();
	}

	void y(Amount value) throws Exception
	{
		setNetLine(value);
	}

	void z(Amount value) throws Exception
	{
		setGrossLine(value);
	}

	// The names the basket, receipt, sales document and print data call a line by.
	ConfigScope getItemId()
	{
		return getConfigScope();
	}

	int getItemNumber()
	{
		return getId();
	}

	Amount getOriginalQuantity()
	{
		return getRefQty();
	}

	Integer getReferenceLine()
	{
		return getIndexOverride();
	}

	/**
	 * Replaces configScope, the scope whose isEnabled recalculate checks before rewriting a
	 * component's price.
	 */
	void setSavedItemId(ConfigScope value)
	{
		setConfigScope(value);
	}

	Amount getChangedRetailPrice()
	{
		return getExtraResult();
	}

	/**
	 * Stores extraResult without recalculation or commit.
	 */
	void setChangedRetailPrice(Amount value)
	{
		setExtraResult(value);
	}

	Amount getCorrectedTotalPurchaseGross()
	{
		return getNetLine();
	}

	void setCorrectedTotalPurchaseGross(Amount value) throws Exception
	{
		setNetLine(value);
	}

	Amount getCorrectedTotalPurchaseNet()
	{
		return getGrossLine();
	}

	void setCorrectedTotalPurchaseNet(Amount value) throws Exception
	{
		setGrossLine(value);
	}

	int getDocumentType()
	{
		return getActionCode();
	}

	void setDocumentType(int value)
	{
		setActionCode(value);
	}

	Integer getIndex()
	{
		return getIndexOverride();
	}

	void setIndex(Integer value)
	{
		setIndexOverride(value);
	}

	ConfigScope[] getLots()
	{
		return getScopes();
	}

	void setLots(ConfigScope[] scopes)
	{
		setScopes(scopes);
	}

	/**
	 * Changes the reference quantity through setRefQty, with recalculation and commit.
	 */
	void setOriginalQuantity(Amount value) throws Exception
	{
		setRefQty(value);
	}

	DeliveryProduct getProductLink() throws Exception
	{
		return getProduct();
	}

	void setProductLink(DeliveryProduct value) throws Exception
	{
		setProduct(value);
	}

	Amount getPurchaseGross()
	{
		return getNetAmount();
	}

	void setPurchaseGross(Amount value) throws Exception
	{
		setNetAmount(value);
	}

	Amount getPurchaseNet()
	{
		return getGrossAmount();
	}

	void setPurchaseNet(Amount value) throws Exception
	{
		setGrossAmount(value);
	}

	Amount getRetailNet()
	{
		return getNetPrice();
	}

	Amount getRetailNetPrice()
	{
		return getNetPrice();
	}

	void setRetailNet(Amount value) throws Exception
	{
		setNetPrice(value);
	}

	void setRetailGross(Amount value) throws Exception
	{
		setGrossPrice(value);
	}

	boolean isActive()
	{
		return isAutoCalc();
	}

	void setActive(boolean value)
	{
		setAutoCalc(value);
	}

	/**
	 * Changes unitPrice through setUnitPrice, so the applier hears about the new count when one is
	 * set.
	 */
	void setCorrectedQuantity(Amount value) throws Exception
	{
		setUnitPrice(value);
	}

	/**
	 * Through setSuspended: true holds recalculation back, and a later false runs it once without
	 * committing.
	 */
	void setNew(boolean value) throws Exception
	{
		setSuspended(value);
	}

	void setOldRetailNet(Amount value) throws Exception
	{
		setGrossPriceBase(value);
	}

	/**
	 * Same effect as setSavedItemId: replaces configScope.
	 */
	void setReceiptItemId(ConfigScope value)
	{
		setConfigScope(value);
	}

	String getComment1()
	{
		return getCodeAlpha();
	}

	String getComment2()
	{
		return getCodeBeta();
	}

	// The names the basket (BasketLineAccessor) calls a line by.

	boolean hasQuantity()
	{
		// True whenever the quantity holder returns a value; the constructor sets it to one.
		return getQuantity() != null;
	}

	ConfigScope getProductId() throws Exception
	{
		return getProduct().getId();
	}

	/**
	 * Parses the unit id's string form, so an id whose text is not a whole number throws
	 * NumberFormatException; a missing product throws first.
	 */
	Integer getUnitId() throws Exception
	{
		return Integer.valueOf(getProduct().getUnit().getId().toString());
	}

	Amount getOriginalValue()
	{
		return getDiscNet();
	}

	/**
	 * Stores the position as typeCode through setNumber.
	 */
	void setPosition(int position)
	{
		setNumber(Integer.valueOf(position));
	}

	Amount getRemainingQuantity()
	{
		return reserve.get();
	}

	/**
	 * Reads roundUp, the flag that takes the summary VAT from the rounded line value.
	 */
	boolean isRetailVatFromValue()
	{
		return roundUp.get();
	}

	// The names the print data (DocumentPrintData) calls a line by.

	boolean isPrintable()
	{
		return isAutoCalc();
	}

	Amount getComponentRatio()
	{
		return getQuantity();
	}

	/** On a line of a type that takes the stock in (SqlMiniMarketStorage.RECEIPT_TYPES), its quantity. */
	Amount getIncome()
	{
		return SqlMiniMarketStorage.RECEIPT_TYPES.contains(getActionCode()) ? getProductCount() : getBaseAmount();
	}

	/** On a line of a type that takes the stock out (SqlMiniMarketStorage.ISSUE_TYPES), its quantity. */
	Amount getOutflow()
	{
		return SqlMiniMarketStorage.ISSUE_TYPES.contains(getActionCode()) ? getProductCount() : getExtraAmount();
	}

	Amount getNetCorrection()
	{
		return getDiscNet();
	}

	Amount getGrossCorrection()
	{
		return getDiscGross();
	}

	Amount getPurchaseGrossValue()
	{
		return getPurchaseBruttoValue();
	}

	Amount getPurchaseNetValue()
	{
		return getPurchaseNettoValue();
	}

	Amount getPurchaseGrossCorrection()
	{
		return getNetPriceOrig();
	}

	Amount getPurchaseNetCorrection()
	{
		return getGrossPriceOrig();
	}

	Amount getPurchaseGrossAfterCorrection()
	{
		return getPurchaseBruttoValue();
	}

	Amount getPurchaseNetAfterCorrection()
	{
		return getPurchaseNettoValue();
	}

	Amount getPurchaseNetPrice()
	{
		return getPriceNettoPurchase();
	}

	Amount getVatValue()
	{
		return getRetailVatValue();
	}

	// The names the stored sales document (SalesDocument) calls a line by.

	Amount getCorrectedNet()
	{
		return getGrossLine();
	}

	void setPaymentGross(Amount value) throws Exception
	{
		setNetBase(value);
	}

	void setServiceNet(Amount value) throws Exception
	{
		setGrossBase(value);
	}

	// The name the document's printout calls the manufacturer by.
	String getManufacturerName() throws Exception
	{
		return getProduct().getManufacturerName();
	}

	// The names the receipt made from a document (FiscalReceipt) calls a line by.

	void setSource(ConfigScope value)
	{
		setSecondaryScope(value);
	}

	void setMargin(Amount value) throws Exception
	{
		setDiscountValue(value);
	}

	void setPrice(Amount value) throws Exception
	{
		setRetailNet(value);
	}

	void setAmount(Amount value) throws Exception
	{
		setRetailGross(value);
	}

	// The line's quantity (its count, the unit's multiplier back at one).
	void setQuantityValue(BigDecimal value) throws Exception
	{
		setQuantity(Amounts.ONE);
		// Two separate recalculate and commit rounds run; e.g. value 3 leaves quantity 1 and
		// unitPrice 3, so baseQty is 3, and only the second round can report a unitPrice change.
		setUnitPrice(Amounts.of(value));
	}

	void setNegativeQuantity(Amount value) throws Exception
	{
		// Despite the name, stores the value as it is through setQuantity; the sign is the
		// caller's.
		setQuantity(value);
	}

	void setType(int value)
	{
		setActionCode(value);
	}

	void finish()
	{
		// Commits every holder without recalculating.
		commit();
	}

	boolean isSold()
	{
		return isActive();
	}

	Amount getTotalGross()
	{
		return getGrossValue();
	}

	Amount getTotalNet()
	{
		return getNetValue();
	}

	/**
	 * Needs a product; without one getProduct throws.
	 */
	MeasureUnit getUnit() throws Exception
	{
		return getProduct().getUnit();
	}

	// The names the stocktaking printout (InventoryPrintTable) calls a line by.

	VatRate getTax() throws Exception
	{
		return getVatRate();
	}

	Amount getPriceGross()
	{
		return getGrossPrice();
	}

	Amount getPriceNet()
	{
		return getNetPrice();
	}

	Amount getAltPriceGross()
	{
		return getPriceBrutto();
	}

	Amount getAltPriceNet()
	{
		return getPurchaseNetPrice();
	}

	Amount getAltGrossValue()
	{
		return getPurchaseGrossValue();
	}

	Amount getAltNetValue()
	{
		return getPurchaseNetValue();
	}

	/**
	 * The customer's order number of the line, which the text form of the VAT invoice
	 * (VatInvoice) collects when the document has none: a line of this program keeps none.
	 */
	String getOrderNumber()
	{
		return null;
	}
}
