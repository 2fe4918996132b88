package unnamed;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The surface the buttons of the shown panel are laid on (inside the panels' scroll pane).
 */
public class CardCanvas extends JPanel {

	/** The frame colour of the button that has the keyboard focus. */
	final Color focusColor;

	/** Takes the keyboard focus to the canvas when it is clicked between the buttons. */
	final MouseListener mouseHandler = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			// Takes the focus only when the canvas was made focusable in the constructor.
			requestFocusInWindow();
		}
	};

	/** A canvas with an empty margin of this many pixels around the buttons. */
	public CardCanvas(CardPanelsManager manager, Color background, Color focusColor, boolean focusable, int margin) {
		// The manager argument is not kept.
		this.focusColor = focusColor;
		setBackground(background);
		setFocusable(focusable);
		setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
	}

	/** Shows this panel: its title names the canvas, and the buttons are laid out again. */
	public void setPanel(ButtonPanel panel) {
		getAccessibleContext().setAccessibleName(panel.getTitle());
		// Only the accessible name and the layout change here; no buttons are added or removed.
		revalidate();
	}
}
