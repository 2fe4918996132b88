/*
 * Stock document whose two constructors pass the manager, source document and search settings to
 * the parent with a null argument, then set the warehouse from the manager's warehouse field;
 * applying an amount is left entirely to the parent.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.LinkMode;

public class InventoryDocument extends StockDocument implements AmountHandler
{
	InventoryDocument(DocumentManager manage, DeliveryDocument sourceDocument, int firstLine, boolean backward, LotNumberSearchMode searchMode) throws Exception
	{
		super(manage, sourceDocument, firstLine, null, backward, searchMode);
		super.setWarehouse(manage.warehouse);
	}

	InventoryDocument(DocumentManager manage, DeliveryDocument sourceDocument, LineItem lineItem)
	{
		super(manage, sourceDocument, lineItem, null, false, LotNumberSearchMode.NO, LinkMode.NONE);
		super.setWarehouse(manage.warehouse);
	}

	@Override
	public void applyAmount(Amount amount) throws DocumentException
	{
		super.applyAmount(amount);
	}
}
