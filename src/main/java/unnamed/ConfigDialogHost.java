package unnamed;

import java.awt.Component;

/**
 * View shown by the main window in a dialog window (editors, lists, detail views).
 */
public interface ConfigDialogHost {

	/** The component the dialog window shows. */
	Component getComponent();
}
