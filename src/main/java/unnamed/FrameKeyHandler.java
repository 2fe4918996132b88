package unnamed;

import pl.com.galnolix.keyboard.KeyHandler;

/**
 * The key scope of the main window itself: the keys bound to it work while no other screen is on
 * top.
 */
class FrameKeyHandler implements KeyHandler {

	/**
	 * The window whose own key bindings this scope stands for.
	 */
	private final MainAppFrame frame;

	FrameKeyHandler(MainAppFrame frame) {
		this.frame = frame;
	}
}
