package unnamed;

import pl.com.galnolix.pcpos7.application.main.CashCheck;

/**
 * Zmiany kasjerów zapisane w bazie: stan kasy, statusy zmian kasjerów, otwieranie i zamykanie
 * zmian oraz raport zamknięcia zmiany.
 */
public interface ShiftService {

	/** Prepares the shift tables of this POS; start() calls it once, before getCashDesk. */
	void initialize() throws ParameterWriteException;

	/** The cash desk of this POS; it is closed when the session controller stops. */
	CashDesk getCashDesk();

	/** Monitor told when the service's background work is done; null clears it. */
	void setDoneSignal(ProgressMonitor monitor);

	/** One record per cashier shift: OperatorId (scope) and ShiftStatus (integer). */
	DataList getCashierStatuses() throws DatabaseException;

	/**
	 * Decides whether the operator may continue a shift, must get a new one or may not log in;
	 * cashierStatus is the kind of operator (0 operator, 2 cashier, 3 and 4 additional operators).
	 */
	ShiftDecision checkShift(ConfigScope operatorId, int cashierStatus, DataList statuses) throws DatabaseException;

	/**
	 * Opens the operator's shift (or continues the open one) with the currency record of the
	 * opening deposit; newShift is false for a service shift or a continued one.
	 */
	ShiftRecord openShift(ConfigScope operatorId, DataRecord currencies, boolean newShift)
			throws ParameterWriteException, ShiftSetupException;

	/**
	 * Closes the shift, with the cash desk when closeCashDesk; currencies and cashCheck may be
	 * null. Returns the shift report receipt.
	 */
	Receipt closeShift(ConfigScope shiftId, boolean closeCashDesk, DataRecord currencies, CashCheck cashCheck,
			boolean printReport) throws ParameterWriteException, ServiceUnavailableException;

	/** The stored receipt with this id. */
	Receipt findReceipt(ConfigScope receiptId) throws ParameterWriteException;

	/** The id of the default currency. */
	ConfigScope getDefaultCurrencyId();

	/** The number of the shift just opened, handed to the prepaid servers on login. */
	int getNextId();
}
