package pl.com.galnolix.pcpos7.application.main;

/**
 * Powód pokazania okna logowania operatora.
 */
public enum LoginDialogCause {
	/**
	 * The dialog is shown so that another operator can log in.
	 */
	LDC_OperatorChange
}
