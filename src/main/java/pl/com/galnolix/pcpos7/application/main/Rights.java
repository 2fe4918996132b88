package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Uprawnienia do listy dokumentów, przeładowania inwentaryzacji i zapisu stanu stacji.
 */
public final class Rights {

	/**
	 * Each right is a single shared instance identified by its name string.
	 */
	public static final Operation DOCUMENT_LIST = new Operation("DOCUMENT_LIST");
	public static final Operation FORCE_RELOAD_INVENTORIES = new Operation("FORCE_RELOAD_INVENTORIES");
	public static final Operation SAVE_STATION_STATE = new Operation("SAVE_STATION_STATE");

	private Rights() {
	}
}
