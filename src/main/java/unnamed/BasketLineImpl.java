package unnamed;

import pl.com.galnolix.pcpos7.application.main.SplitMode;

/**
 * A line of the editor's document: either a stored line by its index or a new line, which is
 * added to the document when it is first recalculated.
 */
class BasketLineImpl implements BasketLine
{
	final DeliveryDocumentEditor editor;
	final DeliveryDocument document;
	final DeliveryItem item;
	final PriceSource receiptHelper;
	final boolean allowEdit;
	final boolean stockMode;
	final SplitMode split;
	/** Index in the document, or -1 for a line not yet added. */
	int index;

	BasketLineImpl(DeliveryDocumentEditor editor, DeliveryDocument document, int index, PriceSource receiptHelper, boolean allowEdit, boolean stockMode) throws Exception
	{
		this(editor, document, document.getItem(index), receiptHelper, allowEdit, stockMode, null);
		this.index = index;
	}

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
		return item.getQuantity();
	}

	@Override
	public void setQuantity(Amount quantity) throws PriceSourceException
	{
		try
		{
			item.setQuantity(quantity);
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
		return getProduct().getId();
	}

	@Override
	public Amount getPrice()
	{
		return item.getNetPrice();
	}

	@Override
	public void setPrice(Amount price) throws PriceSourceException
	{
		try
		{
			item.setNetPrice(price);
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
}
