/*
 * Holds the card number and tax number the cashier entered, handed out through the ClientSelection
 * getters; the owning session is stored but not read here.
 */
package unnamed;

class CustomerSelection implements ClientSelection 
{
	final SimulatedFleetOperation owner;
	final String cardNumber;
	final String nipNumber;
	
	CustomerSelection(SimulatedFleetOperation owner, String cardNumber, String nipNumber)
	{
		this.owner = owner;
		this.cardNumber = cardNumber;
		this.nipNumber = nipNumber;
	}	
	
	@Override
	public String getCardNumber() {
		return cardNumber;
	}

	@Override
	public String getNipNumber() {
		return nipNumber;
	}
}
