package unnamed;

import pl.com.galnolix.keyboard.KeyHandler;

/**
 * The key scope of one dialog view. The view's buttons bind their keys to it
 * ({@link ActionButton#bindKey}), and the view puts it on the main window's screen stack while it
 * is shown ({@link ButtonFactory#screens()}), which makes those keys work.
 */
public class ChangeTracker implements KeyHandler {
}
