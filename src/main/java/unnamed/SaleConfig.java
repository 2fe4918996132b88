/*
 * Answers each sale setting by reading the settings store afresh on every call, so nothing is
 * cached and a changed value shows on the next call. Switches go through flag, enum settings are
 * stored by constant name and parsed with valueOf, and amounts are parsed from their text by
 * Amounts.of. A few answers come from the Swing look-and-feel, the application's database or the
 * main window rather than from the file.
 */
package unnamed;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * The station's sale configuration from the settings file's [Sale] section (each switch off and
 * each amount zero unless set; the receipt-tab option is [Pos] ReceiptOption). The reports' source
 * is the database's report service; the options of the warehouse, payments and document lists come
 * with their parts; the cash documents take none. As the receipt views' settings, the views take the main window's look.
 */
public class SaleConfig implements ProgramConfig, UiFactory {

	/**
	 * Every key is read from this section except ReceiptOption and Warehouse, which are read from
	 * the Pos section.
	 */
	private static final String SECTION = "Sale";

	private final ConnectionControl settings;

	public SaleConfig(ConnectionControl settings) {
		this.settings = settings;
	}

	/**
	 * Every boolean switch goes through here, so a key that is absent reads as off.
	 */
	private boolean flag(String key) {
		return settings.getBoolean(SECTION, key, false);
	}

	@Override
	public ReceiptPrintMode getTaxOptions() {
		// The stored text must be a ReceiptPrintMode constant name exactly as written, since
		// Enum.valueOf is case-sensitive and throws IllegalArgumentException for any other text;
		// an absent key gives YES.
		return ReceiptPrintMode.valueOf(settings.getString(SECTION, "TaxOptions", ReceiptPrintMode.YES.name()));
	}

	@Override
	public PriceRoundingMode getPriceOptions() {
		return PriceRoundingMode.valueOf(settings.getString(SECTION, "PriceOptions", PriceRoundingMode.NO.name()));
	}

	@Override
	public boolean isPrintDuplicate() {
		return flag("PrintDuplicate");
	}

	@Override
	public boolean isSplitReceipt() {
		return flag("SplitReceipt");
	}

	@Override
	public boolean isSeparateVat() {
		return flag("SeparateVat");
	}

	@Override
	public boolean isRoundTotal() {
		return flag("RoundTotal");
	}

	@Override
	public boolean isPrintSummary() {
		return flag("PrintSummary");
	}

	@Override
	public boolean isOverrideStock() {
		return flag("OverrideStock");
	}

	@Override
	public boolean isKeepOpen() {
		return flag("KeepOpen");
	}

	@Override
	public boolean isCashCredit() {
		return flag("CashCredit");
	}

	@Override
	public Amount getMinAmount() {
		// An unset limit is read from the text "0", so it comes back as a zero amount rather than
		// null.
		return Amounts.of(settings.getString(SECTION, "MinAmount", "0"));
	}

	@Override
	public Amount getMaxAmount() {
		return Amounts.of(settings.getString(SECTION, "MaxAmount", "0"));
	}

	@Override
	public boolean isAutoReceipt() {
		return flag("AutoReceipt");
	}

	@Override
	public boolean isRequireCustomer() {
		return flag("RequireCustomer");
	}

	@Override
	public boolean isAutoPrint() {
		return flag("AutoPrint");
	}

	@Override
	public boolean isShowTotals() {
		return flag("ShowTotals");
	}

	@Override
	public boolean isPrepaid() {
		return flag("Prepaid");
	}

	@Override
	public boolean isForceSale() {
		return flag("ForceSale");
	}

	@Override
	public SplitStrategy getSplitStrategy() {
		// As with the other enum settings, an unknown name throws IllegalArgumentException; an
		// absent key gives VDPR_STANDARD.
		return SplitStrategy.valueOf(settings.getString(SECTION, "SplitStrategy", SplitStrategy.VDPR_STANDARD.name()));
	}

	@Override
	public int getDecimalPlaces() {
		// Two places when the key is absent.
		return settings.getInt(SECTION, "DecimalPlaces", 2);
	}

	@Override
	public boolean isOverrideTax() {
		return flag("OverrideTax");
	}

	@Override
	public boolean isTableDialogEnabled() {
		return flag("TableDialogEnabled");
	}

	@Override
	public ReceiptPrintMode getReceiptType() {
		// ReceiptType uses the same enum as TaxOptions, and ReceiptTemplate the same as
		// PriceOptions, but each key is stored and read on its own.
		return ReceiptPrintMode.valueOf(settings.getString(SECTION, "ReceiptType", ReceiptPrintMode.YES.name()));
	}

	@Override
	public PriceRoundingMode getReceiptTemplate() {
		return PriceRoundingMode.valueOf(settings.getString(SECTION, "ReceiptTemplate", PriceRoundingMode.NO.name()));
	}

	@Override
	public boolean isPaymentCardAllowed() {
		return flag("PaymentCardAllowed");
	}

	@Override
	public boolean isPaymentCashAllowed() {
		return flag("PaymentCashAllowed");
	}

	@Override
	public boolean isMultiplePaymentAllowed() {
		return flag("MultiplePaymentAllowed");
	}

	@Override
	public boolean isBonusCardAllowed() {
		return flag("BonusCardAllowed");
	}

	@Override
	public boolean isFiscalPrinterAllowed() {
		return flag("FiscalPrinterAllowed");
	}

	@Override
	public boolean isFiscalInvoiceAllowed() {
		return flag("FiscalInvoiceAllowed");
	}

	@Override
	public boolean isDiscountAllowed() {
		return flag("DiscountAllowed");
	}

	@Override
	public boolean isAfterRoundAllowed() {
		return flag("AfterRoundAllowed");
	}

	@Override
	public Amount getMinTransactionValue() {
		return Amounts.of(settings.getString(SECTION, "MinTransactionValue", "0"));
	}

	@Override
	public Amount getMaxTransactionValue() {
		return Amounts.of(settings.getString(SECTION, "MaxTransactionValue", "0"));
	}

	@Override
	public boolean isAskTips() {
		return flag("AskTips");
	}

	@Override
	public boolean isClosePaymentDialog() {
		return flag("ClosePaymentDialog");
	}

	@Override
	public boolean isRevertSteps() {
		return flag("RevertSteps");
	}

	@Override
	public boolean isVerifyId() {
		return flag("VerifyId");
	}

	@Override
	public boolean isPrintOnPos() {
		return flag("PrintOnPos");
	}

	@Override
	public int getReceiptRemarks() {
		return settings.getInt(SECTION, "ReceiptRemarks", 0);
	}

	@Override
	public boolean isBackgroundWorkerEnabled() {
		return flag("BackgroundWorkerEnabled");
	}

	@Override
	public Font getFont() {
		// Taken from the installed look-and-feel, not from the settings file; getReportParamsFont
		// returns the same label font.
		return UIManager.getFont("Label.font");
	}

	@Override
	public ReceiptOption getReceiptTabOption() {
		return ReceiptOption.valueOf(settings.getString("Pos", "ReceiptOption", ReceiptOption.NO.name()));
	}

	@Override
	public Font getReportParamsFont() {
		return UIManager.getFont("Label.font");
	}

	@Override
	public boolean isTouchMode() {
		return flag("TouchMode");
	}

	@Override
	public boolean useReceiptListener() {
		return flag("ReceiptListener");
	}

	@Override
	public boolean isCouponButtonsEnabled() {
		return flag("CouponButtonsEnabled");
	}

	@Override
	public String getCouponValidation() {
		return settings.getString(SECTION, "CouponValidation", "");
	}

	@Override
	public boolean isCustomerCardEnabled() {
		return flag("CustomerCardEnabled");
	}

	@Override
	public ReportSource getReportSource() {
		// The database's report service is cast on every call, so a service of another type fails
		// here with ClassCastException.
		return (ReportSource) pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getReportService();
	}

	@Override
	public Object getCashDocumentOptions() {
		return null;
	}

	@Override
	public ConfigScope getWarehouse() {
		// The warehouse number, 1 when the key is absent, is turned into a scope by the
		// application's id converter.
		return AppContext.getIdConverter().toScope(settings.getInt("Pos", "Warehouse", 1));
	}

	/** The sale sets no payment options of its own: a payment context gets none. */
	@Override
	public PaymentOptions getPaymentOptions() {
		// The empty body compiles only because every PaymentOptions method has a default, and
		// those defaults are what callers get; each call returns a new instance.
		return new PaymentOptions() {
		};
	}

	@Override
	public pl.com.galnolix.pcpos7.application.main.TableSettings getDocumentListSettings() {
		// Callers get UnsupportedOperationException rather than a default value, so code that asks
		// a sale configuration for these settings must handle or avoid the exception.
		throw new UnsupportedOperationException("Brak ustawień: DocumentListSettings");
	}

	// --- the receipt views

	@Override
	public String getKeyboardLayout() {
		return settings.getString(SECTION, "KeyboardLayout", "");
	}

	@Override
	public String getTextKeyboardLayout() {
		return settings.getString(SECTION, "TextKeyboardLayout", "");
	}

	@Override
	public ViewSettings getReceiptViewSettings() {
		// Read from the main window on each call, so the receipt views and the dialogs follow its
		// current view settings.
		return AppSettings.getMainFrame().getViewSettings();
	}

	@Override
	public boolean isHideUnknownProducts() {
		return flag("HideUnknownProducts");
	}

	@Override
	public ViewSettings getDialogSettings() {
		return AppSettings.getMainFrame().getViewSettings();
	}

	@Override
	public java.awt.Component createCashDocumentDialog(MainAppFrame owner, CashDocument document, boolean safe,
			boolean editable) {
		// Builds the dialog with the main window as its owner, for the given document, editable or
		// not as asked.
		return new CashDocumentDialog(owner, document, editable);
	}
}
