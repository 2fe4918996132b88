package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JTextField;

/**
 * The window that builds the buttons and screens of the dialogs opened from it. The main window
 * hands itself on as one when it reprints a WZ document and to the dialog views.
 */
public interface ButtonFactory {

	/** A dialog button showing the icon where the alignment says. */
	ActionButton createButton(Icon icon, ButtonAlignment alignment);

	/** A text field for a dialog. */
	JTextField createTextField();

	/**
	 * An on-screen keyboard typing into the target, a text field of a dialog (its panel shown in the
	 * dialog). The program has one plain keyboard: one layout, no function key, one orientation, so
	 * the layout (a name as {@link UiFactory} gives it; null for the plain one), functionKey and
	 * orientable change nothing; centered centres its rows.
	 */
	ScreenKeyboard createScreenKeyboard(String layout, Component target, boolean functionKey, boolean centered,
			boolean orientable);

	/** The key scopes of the views open over the main window. */
	ScreenStack screens();

	/** The main window itself, e.g. to size a dialog after it. */
	Window getMainWindow();

	void showWarning(String title, String message);

	void showError(String title, String description);
}
