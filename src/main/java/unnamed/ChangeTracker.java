package unnamed;

import pl.com.galnolix.keyboard.KeyHandler;

/**
 * The key scope of one dialog view. The view's buttons bind their keys to it
 * ({@link ActionButton#bindKey}), and the view puts it on the main window's screen stack while it
 * is shown ({@link ButtonFactory#screens()}), which makes those keys work.
 */
public class ChangeTracker implements KeyHandler {

	public ChangeTracker() {
	}

	/**
	 * The scope of a view with an on-screen keyboard: the same plain scope, since the keyboard's
	 * keys are touched, not bound to keys.
	 */
	public ChangeTracker(ScreenKeyboard keyboard) {
	}
}
