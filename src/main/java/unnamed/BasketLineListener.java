package unnamed;

/**
 * Klasa obsluguje item zmiany 
 * 
 *
 */
public class BasketLineListener implements ChangeApplier
{
	/** 
	 * Parent tag 
	 */	
	final DeliveryDocumentEditor basket;
		
	/**
	 * Konstruktor
	 */
	public BasketLineListener(DeliveryDocumentEditor basket)
	{
		// Parent
		this.basket=basket;
	}

	/**
	 * Forwards each item change straight to the editor's price change handling, with quantity and
	 * price passed unchanged.
	 */
	@Override
	public void applyChange(DeliveryItem line,Amount qty,Amount price) throws Exception
	{
		// Procesuj zmian
		basket.updateReservedQuantity(line,qty,price);
	}

}
