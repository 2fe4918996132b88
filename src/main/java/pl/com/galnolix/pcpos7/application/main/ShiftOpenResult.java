package pl.com.galnolix.pcpos7.application.main;

/**
 * Odpowiedź operatora na pytanie o otwarcie zmiany.
 */
public enum ShiftOpenResult {
	SHIFT_OPEN_ACCEPTED,
	SHIFT_OPEN_SERVICE,
	GASTRO_SHIFT_OPEN_ACCEPTED,
	SHIFT_OPEN_CANCELLED,
	SUPERVISOR_LOGIN,
	SERVICE_LOGIN
}
