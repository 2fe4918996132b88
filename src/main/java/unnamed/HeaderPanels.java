package unnamed;

import java.util.ArrayList;

/**
 * Builds the header panel of the column configuration list.
 */
public final class HeaderPanels {

	private HeaderPanels() {
	}

	/**
	 * The header shows the title; the columns and the loaded column profile are those of the list
	 * below it.
	 */
	public static FormConfigHeaderPanel create(MainAppFrame owner, ColumnList columns, ArrayList tabs, String title) {
		// Every call builds a new panel; nothing is kept between calls.
		return new FormConfigHeaderPanel(title);
	}
}
