package unnamed;

class CustomerSelection implements ClientSelection 
{
	final PaymentTransaction owner;
	final String cardNumber;
	final String nipNumber;
	
	CustomerSelection(PaymentTransaction owner, String cardNumber, String nipNumber)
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
