/*
 * Adapts one DeliveryItem of a DeliveryDocument to the price engine's line interface. Getters read
 * the item and setters change it, rethrowing any failure as PriceSourceException. The document
 * only takes the item back in recalculate. A line built by index starts as a stored line. A line
 * built from a bare item has index -1 and is added on its first recalculate; after that, its index
 * points at the added line. Lot allocation draws on the lot store held by the editor.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.SplitMode;

/**
 * A line of the editor's document: either a stored line by its index or a new line, which is
 * added to the document when it is first recalculated.
 */
class BasketLineImpl implements PriceBasketLine
{
	/**
	 * The editor whose lotStore allocateLots draws from.
	 */
	final DeliveryDocumentEditor editor;
	final DeliveryDocument document;
	final DeliveryItem item;
	final PriceSource receiptHelper;
	final boolean allowEdit;
	final boolean stockMode;
	/**
	 * Set only by the item constructor; the index constructor passes null.
	 */
	final SplitMode split;
	/** Index in the document, or -1 for a line not yet added. */
	int index;

	/**
	 * The item at index is read from the document, and the index is then set, overwriting the -1
	 * the delegated constructor stored. A failure of getItem is thrown unchanged.
	 */
	BasketLineImpl(DeliveryDocumentEditor editor, DeliveryDocument document, int index, PriceSource receiptHelper, boolean allowEdit, boolean stockMode) throws Exception
	{
		this(editor, document, document.getItem(index), receiptHelper, allowEdit, stockMode, null);
		this.index = index;
	}

	/**
	 * Index starts at -1, so the first recalculate adds the item to the document as a new line.
	 */
	BasketLineImpl(DeliveryDocumentEditor editor, DeliveryDocument document, DeliveryItem item, PriceSource receiptHelper, boolean allowEdit, boolean stockMode, SplitMode split)
	{
		this.editor = editor;
		this.document = document;
		this.item = item;
		this.receiptHelper = receiptHelper;
		this.allowEdit = allowEdit;
		this.stockMode = stockMode;
		this.split = split;
		this.index = -1;
	}

	@Override
	public Amount getQuantity()
	{
		return item.getUnitPrice();
	}

	@Override
	public void setQuantity(Amount quantity) throws PriceSourceException
	{
		try
		{
			item.setUnitPrice(quantity);
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public DeliveryProduct getProduct() throws PriceSourceException
	{
		try
		{
			return item.getProduct();
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public ConfigScope getProductId() throws PriceSourceException
	{
		// Goes through getProduct, so a failing item lookup arrives already wrapped in
		// PriceSourceException.
		return getProduct().getId();
	}

	@Override
	public Amount getPrice()
	{
		return item.getGrossPrice();
	}

	@Override
	public void setPrice(Amount price) throws PriceSourceException
	{
		// Like the other setters, any failure of the item is rethrown with its message and cause,
		// so callers handle only PriceSourceException.
		try
		{
			item.setGrossPrice(price);
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public Amount getTaxRate() throws PriceSourceException
	{
		try
		{
			return item.getVatRate().getRate();
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	/**
	 * Recalculates the line and puts it into the document: a new line is added, a stored one
	 * replaced at its index.
	 */
	@Override
	public void recalculate(boolean now) throws PriceSourceException
	{
		// The item is recalculated before it goes into the document, so the document receives the
		// recalculated values. The index returned by addItem is kept, which makes a second call
		// replace that line rather than add a duplicate. A failure inside addItem leaves index at
		// -1.
		try
		{
			item.recalculate();
			if (index < 0)
				index = document.addItem(item, now);
			else
				document.setItem(index, item, now);
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public void setProduct(DeliveryProduct product) throws PriceSourceException
	{
		try
		{
			item.setProduct(product);
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public void setItemId(ConfigScope itemId)
	{
		item.setConfigScope(itemId);
	}

	@Override
	public void setReference(String reference)
	{
		item.setTagValue(reference);
	}

	@Override
	public ConfigScope getReceiptItemId()
	{
		return item.getSecondaryScope();
	}

	@Override
	public boolean isRetailVatFromValue()
	{
		return item.isRetailVatFromValue();
	}

	@Override
	public VatRate getVatRate() throws PriceSourceException
	{
		try
		{
			return item.getVatRate();
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public void setVatRate(VatRate rate) throws PriceSourceException
	{
		try
		{
			item.setVatRate(rate);
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public LineDiscount getDiscount()
	{
		// Built anew on each call from the item's current discount type and discount value.
		return new LineDiscount(item.getDiscountType(), item.getDiscountValue());
	}

	@Override
	public void setDiscountType(DiscountType type) throws PriceSourceException
	{
		try
		{
			item.setDiscountType(type);
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public void setDiscountValue(Amount value) throws PriceSourceException
	{
		try
		{
			item.setDiscountValue(value);
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public String getDescription()
	{
		return item.getComment();
	}

	@Override
	public void setDescription(String description)
	{
		item.setComment(description);
	}

	@Override
	public String getExternalId()
	{
		return item.getExternalId();
	}

	@Override
	public ComponentItem[] allocateLots(ConfigScope documentId, ConfigScope productId, Amount sellingValue) throws PriceSourceException
	{
		try
		{
			// The lot store is asked for the product under this document, with the amount
			// getQuantity returns. Every lot it gives back then takes sellingValue as its price.
			// Any failure, including one while pricing a lot, is rethrown as PriceSourceException.
			ComponentItem[] lots = editor.lotStore.allocate(documentId, new SaleRequest(productId, getQuantity()));
			for (ComponentItem lot : lots)
				lot.setPrice(sellingValue);
			return lots;
		}
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(), e);
		}
	}

	@Override
	public ComponentItem allocateLot(ConfigScope lotId, Amount quantity)
	{
		// Only builds a LotAllocation from the two arguments; nothing here touches the editor's
		// lot store.
		return new LotAllocation(lotId, quantity);
	}
}
