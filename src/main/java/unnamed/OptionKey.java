package unnamed;

/**
 * Keys of the options of the sales report.
 */
public enum OptionKey {
	CashierSelected,
	SkipZeros,
	SkipPackages,
	CashierType,
	IncludeRefund,
	IncludeInvoiceVAT
}
