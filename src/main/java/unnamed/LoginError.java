/*
 * Reasons an operator login fails: it was cancelled, the login data is wrong, or one of four
 * fiscal-printer cases about additional discount lines.
 */
package unnamed;

/**
 * Przyczyna nieudanego logowania operatora.
 */
public enum LoginError {
	LoginCancelled,
	LoginParamsIncorrect,
	FiscalPrinterNotSupportedAdditionalDiscountLinesPCL,
	FiscalPrinterNotSupportedAdditionalDiscountLinesMPL,
	FiscalPrinterNotSupportedAdditionalDiscountLinesX,
	FiscalPrinterNotSupportedAdditionalDiscountLinesLP
}
