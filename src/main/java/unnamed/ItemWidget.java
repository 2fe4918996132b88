package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * The Swing button of a panel button on the shown panel: a touch hands the button's type and action
 * to the manager; the arrow keys move the focus to the previous or next button.
 */
public class ItemWidget {

	private final ItemButton item;
	private final JButton button;

	/**
	 * The widget; a non-null icon replaces the button's own. With mouse search on, the focus goes
	 * back to the search field after a touch, so typing goes on filtering.
	 */
	public ItemWidget(final ItemButton item, final CardPanelsManager manager, Icon icon, final boolean mouseSearch) {
		this.item = item;
		// The manager's factory makes the button; a given icon only replaces its picture.
		this.button = manager.itemFactory.createButton(item);
		if (icon != null) {
			button.setIcon(icon);
		}
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The type and action are read at each touch, not when the widget is built.
				manager.onButtonAction(item.getButtonType(), item.getAction());
				// Without a search field the button keeps the focus.
				if (mouseSearch && manager.getSearchField() != null) {
					manager.getSearchField().requestFocusInWindow();
				}
			}
		});
		// Left and up share the name "previous", and right and down share "next", so each pair
		// moves the same way.
		bindKey(KeyEvent.VK_LEFT, "previous", manager, false);
		bindKey(KeyEvent.VK_UP, "previous", manager, false);
		bindKey(KeyEvent.VK_RIGHT, "next", manager, true);
		bindKey(KeyEvent.VK_DOWN, "next", manager, true);
		button.addFocusListener(new FocusListener() {
			private Border border;

			@Override
			public void focusGained(FocusEvent e) {
				// The border is saved on every focus gain, so focusLost restores whatever border
				// the button had then.
				border = button.getBorder();
				// The button's parent must be a CardCanvas; any other parent throws
				// ClassCastException when the button gets focus.
				button.setBorder(BorderFactory.createLineBorder(((CardCanvas) button.getParent()).focusColor, 3));
			}

			@Override
			public void focusLost(FocusEvent e) {
				button.setBorder(border);
			}
		});
	}

	private void bindKey(int keyCode, String name, final CardPanelsManager manager, final boolean next) {
		// WHEN_FOCUSED with no modifiers: the arrows move only while this button has focus, and a
		// shifted arrow does nothing here.
		button.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, 0), name);
		button.getActionMap().put(name, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (next) {
					manager.navigateNext();
				} else {
					manager.navigatePrevious();
				}
			}
		});
	}

	public JComponent getComponent() {
		return button;
	}

	/** The button's cells on the panel's grid, for {@link PanelLayout}. */
	public Rectangle getConstraints() {
		// Example: a button at cell (2,1) spanning 2 by 1 cells gives Rectangle(2, 1, 2, 1).
		return new Rectangle(item.getPosition().x, item.getPosition().y, item.getCellSize().width,
				item.getCellSize().height);
	}
}
