package unnamed;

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

	/** The key scopes of the views open over the main window. */
	ScreenStack screens();

	/** The main window itself, e.g. to size a dialog after it. */
	Window getMainWindow();

	void showWarning(String title, String message);

	void showError(String title, String description);
}
