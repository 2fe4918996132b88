package unnamed;

/**
 * Moduł terminala UP0/UP1, do którego należy komunikat (kod dwucyfrowy w ramce).
 */
enum TerminalModule {
	tt_00TerminalManagementModule,
	tt_01CardPayment;

	String code() {
		// The code is the ordinal as two digits, so tt_01CardPayment gives "01". Reordering the
		// constants changes the codes.
		return String.format("%02d", ordinal());
	}
}
