package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A modal dialog window of its own (not hosted by the main window): closing it from its title bar
 * cancels it.
 */
abstract class BaseDialog2 extends JDialog {

	BaseDialog2(JFrame owner) {
		// Modal, so setVisible(true) blocks until the dialog is hidden.
		super(owner, true);
		// The title-bar close only calls onCancel, which must hide or dispose the window itself.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
	}

	/** Centres the window on the screen. */
	protected void positionWindow() {
		setLocationRelativeTo(null);
	}

	/** The operator cancelled the dialog. */
	protected abstract void onCancel();
}
