package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The window of the main window that a {@link ConfigDialogHost} view is shown in; it runs the view's
 * lifecycle (see there). The view fills the content pane, sets the title and closes the window with
 * {@link #close()}.
 */
public class DialogWindow extends JDialog {

	private final ConfigDialogHost view;
	private final ScreenStack screens;
	private final ActivityLogger logger;
	/**
	 * The number of key scopes on the screen stack before the view put its own on; none is the view's
	 * until the window has opened.
	 */
	private int scopesBefore = Integer.MAX_VALUE;

	DialogWindow(Window owner, ConfigDialogHost view, boolean modal, ScreenStack screens, ActivityLogger logger) {
		// Modal when the caller or the view asks for it; only false from both gives a modeless
		// window.
		super(owner, modal || view.isModal() ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		this.view = view;
		this.screens = screens;
		this.logger = logger;
		// The title bar's close goes only through windowClosing, so a view that is not cancellable
		// keeps its window open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Counted before onShow, so scopes the view puts on the stack while showing count
				// as its own.
				scopesBefore = screens.size();
				view.onShow();
				// Focus is asked for after onShow, so the view can still pick or build its focus
				// component there.
				Component focus = view.getFocusComponent();
				if (focus != null) {
					focus.requestFocusInWindow();
				}
			}

			@Override
			public void windowActivated(WindowEvent e) {
				view.onActiveChanged(true);
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
				view.onActiveChanged(false);
			}

			@Override
			public void windowClosing(WindowEvent e) {
				if (view.isCancellable()) {
					// A view that fails to close is only logged; the window closes anyway.
					try {
						view.close(true);
					} catch (ValidationException ex) {
						logger.log(Level.WARNING, "", ex);
					}
					close();
				}
			}

			@Override
			public void windowClosed(WindowEvent e) {
				// A view that takes its scope off itself on closing has done it by now.
				if (screens.size() > scopesBefore) {
					// For a window that never opened, scopesBefore stays Integer.MAX_VALUE, so
					// onHide is never called for it.
					view.onHide();
				}
			}
		});
	}

	/**
	 * Builds the view into this window, with the button row (if any) below the view's content, then
	 * sizes and places the window (it is shown by the caller).
	 */
	void build(JComponent buttonRow) throws ValidationException {
		// The view fills the content pane first; only then is that pane wrapped together with the
		// button row.
		view.attach(this);
		if (buttonRow != null) {
			JPanel whole = new JPanel(new BorderLayout());
			whole.add(getContentPane(), BorderLayout.CENTER);
			whole.add(buttonRow, BorderLayout.SOUTH);
			setContentPane(whole);
		}
		// A packable view, or one with no preferred size, gets the size pack computes.
		Dimension size = view.isPackable() ? null : view.getPreferredSize();
		if (size == null) {
			pack();
		} else {
			setSize(size);
		}
		// A view that is itself a component answers getLocation with its place in its parent, not on
		// the screen.
		Point location = view instanceof Component ? null : view.getLocation();
		// A view that is a component, or one with no location, is centred on the owner.
		if (location == null) {
			setLocationRelativeTo(getOwner());
		} else {
			setLocation(location);
		}
	}

	/** Closes the window; closing it again does nothing. */
	public void close() {
		setVisible(false);
		// Disposing fires windowClosed, where the check for onHide is made.
		dispose();
	}
}
