package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConnectionControl;

/**
 * The station's cash register: its number is the settings file's [Pos] PosNumber.
 */
public class StationCashRegister implements CashRegister {

	private final int number;

	public StationCashRegister(ConnectionControl settings) {
		// Read once at construction, so a later change to PosNumber is not seen. The default is 1.
		this.number = settings.getInt("Pos", "PosNumber", 1);
	}

	@Override
	public int getNumber() {
		return number;
	}
}
