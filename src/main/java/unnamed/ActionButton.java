package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyHandler;

/**
 * Button of the dialog views, made by the main window ({@link ButtonFactory#createButton}). Besides
 * a click it can be pressed with a key bound to a key scope: the key works while the button's
 * window is the focused one and that scope is the active one on the main window's screen stack.
 */
public class ActionButton extends JButton {

	private final ScreenStack screens;

	ActionButton(Icon icon, ButtonAlignment alignment, ScreenStack screens) {
		super(icon);
		this.screens = screens;
		setHorizontalTextPosition(alignment.horizontalTextPosition);
		setVerticalTextPosition(alignment.verticalTextPosition);
	}

	/**
	 * Presses the button with the key (a {@link java.awt.event.KeyEvent} code with its
	 * {@link java.awt.event.InputEvent} modifiers) while the scope is the active one.
	 */
	public void bindKey(int keyCode, KeyHandler scope, int modifiers) {
		KeyStroke key = KeyStroke.getKeyStroke(keyCode, modifiers);
		// The key goes into the focused-window input map, so it works while any part of the
		// button's window has the focus, not only the button. The key stroke also serves as its
		// own action key.
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(key, key);
		getActionMap().put(key, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A disabled button ignores the key. So does a button whose scope is not the
				// active one on the screen stack, so a view lying underneath cannot be pressed.
				if (isEnabled() && screens.isActive(scope)) {
					doClick();
				}
			}
		});
	}

	/**
	 * Sets the button's icon and the icon it shows while it has the focus. The scope is the one the
	 * view binds its keys to; the focus moves by Swing's own keys, so the button needs no more of it.
	 */
	public void setIcons(Icon icon, KeyHandler scope, Icon focusIcon) {
		setIcon(icon);
		// The focus icon shows only while the button holds the focus. Losing the focus brings back
		// the icon given here.
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				setIcon(focusIcon);
			}

			@Override
			public void focusLost(FocusEvent e) {
				setIcon(icon);
			}
		});
	}
}
