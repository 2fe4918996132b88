package unnamed;

import java.util.List;

/**
 * The data of the text form of a VAT invoice ({@link VatInvoice}): its header values, totals,
 * payments and the views that print its lines, VAT block and footer as text.
 */
public interface InvoiceData
{
	String getSplitPaymentNote();

	String getTypeName();

	ConfigScope getDocumentSettings();

	String getDocumentNumber();

	/**
	 * The paid totals and the payment schedule are typed DateFormatter.
	 */
	DateFormatter getPaidTotal();

	DateFormatter getPaidTotalAlt();

	String getEmptyNote();

	boolean isFlagged();

	String getOwner();

	String getDocumentId();

	Amount getPaidValue();

	Amount getSignatureTotal();

	Amount getPackageValue();

	Amount getZeroValue();

	Amount getBalance();

	Amount getBalanceWithPackage();

	Amount getPaidAmount();

	Amount getRemainingAmount();

	String getEmptyText();

	String getNullValue();

	boolean isAvailable();

	String getBankName();

	String getBankAccount();

	String getBankCode();

	PaymentPlan[] getPaymentMethods();

	PaymentTerm getPaymentKind();

	DateFormatter getPaymentSchedule();

	String getPaymentSummary();

	LinesView getLinesView();

	FooterView getFooterView();

	VatView getVatView();

	/**
	 * Product, package and service lines are kept in separate lists. Package and service lines
	 * each have their own net total.
	 */
	List<InvoiceItem> getProductLines();

	List<InvoiceExtraItem> getPackageLines();

	Amount getPackageNetTotal();

	List<InvoiceExtraItem> getServiceLines();

	Amount getServiceNetTotal();

	VatLine[] getRates();

	/**
	 * Totals over all lines, as opposed to the per-group net totals above.
	 */
	Amount getNetTotal();

	Amount getVatTotal();

	Amount getGrossTotal();

	String getNote();

	String getEmptyTextOther();

	String getOrderNote();

	String getOuterOrderNumber();

	Amount getOuterOrderBrutto();

	String getEmptyTextAlt();
}
