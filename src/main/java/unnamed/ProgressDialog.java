/*
 * Each listener callback that changes a component hands its work to the Swing event thread with
 * invokeLater, so a worker thread may call them directly. Only isCancelled reads state off that
 * thread, through a volatile flag.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Window that shows the progress of an operation run on another thread: the reports come through
 * a {@link ProgressMonitor2} built on it. The Cancel button only marks the operation cancelled;
 * the monitor's wait asks {@link #isCancelled()}.
 */
public class ProgressDialog extends JDialog implements OperationListener {

    private final JProgressBar bar = new JProgressBar(0, 100);
    private final JLabel message = new JLabel(" ");
    private final JTextArea log = new JTextArea(6, 40);
    /**
     * Volatile because the Cancel button sets it on the event thread while the thread waiting in
     * ProgressMonitor2 polls it.
     */
    private volatile boolean cancelled;

    public ProgressDialog(Frame owner) {
        super(owner, ModalityType.MODELESS);
        // The window's close button does nothing; the dialog goes away only when onFinish disposes
        // it, so cancelling leaves it open until the worker ends.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        bar.setStringPainted(true);
        log.setEditable(false);
        JButton cancel = new JButton("Anuluj");
        cancel.addActionListener(e -> {
            cancelled = true;
            // Disabled after one press; the flag is never reset, so a second press would change
            // nothing.
            cancel.setEnabled(false);
        });
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(message, BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout(5, 5));
        bottom.add(new JScrollPane(log), BorderLayout.CENTER);
        bottom.add(cancel, BorderLayout.SOUTH);
        content.add(bottom, BorderLayout.SOUTH);
        setContentPane(content);
        setMinimumSize(new Dimension(400, 150));
        pack();
        setLocationRelativeTo(owner);
    }

    @Override
    public void onStart() {
        SwingUtilities.invokeLater(() -> setVisible(true));
    }

    @Override
    public void onFinish() {
        SwingUtilities.invokeLater(this::dispose);
    }

    @Override
    public void onProgress(ProgressKind kind, int progress, String description) {
        SwingUtilities.invokeLater(() -> {
            // COUNT values leave the bar as it is. ProgressMonitor2 turns COUNT into PERCENT when
            // its total is above zero: with a total of 200 and a value of 50, the bar shows 25.
            if (kind == ProgressKind.PERCENT) {
                bar.setValue(progress);
            }
            // A null description keeps the previous message; ProgressMonitor2 passes its status,
            // which stays null until setStatus is called.
            if (description != null) {
                message.setText(description);
            }
        });
    }

    @Override
    public void setTitle(String title) {
        // On the event thread the title is set at once; from any other thread the change is
        // queued.
        if (SwingUtilities.isEventDispatchThread()) {
            super.setTitle(title);
        } else {
            SwingUtilities.invokeLater(() -> super.setTitle(title));
        }
    }

    @Override
    public void onMessage(String text) {
        SwingUtilities.invokeLater(() -> message.setText(text));
    }

    @Override
    public void onLog(MessageType type, String text) {
        SwingUtilities.invokeLater(() -> log.append(type + ": " + text + "\n"));
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
