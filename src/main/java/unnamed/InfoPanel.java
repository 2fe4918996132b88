package unnamed;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel informacyjny okna głównego: obraz powitalny na tle gradientu. Views put on it (the receipt
 * tabs, for instance) cover the picture; an inactive panel shows the picture faded.
 */
public class InfoPanel extends JPanel {

	private final Image splash;
	private final Image gradient;
	private boolean active = true;

	public InfoPanel(BaseFrame owner, Image splash, Image gradient) {
		super(new BorderLayout());
		this.splash = splash;
		this.gradient = gradient;
		int border = owner.getBorderWidth();
		// The owner's border width is used as an empty margin on all four sides.
		setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
		if (splash != null) {
			// The panel asks for the picture's own size; an image not loaded yet reports -1.
			setPreferredSize(new Dimension(splash.getWidth(null), splash.getHeight(null)));
		}
	}

	public void setActive(boolean active) {
		this.active = active;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (gradient != null) {
			// The gradient is stretched over the whole panel.
			g.drawImage(gradient, 0, 0, getWidth(), getHeight(), this);
		}
		if (splash != null) {
			// Painting goes to a copy of the graphics, so the faded composite does not reach the
			// views painted after it.
			Graphics2D g2 = (Graphics2D) g.create();
			if (!active) {
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			}
			// Centred; a picture larger than the panel is cut equally on both sides.
			g2.drawImage(splash, (getWidth() - splash.getWidth(null)) / 2, (getHeight() - splash.getHeight(null)) / 2, this);
			g2.dispose();
		}
	}
}
