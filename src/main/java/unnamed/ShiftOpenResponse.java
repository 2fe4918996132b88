/*
 * Decision returned by ShiftOpenHandler. getResult reads the handler's accepted flag on each call,
 * mapping true to SHIFT_OPEN_ACCEPTED and false to SHIFT_OPEN_CANCELLED, and the decision carries
 * no currencies.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftOpenDecision;
import pl.com.galnolix.pcpos7.application.main.ShiftOpenResult;

/*package*/ class ShiftOpenResponse implements ShiftOpenDecision {

	final ShiftOpenHandler handler;

	/**
	 * Konstruktor
	 */
	ShiftOpenResponse(ShiftOpenHandler handler) {
		this.handler = handler;
	}

	/**
	 * No currencies are paid in with the decision.
	 */
	@Override
	public CurrencyEntry[] getCurrencies() {
		return new CurrencyEntry[0];
	}

	@Override
	public ShiftOpenResult getResult() {
		if (handler.accepted) {
			return ShiftOpenResult.SHIFT_OPEN_ACCEPTED;
		} else {
			return ShiftOpenResult.SHIFT_OPEN_CANCELLED;
		}
	}

}
