/*
 * Runs one card operation as its service's listener. addNotify starts a daemon thread that hands
 * the editor to a transaction of the service, and the service drives the window back through this
 * listener. It enables and disables the two buttons, sets the message, closes the window and asks
 * yes/no, text or menu questions. Calls that come from the worker reach the event thread: display
 * changes through invokeLater without waiting, questions through invokeAndWait so the worker
 * blocks for the answer. "Anuluj" only sets a flag that the service reads through isCanceled.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentService;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The card payment window: once shown it runs the editor's operation through its card service
 * on a thread of its own, showing the service's messages and putting its questions to the cashier.
 * "Anuluj" asks the service to cancel (where it lets it); "Zamknij", enabled when the service
 * unlocks the window, closes it; the service closes it itself after an accepted operation.
 */
public class CardPaymentPanel extends JPanel implements ICardPaymentVisualEditorListener {

	private final ICardPaymentService service;
	private final ICardPaymentEditor editor;
	private final JLabel message = new JLabel(" ");
	private final JButton cancel = new JButton("Anuluj");
	private final JButton close = new JButton("Zamknij");
	/**
	 * Written on the event thread and read by the worker through isCanceled; volatile makes the
	 * write visible to it.
	 */
	private volatile boolean canceled;
	/**
	 * addNotify runs each time the panel is added to a shown hierarchy; this flag starts the
	 * operation only the first time, even if the panel is removed and added back.
	 */
	private boolean started;

	public CardPaymentPanel(ICardPaymentService service, ICardPaymentEditor editor) {
		super(new BorderLayout(8, 8));
		this.service = service;
		this.editor = editor;
		setName(service.getDescription());
		message.setName("message");
		message.setPreferredSize(new java.awt.Dimension(420, 60));
		add(message, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Both buttons stay disabled until the service unlocks them.
		cancel.setEnabled(false);
		close.setEnabled(false);
		cancel.addActionListener(e -> canceled = true);
		close.addActionListener(e -> setVisible(false));
		buttons.add(cancel);
		buttons.add(close);
		add(buttons, BorderLayout.SOUTH);
	}

	/** The window of the editor's operation, run by the service the editor names. */
	public static CardPaymentPanel forEditor(ICardPaymentEditor editor) throws ECardPaymentException {
		// The service is looked up by the name the editor holds; with none by that name the caller
		// gets an ECardPaymentException instead of a window.
		ICardPaymentService service = AppFlags.getCardPaymentManager().getServiceByName(editor.getPaymentServiceName());
		if (service == null) {
			throw new ECardPaymentException("Brak serwisu kart płatniczych: " + editor.getPaymentServiceName());
		}
		return new CardPaymentPanel(service, editor);
	}

	/** Starts the operation once the window shows. */
	@Override
	public void addNotify() {
		super.addNotify();
		if (!started) {
			started = true;
			Thread thread = new Thread(this::run, "card-payment");
			thread.setDaemon(true);
			thread.start();
		}
	}

	private void run() {
		try {
			// A RuntimeException from the service marks the operation declined with its message,
			// shows that message and enables "Zamknij", so the cashier can still leave the window.
			service.createTransaction(this).executePayment(editor);
		} catch (RuntimeException e) {
			AppFlags.getLogger().log(Level.SEVERE, "Błąd płatności kartą", e);
			editor.setAcceptance(false);
			editor.setDeclinedMessage(e.getMessage());
			setMessage(e.getMessage());
			unlockEditor();
		}
	}

	private static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	/** Asks on the event thread and waits for the answer. */
	private static <T> T ask(Supplier<T> question) {
		AtomicReference<T> answer = new AtomicReference<>();
		try {
			// invokeAndWait throws an Error when called on the event thread itself, so ask is for
			// calls from the worker. An interrupted wait restores the interrupt flag and returns
			// whatever answer was set, null if none.
			SwingUtilities.invokeAndWait(() -> answer.set(question.get()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
		return answer.get();
	}

	@Override
	public void lockEditor() {
		later(() -> close.setEnabled(false));
	}

	@Override
	public void unlockEditor() {
		later(() -> close.setEnabled(true));
	}

	@Override
	public void closeEditor() {
		later(() -> setVisible(false));
	}

	@Override
	public void lockCancel() {
		later(() -> cancel.setEnabled(false));
	}

	@Override
	public void unlockCancel() {
		later(() -> cancel.setEnabled(true));
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public void setMessage(String text) {
		later(() -> message.setText(text == null || text.isEmpty() ? " " : text));
	}

	/** No card reader is attached to the window. */
	@Override
	public String getMSRTrack2(String prompt) {
		// The service gets no track data from this window.
		return null;
	}

	@Override
	public boolean getYesNo(String question) {
		return ask(() -> JOptionPane.showConfirmDialog(this, question, getName(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
	}

	@Override
	public IVEExtInfo getExtInfo(EVEDialogType type, String title, String text, String defaultText, EVEInputMode inputMode,
			int maxLength, int timeoutSeconds, EVEAuthorityLevel authority, Object extra) {
		String answer = ask(() -> {
			// For a menu the text holds the choices separated by ';', and the first is
			// preselected; "Tak;Nie" offers two. Closing the dialog gives null.
			if (type == EVEDialogType.MenuCancel) {
				String[] items = text.split(";");
				Object chosen = JOptionPane.showInputDialog(this, title, title, JOptionPane.QUESTION_MESSAGE, null, items, items[0]);
				return chosen == null ? null : chosen.toString();
			}
			return (String) JOptionPane.showInputDialog(this, text, title, JOptionPane.QUESTION_MESSAGE, null, null, defaultText);
		});
		// A longer answer is cut to maxLength: with maxLength 4, "123456" becomes "1234". A null
		// answer reports Cancel.
		String result = answer == null ? null : answer.length() > maxLength ? answer.substring(0, maxLength) : answer;
		return new IVEExtInfo() {
			@Override
			public EVEDialogResult getDialogResult() {
				return result == null ? EVEDialogResult.Cancel : EVEDialogResult.Ok;
			}

			@Override
			public String getResultText() {
				return result;
			}
		};
	}

	@Override
	public void showErrorMessage(String text) {
		// The worker waits until the cashier dismisses the message.
		ask(() -> {
			JOptionPane.showMessageDialog(this, text, getName(), JOptionPane.WARNING_MESSAGE);
			return null;
		});
	}

	@Override
	public void showErrorMessage(String text, Exception e) {
		// The exception goes only to the log; the cashier sees just the text.
		AppFlags.getLogger().log(Level.WARNING, text, e);
		showErrorMessage(text);
	}
}
