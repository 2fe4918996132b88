package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftOpenDecision;
import pl.com.galnolix.pcpos7.application.main.ShiftCallback;

/**
 * Shift-open callback that prints nothing and shows nothing on the display; it accepts every shift opening.
 */
public class ShiftOpenHandlerFactory implements ShiftCallback
{
	@Override
	public boolean isPrintEnabled() {
		return false;
	}
	@Override
	public boolean isDisplayEnabled() {
		return false;
	}
	@Override
	public ShiftOpenDecision confirmShiftOpen(final UserSession session) {
		return new ShiftOpenHandler2(this);
	}
}
