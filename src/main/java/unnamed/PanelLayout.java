package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays the buttons of a panel out on its grid: each button is added with a {@link Rectangle} of
 * grid cells (column, row, width, height), and a cell is {@link ButtonPanel#getCellSize()} pixels.
 */
public class PanelLayout implements LayoutManager2 {

	/**
	 * Not final because setPanel may swap it. Cell size and grid size are read from it on each
	 * layout.
	 */
	private ButtonPanel panel;
	private final Map<Component, Rectangle> cells = new HashMap<Component, Rectangle>();

	public PanelLayout(ButtonPanel panel) {
		this.panel = panel;
	}

	/** The panel whose grid is laid out from now on. */
	public void setPanel(ButtonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// The constraints must be a Rectangle, or the cast throws ClassCastException. A null
		// constraint leaves the component unplaced.
		cells.put(comp, (Rectangle) constraints);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		cells.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int cell = panel.getCellSize();
		for (Component comp : parent.getComponents()) {
			Rectangle r = cells.get(comp);
			if (r != null) {
				// Grid cells are turned into pixels here. With a 40-pixel cell and no insets, the
				// rectangle (2, 1, 4, 3) lands at x 80, y 40, and is 160 by 120 pixels.
				comp.setBounds(insets.left + r.x * cell, insets.top + r.y * cell, r.width * cell, r.height * cell);
			}
		}
	}

	/** The grid's size, or more where buttons reach past it. */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int columns = panel.getGridSize().width;
		int rows = panel.getGridSize().height;
		for (Component comp : parent.getComponents()) {
			Rectangle r = cells.get(comp);
			if (r != null) {
				// Example: on a 10 by 8 grid, a button at column 8 that is 4 wide widens the
				// preferred size to 12 columns.
				columns = Math.max(columns, r.x + r.width);
				rows = Math.max(rows, r.y + r.height);
			}
		}
		Insets insets = parent.getInsets();
		int cell = panel.getCellSize();
		return new Dimension(insets.left + insets.right + columns * cell, insets.top + insets.bottom + rows * cell);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// The minimum equals the preferred size, so the panel is never squeezed below its buttons.
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
