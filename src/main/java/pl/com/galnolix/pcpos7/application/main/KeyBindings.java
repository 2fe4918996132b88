package pl.com.galnolix.pcpos7.application.main;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import pl.com.galnolix.keyboard.KeyShortcut;

/**
 * The keys of the dialog buttons: save (Ctrl+S) and close (Escape).
 */
public final class KeyBindings {

	public static final KeyShortcut SAVE = new KeyShortcut(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);

	public static final KeyShortcut CLOSE = new KeyShortcut(KeyEvent.VK_ESCAPE, 0);

	private KeyBindings() {
	}
}
