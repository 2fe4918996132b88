package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Screen-wide window that covers the program while the station is locked. A hard lock stays until
 * {@link #hide()}; any other lock is also lifted by a click on it. A flat lock is a plain cover
 * without the message.
 */
public final class LockScreen {

    /**
     * Only read and written on the event thread through invokeLater, so it needs no locking.
     */
    private static JWindow window;

    private LockScreen() {
    }

    public static void show(boolean hard, boolean flat) {
        SwingUtilities.invokeLater(() -> {
            // Drops any cover still shown, so a second show() never leaves two windows open.
            removeWindow();
            JWindow cover = new JWindow();
            cover.getContentPane().setBackground(Color.DARK_GRAY);
            if (!flat) {
                JLabel text = new JLabel("Stanowisko zablokowane", SwingConstants.CENTER);
                text.setForeground(Color.WHITE);
                text.setFont(text.getFont().deriveFont(Font.BOLD, 36f));
                cover.getContentPane().add(text);
            }
            if (!hard) {
                cover.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // hide() only queues the removal, which runs after this click handler
                        // returns.
                        hide();
                    }
                });
            }
            // Covers the usable area of the default screen.
            cover.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            cover.setAlwaysOnTop(true);
            cover.setVisible(true);
            // Set only after the window is shown, so a hide() queued after this show() disposes
            // this window.
            window = cover;
        });
    }

    public static void hide() {
        SwingUtilities.invokeLater(LockScreen::removeWindow);
    }

    private static void removeWindow() {
        if (window != null) {
            window.dispose();
            window = null;
        }
    }
}
