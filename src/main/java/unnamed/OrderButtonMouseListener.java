/*
 * Keeps an order tile's pressed and hovered flags in step with the mouse, and repaints the tile
 * after each change so its look follows the flags.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Tracks the press and hover state of an order's tile.
 */
class OrderButtonMouseListener extends MouseInputAdapter {

	final OrderButton button;

	OrderButtonMouseListener(OrderButton button) {
		this.button = button;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		button.pressed = true;
		button.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Release clears pressed even when the pointer has left the tile.
		button.pressed = false;
		button.repaint();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		button.hovered = true;
		button.repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		button.hovered = false;
		button.repaint();
	}
}
