package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Podstawa głównego okna programu.
 * <p>
 * The frame base of the main window: it holds the receipt tabs, opens the program's views (each
 * view in a window of its own, or a panel laid over the tabs) and waits for a modal view to close,
 * asks the operator questions and shows messages. The subclass gives the look through the hooks
 * (fonts, sizes, icon), which the frame hands to the views in {@link #getViewSettings()}.
 * <p>
 * A view closes itself by hiding: {@code setVisible(false)} on the window, or on the panel it put
 * here; a {@link ConfigDialogHost} view closes its {@link DialogWindow}. As the views' button factory
 * the frame makes their buttons and keeps the screen stack of their key scopes.
 */
public abstract class BaseFrame extends JFrame implements ButtonFactory {

	/** Puts the menu bar, the title and the side panels of the logged-in operator on the frame. */
	protected FrameHost frameHost;
	/** The modal view open now, null when none is open. */
	protected Window activeDialog;

	private final ActivityLogger logger;
	private final pl.com.galnolix.keyboard.Keyboard keyboard;
	private final WindowController windowController = new WindowController(this);
	private final TabContainer tabContainer = new TabContainer();
	/** Windows opened by showWindow and not yet closed, in the order they were opened. */
	private final List<Window> screens = new ArrayList<>();
	/** The key scopes of the views open over this frame. */
	private final ScreenStack keyScopes = new ScreenStack();
	private StartWindow startWindow;
	private UserSession user;

	protected BaseFrame(ActivityLogger logger, pl.com.galnolix.keyboard.Keyboard keyboard) {
		this.logger = logger;
		this.keyboard = keyboard;
		// Called from the constructor, before the subclass's fields are set, so getIcon must not
		// rely on them.
		ImageIcon icon = getIcon();
		if (icon != null) {
			setIconImage(icon.getImage());
		}
	}

	// ---- hooks of the subclass ----

	/** True while the program is shutting down; the frame then no longer asks to close. */
	protected abstract boolean isClosing();

	protected abstract int getBorderWidth();

	protected abstract Font getTitleFont();

	protected abstract Font getMenuFont();

	protected abstract Font getButtonFont();

	protected abstract Font getStatusFont();

	protected abstract boolean isCompactLayout();

	protected abstract boolean isNavigationHidden();

	protected abstract int getMenuHeight();

	protected abstract boolean isSkinEnabled();

	protected abstract ImageIcon getIcon();

	/** The sound player the views use. */
	public abstract SoundPlayer getCardEditorHolder();

	// ---- services ----

	public ActivityLogger getLogger() {
		return logger;
	}

	public WindowController getWindowController() {
		return windowController;
	}

	/** The look the views take from this frame. */
	public ViewSettings getViewSettings() {
		// Built anew on each call from the hooks, so a change in them reaches the views opened
		// afterwards.
		return new ViewSettings(getTitleFont(), getMenuFont(), getButtonFont(), getStatusFont(), getBorderWidth(),
				isCompactLayout(), isNavigationHidden(), getMenuHeight(), isSkinEnabled(), getCardEditorHolder(), keyboard);
	}

	@Override
	public Window getMainWindow() {
		return this;
	}

	@Override
	public ScreenStack screens() {
		return keyScopes;
	}

	/** A button of the frame's button font. */
	@Override
	public ActionButton createButton(Icon icon, ButtonAlignment alignment) {
		ActionButton button = new ActionButton(icon, alignment, keyScopes);
		button.setFont(getButtonFont());
		return button;
	}

	@Override
	public JTextField createTextField() {
		return new JTextField();
	}

	/** The keyboard of the frame's button font. */
	@Override
	public ScreenKeyboard createScreenKeyboard(String layout, Component target, boolean functionKey, boolean centered,
			boolean orientable) {
		// The target must be a JTextComponent, or the cast throws ClassCastException.
		return new ScreenKeyboard((JTextComponent) target, centered, getButtonFont());
	}

	/** The rights of the operator the frame was set up for. */
	public AccessRights getAccessRights() {
		// Built anew on each call; before setUser it gets a null user.
		return new AccessRights(user);
	}

	void setUser(UserSession user) {
		this.user = user;
	}

	public StartWindow getStartWindow() {
		// Created on the first call and kept for later ones.
		if (startWindow == null) {
			startWindow = new StartWindow(this);
		}
		return startWindow;
	}

	/**
	 * Runs the action on the event thread; with wait, returns only after it has run.
	 */
	public void runAction(Runnable action, boolean wait) {
		if (!wait) {
			// Queued even on the event thread, so it runs after the current event, not now.
			EventQueue.invokeLater(action);
		} else if (EventQueue.isDispatchThread()) {
			// Run directly here, since invokeAndWait throws an Error when called from the event
			// thread.
			action.run();
		} else {
			try {
				EventQueue.invokeAndWait(action);
			} catch (InterruptedException ex) {
				// Restores the interrupt flag; the action may still run later, after this call has
				// returned.
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException ex) {
				// The action's own exception is logged, not passed to the caller.
				logger.log(Level.SEVERE, "", ex.getCause());
			}
		}
	}

	// ---- views ----

	/**
	 * Opens the view in a window of its own (a panel gets a dialog of this frame); with modal, returns
	 * when the view has closed.
	 */
	public void showWindow(Component view, boolean modal) {
		// Checked first, so a ConfigDialogHost that is also a component gets its DialogWindow and
		// not a plain dialog.
		if (view instanceof ConfigDialogHost) {
			showWindow((ConfigDialogHost) view, modal);
			return;
		}
		Window window;
		if (view instanceof Window) {
			window = (Window) view;
		} else {
			JDialog dialog = new JDialog(this, view.getName(), modal);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setContentPane(asContainer(view));
			// The view hiding itself disposes the dialog, which ends a modal wait.
			closeWhenHidden(view, dialog::dispose);
			dialog.pack();
			window = dialog;
		}
		// A window passed in is made modal only when asked; otherwise its own modality stays as it
		// is.
		if (window instanceof JDialog && modal) {
			((JDialog) window).setModal(true);
		}
		window.setLocationRelativeTo(this);
		// A view placed into the new dialog must be visible itself; a window view is shown by
		// showScreen.
		if (view != window) {
			view.setVisible(true);
		}
		showScreen(window, modal);
	}

	/**
	 * Opens the view in a {@link DialogWindow} and runs its lifecycle (see {@link ConfigDialogHost});
	 * modal when asked or when the view is, and then returns when the window has closed.
	 */
	public void showWindow(ConfigDialogHost view, boolean modal) {
		// Modal when either the caller or the view asks for it.
		showDialogWindow(new DialogWindow(this, view, modal, keyScopes, logger), null, null, modal || view.isModal());
	}

	/**
	 * Opens the view as {@link #showWindow(ConfigDialogHost, boolean)} in a modal window titled with
	 * the message of the key, with OK and Cancel buttons of those icons below the view, both closing
	 * it. The view settings are those the view itself takes over; the window does not use them.
	 */
	public void showWindow(ConfigDialogHost view, String titleKey, ViewSettings settings, Icon okIcon, Icon cancelIcon) {
		DialogWindow window = new DialogWindow(this, view, true, keyScopes, logger);
		JButton ok = new JButton("OK", okIcon);
		ok.addActionListener(e -> window.close());
		JButton cancel = new JButton("Anuluj", cancelIcon);
		cancel.addActionListener(e -> window.close());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		// Enter presses OK.
		window.getRootPane().setDefaultButton(ok);
		showDialogWindow(window, buttons, MessagesBundle.getInstance().getString(titleKey), true);
	}

	/**
	 * Builds the view into the window (with the button row and the title, when given) and shows it;
	 * a view that fails to build is reported and not shown.
	 */
	private void showDialogWindow(DialogWindow window, JComponent buttonRow, String title, boolean modal) {
		try {
			window.build(buttonRow);
		} catch (ValidationException ex) {
			// A view that fails to build is disposed before it is shown, so it is never counted
			// among the screens.
			window.dispose();
			logger.log(Level.SEVERE, window.getTitle(), ex);
			showError(window.getTitle(), ex.getMessage());
			return;
		}
		if (title != null) {
			window.setTitle(title);
		}
		showScreen(window, modal);
	}

	/** Shows the window, counted among the screens until it closes; with modal, returns then. */
	private void showScreen(Window window, boolean modal) {
		// Counted until windowClosed, which comes only with dispose; a window that is only hidden
		// stays counted.
		screens.add(window);
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				screens.remove(e.getWindow());
			}
		});
		// A modal setVisible blocks until the window closes; the finally restores the outer modal
		// view even when showing throws, so nested modal views unwind in order.
		Window previous = activeDialog;
		if (modal) {
			activeDialog = window;
		}
		try {
			window.setVisible(true);
		} finally {
			if (modal) {
				activeDialog = previous;
			}
		}
	}

	/**
	 * Lays the panel over the tabs of this frame until the panel hides itself; with modal, returns
	 * then.
	 */
	public void showPanel(JComponent panel, boolean modal) {
		Container content = getContentPane();
		// Before the first addTab the tabs are not on the content pane, so there is nothing to
		// hide or show again.
		Component tabs = tabContainer.getParent() == content ? tabContainer : null;
		if (tabs != null) {
			tabs.setVisible(false);
		}
		// enter() blocks this call but keeps events dispatched until the panel closes and calls
		// exit().
		SecondaryLoop loop = modal ? Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop() : null;
		// Registered before the panel is added, so a panel hidden during its own setup still
		// closes.
		closeWhenHidden(panel, () -> {
			content.remove(panel);
			if (tabs != null) {
				tabs.setVisible(true);
			}
			content.revalidate();
			content.repaint();
			if (loop != null) {
				loop.exit();
			}
		});
		content.add(panel, BorderLayout.CENTER);
		panel.setVisible(true);
		content.revalidate();
		content.repaint();
		if (loop != null) {
			loop.enter();
		}
	}

	private static Container asContainer(Component view) {
		if (view instanceof Container) {
			return (Container) view;
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(view, BorderLayout.CENTER);
		return panel;
	}

	/** Runs onClose once, when the view is hidden or taken out of its parent. */
	private static void closeWhenHidden(Component view, Runnable onClose) {
		// A one-element array because the lambda may capture only effectively final locals. It
		// makes onClose run once, since closing hides the view and then removes it, which fires
		// both listeners.
		boolean[] closed = {false};
		Runnable once = () -> {
			if (!closed[0]) {
				closed[0] = true;
				onClose.run();
			}
		};
		view.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				once.run();
			}
		});
		view.addHierarchyListener(e -> {
			// Only the view's own removal counts, not a change of parent higher up.
			if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && e.getChanged() == view
					&& view.getParent() == null) {
				once.run();
			}
		});
	}

	public int getScreenCount() {
		return screens.size();
	}

	/** Closes the window opened at that position. */
	public void removeScreen(int index) {
		// By position in opening order; dispose then fires windowClosed, whose remove finds
		// nothing left to take out.
		screens.remove(index).dispose();
	}

	/** With Off the receipt tabs are hidden; any other mode shows them. */
	public void setScreenMode(ScreenMode mode) {
		tabContainer.setVisible(mode != ScreenMode.Off);
	}

	// ---- tabs ----

	public TabContainer getTabContainer() {
		return tabContainer;
	}

	public int getTabCount() {
		return tabContainer.getTabCount();
	}

	/** The position of the selected tab, -1 when there is none. */
	public int getCurrentPage() {
		return tabContainer.getSelectedIndex();
	}

	public void selectTab(int index) {
		tabContainer.setSelectedIndex(index);
	}

	/**
	 * Adds the tab (the tabs are put on the frame with the first one) and returns its position.
	 */
	public int addTab(TabPanel tab, boolean select) {
		if (tabContainer.getParent() == null) {
			getContentPane().add(tabContainer, BorderLayout.CENTER);
			getContentPane().revalidate();
		}
		tabContainer.addTab(tab.getName(), tab);
		int index = tabContainer.indexOfComponent(tab);
		if (select) {
			tabContainer.setSelectedIndex(index);
		}
		return index;
	}

	// ---- questions and messages ----

	/** Asks a yes/no question; closing the question counts as NO. */
	public DialogResult askConfirmation(String title, String message) {
		int answer = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		// Closing the question (CLOSED_OPTION) counts as NO as well.
		return answer == JOptionPane.YES_OPTION ? DialogResult.YES : DialogResult.NO;
	}

	/** Without ask, gives true at once; otherwise true when the operator answers YES. */
	public boolean askConfirmation(String title, boolean ask, String message) {
		// Short-circuits, so without ask no question is shown at all.
		return !ask || askConfirmation(title, message) == DialogResult.YES;
	}

	public void showInfo(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public void showWarning(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
	}

	public void showError(String title, String description) {
		JOptionPane.showMessageDialog(this, description, title, JOptionPane.ERROR_MESSAGE);
	}

	/** The error, with the exception's message below it; the exception goes to the log. */
	public void showError(String title, String description, Exception details) {
		logger.log(Level.SEVERE, title + ": " + description, details);
		String text = description;
		if (details != null && details.getMessage() != null) {
			text += "\n\n" + details.getMessage();
		}
		showError(title, text);
	}

	/** The error, with the details one a line below it. */
	public void showError(String title, String description, List<String> details) {
		StringBuilder text = new StringBuilder(description);
		// A blank line between the description and the details; null or empty details give the
		// description alone.
		if (details != null && !details.isEmpty()) {
			text.append('\n');
			for (String line : details) {
				text.append('\n').append(line);
			}
		}
		showError(title, text.toString());
	}

	/** Information about the program: versions of the program, the database server and Java. */
	public void showAboutWindow(Icon logo, Icon appIcon, String appVersion, String serverVersion, String javaVersion,
			String buildInfo) {
		String text = getTitle() + "\n\n"
				+ "Wersja programu: " + appVersion + "\n"
				+ "Wersja serwera bazy danych: " + serverVersion + "\n"
				+ "Java " + javaVersion + "\n" + buildInfo;
		// The program icon is used when no logo is given.
		JOptionPane.showMessageDialog(this, text, getTitle(), JOptionPane.INFORMATION_MESSAGE, logo != null ? logo : appIcon);
	}

	/**
	 * A progress window for an operation run on another thread; its monitor ends the wait when the
	 * worker finishes. The window always shows the log and closes when the operation ends, so
	 * showLog and closeWhenDone change nothing.
	 *
	 * @param total units that make the whole operation, 0 when unknown
	 * @param visible false reports the operation to the log instead of a window
	 * @param cancellable whether the operator may cancel the wait
	 */
	public ProgressMonitor2 createProgressMonitor(String title, int total, boolean visible, boolean cancellable,
			boolean showLog, boolean closeWhenDone) {
		// With visible false the title and progress go to the log, and nothing waits on a window.
		OperationListener listener = visible ? new ProgressDialog(this) : new TaggedLogger(logger);
		listener.setTitle(title);
		return new ProgressMonitor2(listener, total, cancellable, 0);
	}
}
