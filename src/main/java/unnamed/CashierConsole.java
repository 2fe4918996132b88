/*
 * Swing cashier screen. Every change to the window or its label goes through onScreen, which runs
 * it on the event dispatch thread and blocks the operation's thread until it finishes. Questions
 * are modal option panes built by ask, so the caller gets each answer back synchronously. A Swing
 * timer polls every 200 ms to hide a pane on timeout or cancellation.
 */
package unnamed;

import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The cashier's screen of a fleet operation on the main window: a window with the operation's
 * status, the questions and dialogs shown over it as option panes. The operation's thread waits
 * for each answer.
 */
class CashierConsole implements CashierScreen {

	private final JDialog window;
	private final JLabel status = new JLabel(" ");

	CashierConsole(Window owner, String title) {
		window = new JDialog(owner, title);
		status.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		window.add(status);
		window.setSize(420, 140);
		window.setLocationRelativeTo(owner);
	}

	@Override
	public void open() {
		onScreen(() -> window.setVisible(true));
	}

	@Override
	public void close() {
		onScreen(window::dispose);
	}

	@Override
	public void waitAndClose() {
		// Waits two seconds on the calling thread so the last status stays visible before the
		// window is disposed.
		StringUtils.sleep(2000);
		close();
	}

	@Override
	public void clear() {
		showStatus(" ");
	}

	@Override
	public void showStatus(String text) {
		onScreen(() -> status.setText(text));
	}

	@Override
	public boolean confirm(String question) {
		JOptionPane pane = new JOptionPane(question, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
		// A pane closed without a button gives a value other than YES, so it counts as no.
		return Integer.valueOf(JOptionPane.YES_OPTION).equals(ask(pane, window.getTitle(), 0, null));
	}

	@Override
	public CashierDialogResult showDialog(DialogType type, String title, String text, InputType input, int maxLength, int timeoutSec,
			CancelCheck cancelCheck) {
		// A menu shows the title as its message, since the text holds the ';'-separated entries;
		// an empty text also falls back to the title.
		JOptionPane pane = new JOptionPane(type == DialogType.Menu || text.isEmpty() ? title : text, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		pane.setWantsInput(true);
		if (type == DialogType.Menu) {
			String[] entries = text.split(";");
			pane.setSelectionValues(entries);
			// split always returns at least one element ("" gives [""]), so entries[0] exists even
			// for an empty text.
			pane.setInitialSelectionValue(entries[0]);
		}
		// A timeout or cancel hides the dialog without OK, so the result is Cancel with an empty
		// value.
		if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(ask(pane, title, timeoutSec, cancelCheck))
				|| pane.getInputValue() == JOptionPane.UNINITIALIZED_VALUE) {
			return new CashierDialogResult(DialogButton.Cancel, "");
		}
		return new CashierDialogResult(DialogButton.Ok, String.valueOf(pane.getInputValue()));
	}

	/** Shows the pane until it is answered, the time runs out (0: none) or the check cancels it; gives its value. */
	private Object ask(JOptionPane pane, String title, int timeoutSec, CancelCheck cancelCheck) {
		// The deadline is in milliseconds: timeoutSec 30 gives now plus 30000. The long factor
		// keeps the product from overflowing int.
		long end = System.currentTimeMillis() + timeoutSec * 1000L;
		onScreen(() -> {
			// Parents the pane on the console when it is shown and on the console's owner
			// otherwise, so a question still appears before open.
			JDialog dialog = pane.createDialog(window.isVisible() ? window : window.getOwner(), title);
			Timer timer = new Timer(200, e -> {
				if ((cancelCheck != null && cancelCheck.isCancelled()) || (timeoutSec > 0 && System.currentTimeMillis() > end)) {
					dialog.setVisible(false);
				}
			});
			timer.start();
			// The pane's dialog is modal, so this call blocks until it closes; only then are the
			// timer stopped and the dialog disposed.
			dialog.setVisible(true);
			timer.stop();
			dialog.dispose();
		});
		return pane.getValue();
	}

	private static void onScreen(Runnable action) {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				action.run();
			} else {
				SwingUtilities.invokeAndWait(action);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
