/*
 * Shift-open decision that accepts the opening at once and lists no currencies; it keeps the
 * factory whose confirmShiftOpen created it.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftOpenDecision;
import pl.com.galnolix.pcpos7.application.main.ShiftOpenResult;

class ShiftOpenHandler2 implements ShiftOpenDecision
{
	final ShiftOpenHandlerFactory factory;
	@Override
	public CurrencyEntry[] getCurrencies() {
		return new CurrencyEntry[0];
	}
	@Override
	public ShiftOpenResult getResult() {
		return ShiftOpenResult.SHIFT_OPEN_ACCEPTED;
	}
	ShiftOpenHandler2(final ShiftOpenHandlerFactory factory) {
		super();
		this.factory = factory;
	}
}
