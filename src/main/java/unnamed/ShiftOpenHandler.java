/*
 * Shift-open callback with a fixed answer. Each confirmShiftOpen call returns a response that
 * reads the accepted flag set in the constructor, and both printing and display are reported as
 * off.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftOpenDecision;
import pl.com.galnolix.pcpos7.application.main.ShiftCallback;

public class ShiftOpenHandler implements ShiftCallback {
	/**
	 * Czy akceptuję otwarcie zmiany
	 */
	boolean accepted;

	/**
	 * Konstruktor
	 */
	ShiftOpenHandler(boolean _accept) {
		this.accepted = _accept;
	}

	@Override
	public ShiftOpenDecision confirmShiftOpen(UserSession operatorSession) {
		return new ShiftOpenResponse(this);
	}

	@Override
	public boolean isPrintEnabled() {
		return false;
	}

	@Override
	public boolean isDisplayEnabled() {
		return false;
	}
	
}
