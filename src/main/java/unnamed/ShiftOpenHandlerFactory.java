package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftOpenHandler;
import pl.com.galnolix.pcpos7.application.main.ShiftOpenHook;

/**
 * Shift-open hook that neither blocks nor is required; its handlers accept every shift opening.
 */
public class ShiftOpenHandlerFactory implements ShiftOpenHook
{
	@Override
	public boolean isBlocking() {
		return false;
	}
	@Override
	public boolean isRequired() {
		return false;
	}
	@Override
	public ShiftOpenHandler createHandler(final UserSession session) {
		return new ShiftOpenHandler2(this);
	}
}
