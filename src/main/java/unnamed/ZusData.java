package unnamed;

/**
 * The social-insurance (ZUS) part of a transfer: the payer's NIP, the supplementary identifier, the
 * payment type, the declaration and its number, the decision number.
 */
public class ZusData {

	/**
	 * The fields are public and unchecked, so any of them may be null or empty when toNode runs.
	 */
	public String taxId;
	public String identifierType;
	public String identifierValue;
	public String paymentType;
	public String declaration;
	public String declarationNumber;
	public String decisionNumber;

	public RequestNode toNode() {
		// Each field is added under its own name in this fixed order, null fields included.
		RequestNode node = new RequestNode("zusData", "");
		PaymentDialogs.addTextField(node, "taxId", taxId);
		PaymentDialogs.addTextField(node, "identifierType", identifierType);
		PaymentDialogs.addTextField(node, "identifierValue", identifierValue);
		PaymentDialogs.addTextField(node, "paymentType", paymentType);
		PaymentDialogs.addTextField(node, "declaration", declaration);
		PaymentDialogs.addTextField(node, "declarationNumber", declarationNumber);
		PaymentDialogs.addTextField(node, "decisionNumber", decisionNumber);
		return node;
	}
}
