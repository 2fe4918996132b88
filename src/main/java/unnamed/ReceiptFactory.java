/*
 * Holds one registered Builder in a static field and passes every creation request for receipt
 * models, and every request for the shared receipt context, to it with the arguments unchanged.
 * register must be called before create or getDefaultContext, because until then the field is null
 * and those calls throw NullPointerException. Calling register again replaces the earlier builder
 * for all later calls.
 */
package unnamed;

/**
 * Creates the receipts the main window sells on. The receipts area registers the {@link Builder}
 * that does the work.
 */
public final class ReceiptFactory {

	/** The receipts area's side of the factory. */
	public interface Builder {

		/**
		 * The static create below passes its arguments to this method by position, in this exact
		 * order. Many of them are neighbouring booleans, so any change to the parameter order here
		 * must be made there too.
		 */
		ReceiptModel create(ReceiptPrintMode printMode, boolean splitReceipt, boolean printCopy, boolean reserved,
				boolean separateSummary, boolean roundTotals, boolean requireTaxNumber, ReceiptCallbacks callbacks,
				boolean partialPayments, boolean keepOpen, boolean changeAsPayment, Amount minCash, Amount maxCash,
				boolean autoClose, PriceRoundingMode rounding, boolean mandatoryCustomer, boolean autoPrint,
				boolean allowDebt, boolean showTotals, boolean prepaidFirst, boolean fixedPrice,
				SplitStrategy splitStrategy, int decimalPlaces, boolean overrideVat)
				throws DocumentException, ReceiptException;

		/** The context the receipt windows share. */
		ReceiptContext getDefaultContext();

		/**
		 * Reachable only through getInstance, since the factory has no static wrapper for it.
		 */
		ReceiptLockManager getLockManager();
	}

	private static Builder instance;

	private ReceiptFactory() {
	}

	public static void register(Builder builder) {
		instance = builder;
	}

	/**
	 * Returns null when no builder has been registered yet.
	 */
	public static Builder getInstance() {
		return instance;
	}

	public static ReceiptModel create(ReceiptPrintMode printMode, boolean splitReceipt, boolean printCopy, boolean reserved,
			boolean separateSummary, boolean roundTotals, boolean requireTaxNumber, ReceiptCallbacks callbacks,
			boolean partialPayments, boolean keepOpen, boolean changeAsPayment, Amount minCash, Amount maxCash,
			boolean autoClose, PriceRoundingMode rounding, boolean mandatoryCustomer, boolean autoPrint,
			boolean allowDebt, boolean showTotals, boolean prepaidFirst, boolean fixedPrice,
			SplitStrategy splitStrategy, int decimalPlaces, boolean overrideVat)
			throws DocumentException, ReceiptException {
		return instance.create(printMode, splitReceipt, printCopy, reserved, separateSummary, roundTotals,
				requireTaxNumber, callbacks, partialPayments, keepOpen, changeAsPayment, minCash, maxCash, autoClose,
				rounding, mandatoryCustomer, autoPrint, allowDebt, showTotals, prepaidFirst, fixedPrice, splitStrategy,
				decimalPlaces, overrideVat);
	}

	public static ReceiptContext getDefaultContext() {
		return instance.getDefaultContext();
	}
}
