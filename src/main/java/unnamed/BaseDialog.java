package unnamed;

import java.awt.Component;

/**
 * Base of the views that build their whole content into the window in
 * {@link ConfigDialogHost#attach}, so they have no component of their own to give.
 */
abstract class BaseDialog implements ConfigDialogHost {

	@Override
	public Component getComponent() {
		// Always null; callers must not add it to a container.
		return null;
	}
}
