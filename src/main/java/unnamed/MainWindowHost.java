package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.com.galnolix.keyboard.Keyboard;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.CashierRole;
import pl.com.galnolix.pcpos7.application.main.LoginHandler;
import pl.com.galnolix.pcpos7.application.main.SessionHost;
import pl.com.galnolix.pcpos7.application.main.SessionPanel;

/**
 * The window side of the operator session: asks for the login in a dialog and, once a session is
 * open, sets the main window up for that operator and shows it, with the operator's buttons in
 * rows along the top (and the touch product panels for the product-panel window); a closed session
 * hides it.
 */
public class MainWindowHost implements SessionHost {

	private final ConnectionControl settings;
	private final TitleSource titleSource;
	private MainAppFrame frame;
	private CashierRole role;
	private final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.LEFT)) {
		/** As high as the rows the buttons wrap into in the window's width (the layout's gaps of 5). */
		@Override
		public Dimension getPreferredSize() {
			// This holds only while the bar sits in a Swing container. The width is the parent's
			// width less its insets.
			int width = SwingUtilities.calculateInnerArea((JComponent) getParent(), null).width;
			// x starts at the room, so the first button always opens a row. With width 300 and
			// three buttons 100 wide and 30 high, the room is 295 and x goes 400 (row 1), 210, 315
			// (row 2). That gives height 75: gaps of 5 around two rows of 30.
			int room = width - 5, x = room, height = 5;
			for (Component button : getComponents()) {
				Dimension size = button.getPreferredSize();
				x += 5 + size.width;
				if (x > room) {
					// The new row starts at the left gap plus this button.
					x = 5 + size.width;
					height += 5 + size.height;
				}
			}
			// An empty bar is 5 high.
			return new Dimension(width, height);
		}
	};

	/** The window's touch product panels (a FrameActionHandler), a client property of its root pane. */
	static final String CARD_PANELS = "cardPanels";

	private final SqlConfigDataSource source;

	/**
	 * @param source the data source the window's product panels are read from
	 */
	public MainWindowHost(ConnectionControl settings, TitleSource titleSource, SqlConfigDataSource source) {
		this.settings = settings;
		this.titleSource = titleSource;
		this.source = source;
	}

	@Override
	public void authenticate(LoginHandler handler, Window owner) {
		// The dialog runs on the event thread, and the caller waits until that work ends.
		onEventThread(() -> {
			LoginDialog dialog = new LoginDialog(owner, handler);
			dialog.setVisible(true);
			if (!dialog.isConfirmed()) {
				handler.cancel();
			}
		});
	}

	@Override
	public boolean canCloseSession() {
		return true;
	}

	@Override
	public boolean canSuspendSession() {
		return false;
	}

	@Override
	public boolean isMultiCashierMode() {
		return false;
	}

	/**
	 * A closed session hides the window until the next operator's session opens it.
	 */
	@Override
	public void setSessionClosed(boolean closed) {
		// Opening (closed false) does nothing here. frame is null before the first session.
		if (closed && frame != null) {
			onEventThread(() -> frame.setVisible(false));
		}
	}

	@Override
	public SessionPanel getSessionPanel() {
		return null;
	}

	/**
	 * Sets the main window up for the operator of the session (built on the first session, the same
	 * window afterwards), with its controller, and shows it.
	 */
	@Override
	public void openSession(UserSession session, CashierRole role) {
		// Kept for resumeSession, which has no role of its own.
		this.role = role;
		onEventThread(() -> {
			if (frame == null) {
				frame = new MainAppFrame(settings, AppFlags.getLogger(), new Keyboard(),
						// the window plays its sounds (a beep where the computer has no sound output)
						SoundPlayers.getPlayer() != null ? SoundPlayers.getPlayer() : new SoundPlayer(),
						titleSource, false);
				AppSettings.register(MainAppFrame.class, frame);
				frame.getContentPane().add(buttonBar, BorderLayout.NORTH);
				frame.getRootPane().putClientProperty(CARD_PANELS, new FrameActionHandler(frame, source));
			}
			// The last operator's buttons go before the new session's setButtons adds its own.
			buttonBar.removeAll();
			buttonBar.revalidate();
			buttonBar.repaint();
		});
		// The block above has already run or been waited for, so frame is built by now. This line
		// runs on the caller's thread.
		frame.setupForUser(session);
		onEventThread(() -> {
			frame.getController();
			frame.setScreenMode(AppFlags.getHostMode());
			frame.showFrame();
		});
	}

	/**
	 * A resumed session opens in the role of the last session opened.
	 */
	@Override
	public void resumeSession(UserSession session, SessionPanel panel) {
		// role is null if no session was opened before.
		openSession(session, role);
	}

	/**
	 * Adds the buttons (records Position, Caption, Code, in Position order) to the rows of the
	 * session's buttons: the barcode buttons first, then the default buttons, as the session hands
	 * them. A click on a default button (its code names a SpecialButton, a SafeButton, a ReceiptOperType or a SaleButton) runs
	 * that button through the window's controller; a barcode button (its code a product code) sells
	 * the product on the selected receipt (a new one when none is open).
	 */
	@Override
	public void setButtons(List buttons) {
		onEventThread(() -> {
			// Every element must be a DataRecord, or the cast throws. Buttons are appended in the
			// order given, after any already shown.
			for (Object row : buttons) {
				DataRecord button = (DataRecord) row;
				String code = button.getString("Code");
				JButton shown = new JButton(button.getString("Caption"));
				shown.addActionListener(e -> press(code));
				buttonBar.add(shown);
			}
			buttonBar.revalidate();
			buttonBar.repaint();
		});
	}

	private void press(String code) {
		// The first enum whose constant name equals the code wins: SpecialButton, SafeButton,
		// ReceiptOperType, then SaleButton. A null code matches none.
		for (SpecialButton button : SpecialButton.values()) {
			if (button.name().equals(code)) {
				frame.getController().pressSpecialButton(button);
				return;
			}
		}
		for (SafeButton button : SafeButton.values()) {
			if (button.name().equals(code)) {
				frame.getController().pressSafeButton(button);
				return;
			}
		}
		for (ReceiptOperType operation : ReceiptOperType.values()) {
			if (operation.name().equals(code)) {
				frame.getController().pressReceiptOperation(operation);
				return;
			}
		}
		for (SaleButton button : SaleButton.values()) {
			if (button.name().equals(code)) {
				frame.getController().pressSaleButton(button);
				return;
			}
		}
		// Any code that names no constant is entered as a product code.
		ReceiptPanel.enterCode(frame, code);
	}

	private static void onEventThread(Runnable work) {
		// invokeAndWait cannot be called from the event thread itself, so work there runs
		// directly.
		if (EventQueue.isDispatchThread()) {
			work.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(work);
		} catch (InterruptedException e) {
			// The work may not have run. The interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// A failure inside the work reaches the caller unchecked, with its cause.
			throw new IllegalStateException(e.getCause());
		}
	}
}
