package unnamed;

import javax.swing.SwingUtilities;

/**
 * Shows the operator what an operation run under the operation manager reports: its messages as
 * information, and its warnings and errors, under the operation's description. Progress is not
 * shown, and the operator cannot cancel.
 */
public class OperationMessageListener implements OperationListener {

	private final MainAppFrame frame;
	private String title;

	OperationMessageListener(MainAppFrame frame, String message) {
		this.frame = frame;
		this.title = message;
	}

	/** Without a message of its own, the operation's name is the title. */
	OperationMessageListener(MainAppFrame frame, String message, Operation operation) {
		// An empty message counts as none; a null operation gives the title "null".
		this(frame, message == null || message.isEmpty() ? String.valueOf(operation) : message);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onProgress(ProgressKind kind, int progress, String description) {
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onMessage(String text) {
		// The message is shown on the Swing event thread, whatever thread reported it; the title
		// is read when it is shown.
		SwingUtilities.invokeLater(() -> frame.showInfo(title, text));
	}

	@Override
	public void onLog(MessageType type, String text) {
		// Only errors and warnings reach the operator; any other message type is dropped.
		if (type == MessageType.ERROR) {
			SwingUtilities.invokeLater(() -> frame.showError(title, text));
		} else if (type == MessageType.WARNING) {
			SwingUtilities.invokeLater(() -> frame.showWarning(title, text));
		}
	}

	@Override
	public boolean isCancelled() {
		// The operator has no way to cancel here, so this is always false.
		return false;
	}
}
