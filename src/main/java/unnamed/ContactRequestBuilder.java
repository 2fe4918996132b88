package unnamed;

import org.json.JSONObject;

/**
 * The body of an address-book entry saved at the courier: a sender's address in the sender form,
 * a receiver's in the receiver form.
 */
public class ContactRequestBuilder {

	private final Address address;
	private final boolean receiver;

	public ContactRequestBuilder(Address address, boolean receiver) {
		this.address = address;
		this.receiver = receiver;
	}

	public JSONObject buildContactRequest() {
		// true gives the receiver form, false the sender form.
		return receiver ? address.toReceiverJson() : address.toSenderJson();
	}
}
