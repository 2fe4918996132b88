package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftOpenHandler;
import pl.com.galnolix.pcpos7.application.main.ShiftOpenResult;

/**
 * Accepts the shift opening at once with no opening payments.
 */
class ShiftOpenHandler2 implements ShiftOpenHandler
{
	final ShiftOpenHandlerFactory factory;
	@Override
	public PaymentEntry[] getPayments() {
		return new PaymentEntry[0];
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
