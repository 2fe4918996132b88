package unnamed;

/**
 * A person of a bill payment: the client paying or the recipient of a transfer. Fields left null or
 * empty are not sent.
 */
public class ClientData {

	/**
	 * All fields start null.
	 */
	public String name;
	public String street;
	public String houseNumber;
	public String flatNumber;
	public String postCode;
	public String city;
	public String phoneNumber;
	public String idDocumentType;
	public String idDocumentNumber;

	/** The data as a node of the name. */
	public RequestNode toNode(String nodeName) {
		// Fields are added in this fixed order; the node's own text is empty.
		RequestNode node = new RequestNode(nodeName, "");
		PaymentDialogs.addTextField(node, "name", name);
		PaymentDialogs.addTextField(node, "street", street);
		PaymentDialogs.addTextField(node, "houseNumber", houseNumber);
		PaymentDialogs.addTextField(node, "flatNumber", flatNumber);
		PaymentDialogs.addTextField(node, "postCode", postCode);
		PaymentDialogs.addTextField(node, "city", city);
		PaymentDialogs.addTextField(node, "phoneNumber", phoneNumber);
		PaymentDialogs.addTextField(node, "idDocumentType", idDocumentType);
		PaymentDialogs.addTextField(node, "idDocumentNumber", idDocumentNumber);
		return node;
	}
}
