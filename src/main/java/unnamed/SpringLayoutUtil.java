package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays the children of a panel with a {@link SpringLayout} out as a grid.
 */
public final class SpringLayoutUtil {

	private SpringLayoutUtil() {
	}

	/**
	 * Lays the first rows x cols children of the parent (whose layout is a SpringLayout) out in a
	 * grid filled row by row. Each column is as wide as its widest child and each row as high as its
	 * highest one, so the grid takes no more room than its children need.
	 *
	 * @param initialX left margin of the grid
	 * @param initialY top margin of the grid
	 * @param xPad gap between the columns, also left after the last one
	 * @param yPad gap between the rows, also left below the last one
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
			int yPad) {
		// Throws ClassCastException when the parent's layout is not a SpringLayout.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring left = Spring.constant(initialX);
		for (int col = 0; col < cols; col++) {
			// Starting from 0, a grid with no rows gives every column a width of 0.
			Spring width = Spring.constant(0);
			for (int row = 0; row < rows; row++) {
				// Springs are worked out when the layout runs, so the width follows the children's
				// sizes at that time, not now.
				width = Spring.max(width, layout.getConstraints(cell(parent, row, col, cols)).getWidth());
			}
			for (int row = 0; row < rows; row++) {
				SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, row, col, cols));
				constraints.setX(left);
				constraints.setWidth(width);
			}
			// For example, with initialX 5, widths 50 and 80 and xPad 10, the columns start at 5
			// and 65, and left ends at 155.
			left = Spring.sum(left, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring top = Spring.constant(initialY);
		for (int row = 0; row < rows; row++) {
			Spring height = Spring.constant(0);
			for (int col = 0; col < cols; col++) {
				height = Spring.max(height, layout.getConstraints(cell(parent, row, col, cols)).getHeight());
			}
			for (int col = 0; col < cols; col++) {
				SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, row, col, cols));
				constraints.setY(top);
				constraints.setHeight(height);
			}
			top = Spring.sum(top, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints whole = layout.getConstraints(parent);
		// The parent's right and bottom edges follow the last column and row plus their pads,
		// which gives its preferred size.
		whole.setConstraint(SpringLayout.EAST, left);
		whole.setConstraint(SpringLayout.SOUTH, top);
	}

	private static Component cell(Container parent, int row, int col, int cols) {
		// Children are taken row by row. With fewer than rows x cols children, getComponent throws
		// ArrayIndexOutOfBoundsException.
		return parent.getComponent(row * cols + col);
	}
}
