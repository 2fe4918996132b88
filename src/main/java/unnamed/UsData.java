package unnamed;

/**
 * The tax-office (US) part of a transfer: the identifier's kind and value, the form symbol, the
 * liability, the period type and the parts of the period that apply to it ("" for the others).
 */
public class UsData {

	public String identifierKind;
	/** The identifier's value (its length is checked by its kind). */
	public String identifierLength;
	public String formSymbol;
	public String liabilityId;
	public String periodType;
	public String year;
	public String halfYear;
	public String quarter;
	public String month;
	public String decade;
	public String day;

	public RequestNode toNode() {
		// Every field is added, in this fixed order. The period parts that do not apply hold "",
		// as the class comment says.
		RequestNode node = new RequestNode("usData", "");
		PaymentDialogs.addTextField(node, "identifierKind", identifierKind);
		// The field identifierLength goes out under the tag "identifier". Renaming either side
		// changes the request.
		PaymentDialogs.addTextField(node, "identifier", identifierLength);
		PaymentDialogs.addTextField(node, "formSymbol", formSymbol);
		PaymentDialogs.addTextField(node, "liabilityId", liabilityId);
		PaymentDialogs.addTextField(node, "periodType", periodType);
		PaymentDialogs.addTextField(node, "year", year);
		PaymentDialogs.addTextField(node, "halfYear", halfYear);
		PaymentDialogs.addTextField(node, "quarter", quarter);
		PaymentDialogs.addTextField(node, "month", month);
		PaymentDialogs.addTextField(node, "decade", decade);
		PaymentDialogs.addTextField(node, "day", day);
		return node;
	}
}
