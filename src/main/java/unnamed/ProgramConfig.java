package unnamed;

import java.awt.Font;

/**
 * The sale configuration of the station: how receipts and invoices are created, paid, printed
 * and shown, and the reports over the database. Implemented by the documents area from the
 * station parameters.
 */
public interface ProgramConfig {

	/**
	 * getTaxOptions and getReceiptType share a type, as do getPriceOptions and getReceiptTemplate,
	 * but they are separate settings.
	 */
	ReceiptPrintMode getTaxOptions();

	PriceRoundingMode getPriceOptions();

	boolean isPrintDuplicate();

	boolean isSplitReceipt();

	boolean isSeparateVat();

	boolean isRoundTotal();

	boolean isPrintSummary();

	boolean isOverrideStock();

	boolean isKeepOpen();

	boolean isCashCredit();

	Amount getMinAmount();

	Amount getMaxAmount();

	boolean isAutoReceipt();

	boolean isRequireCustomer();

	boolean isAutoPrint();

	boolean isShowTotals();

	boolean isPrepaid();

	boolean isForceSale();

	SplitStrategy getSplitStrategy();

	int getDecimalPlaces();

	boolean isOverrideTax();

	boolean isTableDialogEnabled();

	ReceiptPrintMode getReceiptType();

	PriceRoundingMode getReceiptTemplate();

	boolean isPaymentCardAllowed();

	boolean isPaymentCashAllowed();

	boolean isMultiplePaymentAllowed();

	boolean isBonusCardAllowed();

	boolean isFiscalPrinterAllowed();

	boolean isFiscalInvoiceAllowed();

	boolean isDiscountAllowed();

	boolean isAfterRoundAllowed();

	/**
	 * These limits are separate settings from getMinAmount and getMaxAmount; nothing here ties the
	 * two pairs together.
	 */
	Amount getMinTransactionValue();

	Amount getMaxTransactionValue();

	boolean isAskTips();

	boolean isClosePaymentDialog();

	boolean isRevertSteps();

	boolean isVerifyId();

	boolean isPrintOnPos();

	int getReceiptRemarks();

	boolean isBackgroundWorkerEnabled();

	Font getFont();

	ReceiptOption getReceiptTabOption();

	Font getReportParamsFont();

	boolean isTouchMode();

	boolean useReceiptListener();

	boolean isCouponButtonsEnabled();

	/**
	 * The rule coupons are checked with; empty when coupons are not checked.
	 */
	String getCouponValidation();

	boolean isCustomerCardEnabled();

	ReportSource getReportSource();

	/**
	 * The options the cash documents (pay-in, pay-out, safe) are made with.
	 */
	Object getCashDocumentOptions();

	/**
	 * The warehouse the station's stock documents and stocktaking work on.
	 */
	ConfigScope getWarehouse();

	/** The payment options payment contexts are made with. */
	PaymentOptions getPaymentOptions();

	/**
	 * Delegates to getPaymentOptions unless an implementation overrides it.
	 */
	default PaymentOptions dM() {
		return getPaymentOptions();
	}

	/** The settings of the document list's table. */
	pl.com.galnolix.pcpos7.application.main.TableSettings getDocumentListSettings();
}
