package unnamed;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Window of a running process: OK stores outcome 1, Anuluj outcome 0, Zamknij and the title bar
 * button leave it as it is; every close runs the exit handler, which reads the outcome. The status
 * is shown again whenever the window opens or regains focus, and turns IDLE once the timeout has
 * elapsed.
 */
class ProcessController {

	/** Runs when the window is asked to close. */
	interface ExitHandler {
		void execute();
	}

	/** 1 after OK, 0 after Anuluj; a plain close keeps the value it had. */
	int outcome;

	final ExitHandler exitHandler;

	/** Milliseconds from opening until the state turns IDLE. */
	final int timeout;

	private final String title;
	private final JLabel statusLabel = new JLabel(" ", SwingConstants.CENTER);
	private volatile ProcessState state = ProcessState.RUNNING;
	private JFrame frame;
	private IdleTimeoutWatcher watcher;

	ProcessController(String title, int timeout, ExitHandler exitHandler) {
		this.title = title;
		this.timeout = timeout;
		this.exitHandler = exitHandler;
	}

	/**
	 * Builds and shows the window and starts counting its timeout; call on the event thread.
	 */
	void open() {
		final JFrame jframe = new JFrame(title);
		// With DO_NOTHING_ON_CLOSE, the title bar button closes nothing itself; closing runs only
		// through the window listeners and the exit handler.
		jframe.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JButton ok = new JButton("OK");
		ok.addActionListener(new SetAndCloseListener(this, jframe));
		JButton cancel = new JButton("Anuluj");
		cancel.addActionListener(new ResetAndCloseListener(this, jframe));
		JButton close = new JButton("Zamknij");
		close.addActionListener(new CloseFrameListener(this, jframe));
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		buttons.add(cancel);
		buttons.add(close);
		jframe.getContentPane().setLayout(new BorderLayout(10, 10));
		jframe.getRootPane().setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		jframe.getContentPane().add(statusLabel, BorderLayout.CENTER);
		jframe.getContentPane().add(buttons, BorderLayout.SOUTH);
		jframe.addWindowListener(new ExitWindowListener(this));
		jframe.addWindowListener(new StatusWindowListener(this));
		frame = jframe;
		// Reset on every open, so a reopened controller does not show IDLE left from the previous
		// run.
		state = ProcessState.RUNNING;
		refresh();
		jframe.pack();
		jframe.setLocationRelativeTo(null);
		// The watcher starts before the frame is shown, so the timeout counts from here.
		// requestClose relies on watcher and frame being set, so open must run first.
		watcher = new IdleTimeoutWatcher(this);
		new Thread(watcher, "IdleTimeoutWatcher").start();
		jframe.setVisible(true);
	}

	/**
	 * Stores the state and shows it on the event thread; may be called from any thread.
	 */
	void setState(ProcessState state) {
		this.state = state;
		// The label may only be touched on the event thread. The state field is volatile, so the
		// queued refresh reads the latest value.
		EventQueue.invokeLater(this::refresh);
	}

	/**
	 * Shows the current state in the window.
	 */
	void refresh() {
		// Any state other than IDLE shows as running.
		statusLabel.setText(state == ProcessState.IDLE ? "Brak aktywności" : "Trwa operacja");
	}

	/**
	 * Closes the window and stops counting its timeout.
	 */
	void requestClose() {
		watcher.stop();
		frame.dispose();
	}
}
