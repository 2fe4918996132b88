package pl.com.galnolix.pcpos7.application.main;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import pl.com.galnolix.keyboard.KeyShortcut;

/**
 * The keys of the dialog buttons: save (Ctrl+S), close and escape (Escape), delete (Delete), next
 * and previous (Page Down, Page Up), and a delivery's buttons.
 */
public final class KeyBindings {

	public static final KeyShortcut SAVE = new KeyShortcut(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);

	/**
	 * CLOSE and ESCAPE are the same key: plain Escape, 0 meaning no modifier keys.
	 */
	public static final KeyShortcut CLOSE = new KeyShortcut(KeyEvent.VK_ESCAPE, 0);

	public static final KeyShortcut ESCAPE = new KeyShortcut(KeyEvent.VK_ESCAPE, 0);

	public static final KeyShortcut DELETE = new KeyShortcut(KeyEvent.VK_DELETE, 0);

	public static final KeyShortcut NEXT = new KeyShortcut(KeyEvent.VK_PAGE_DOWN, 0);

	public static final KeyShortcut PREVIOUS = new KeyShortcut(KeyEvent.VK_PAGE_UP, 0);

	/** A delivery's departure (Wyjazd, Ctrl+W), its finish (Zakończ, Ctrl+K) and its pick-up (Odbiór, Ctrl+O). */
	public static final KeyShortcut DEPART = new KeyShortcut(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK);

	/**
	 * The letters follow the Polish labels: Zakończ is Ctrl+K and Odbiór is Ctrl+O.
	 */
	public static final KeyShortcut FINISH = new KeyShortcut(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK);

	public static final KeyShortcut PICK_UP = new KeyShortcut(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);

	private KeyBindings() {
	}
}
