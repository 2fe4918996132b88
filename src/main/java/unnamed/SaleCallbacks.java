/*
 * Sale-document callbacks that pass date resolution and the permission check to the client's user
 * interface, keeping a reference to the payment transaction they were made for.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.Client;

class SaleCallbacks implements SaleDocumentCallbacks
{
	final PaymentTransaction2 transaction;
	@Override
	public int resolve(final DateFormatter dateFormatter) {
		return Client.getUserInterface().resolve(dateFormatter);
	}
	@Override
	public boolean isAllowed() {
		return Client.getUserInterface().isAllowed();
	}
	SaleCallbacks(final PaymentTransaction2 transaction) {
		super();
		this.transaction = transaction;
	}
}
