/*
 * Modal welcome dialog with a large start button and a two-label footer. prepare sizes it, either
 * full screen or packed and centred, and should run before open. open fills the footer with the
 * operator and mode, then blocks in setVisible(true) until the start button hides the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import pl.com.galnolix.pcpos7.application.main.StartMode;

/**
 * Okno startowe stanowiska samoobsługowego (SCO): czeka na klienta, który zaczyna zakupy przyciskiem.
 */
public class StartWindow extends JDialog {

	/**
	 * The single space gives the footer labels a text height when pack runs before open has set
	 * any text.
	 */
	private final JLabel operatorLabel = new JLabel(" ", SwingConstants.CENTER);
	private final JLabel modeLabel = new JLabel(" ", SwingConstants.CENTER);

	StartWindow(Frame owner) {
		super(owner, "Start", true);
		// The frame's close button does nothing, so only the start button ends the wait.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JLabel welcome = new JLabel("Witamy", SwingConstants.CENTER);
		welcome.setFont(welcome.getFont().deriveFont(Font.BOLD, 48f));
		JButton start = new JButton("Rozpocznij zakupy");
		start.setFont(start.getFont().deriveFont(Font.BOLD, 32f));
		start.addActionListener(e -> setVisible(false));
		getContentPane().setLayout(new BorderLayout(20, 20));
		getRootPane().setBorder(BorderFactory.createEmptyBorder(40, 40, 40, 40));
		getContentPane().add(welcome, BorderLayout.NORTH);
		getContentPane().add(start, BorderLayout.CENTER);
		JLabel[] footer = {operatorLabel, modeLabel};
		javax.swing.JPanel south = new javax.swing.JPanel(new java.awt.GridLayout(footer.length, 1));
		for (JLabel label : footer) {
			south.add(label);
		}
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	/**
	 * Lays the window out before it opens; full screen covers the whole screen without a frame.
	 */
	public void prepare(boolean fullScreen) {
		// setUndecorated throws on a displayable dialog, so it is disposed first. This lets
		// prepare be called again between openings.
		if (isDisplayable()) {
			dispose();
		}
		setUndecorated(fullScreen);
		if (fullScreen) {
			setBounds(0, 0, Toolkit.getDefaultToolkit().getScreenSize().width,
					Toolkit.getDefaultToolkit().getScreenSize().height);
		} else {
			pack();
			setLocationRelativeTo(getOwner());
		}
	}

	/**
	 * Shows the window for the operator on duty until the customer starts.
	 */
	public void open(Object operatorData, StartMode mode) {
		// String.valueOf shows a null operatorData as "null" instead of throwing.
		operatorLabel.setText(String.valueOf(operatorData));
		modeLabel.setText(mode.name());
		setVisible(true);
	}
}
