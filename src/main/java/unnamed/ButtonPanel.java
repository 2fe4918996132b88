package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * A panel of touch buttons laid out on a grid of square cells. A manual panel holds the buttons it
 * was defined with; an automatic one is filled from the store through its template each time it is
 * shown.
 */
public class ButtonPanel implements PanelNode {

	/** The side of a grid cell in pixels. */
	static final int CELL_SIZE = 30;

	private final String name;
	private final boolean topLevel;
	private final PanelType type;
	private final PanelTemplate template;
	private final List<PanelItem> items;
	/**
	 * By default 12 columns by 9 rows, i.e. 360 by 270 pixels at 30-pixel cells.
	 */
	private Dimension gridSize = new Dimension(12, 9);
	private String title;

	/** A panel; the template is null for a manual panel. */
	public ButtonPanel(String name, boolean topLevel, PanelType type, PanelTemplate template, List<PanelItem> items) {
		this.name = name;
		this.topLevel = topLevel;
		this.type = type;
		this.template = template;
		this.items = items;
		// The title starts as the name; setTitle changes only what is shown.
		this.title = name;
	}

	/** A copy of a loaded panel, with a list of buttons of its own. */
	public static ButtonPanel from(PanelNode node) {
		// Throws ClassCastException for a node that is not a ButtonPanel.
		ButtonPanel panel = (ButtonPanel) node;
		ButtonPanel copy = new ButtonPanel(panel.name, panel.topLevel, panel.type, panel.template,
				new ArrayList<PanelItem>(panel.items));
		// The Dimension object is shared with the source, not copied; only the list of buttons is
		// new.
		copy.gridSize = panel.gridSize;
		copy.title = panel.title;
		return copy;
	}

	/** The automatic sub-panel a sub-panel button of the parent opens. */
	public static ButtonPanel createSubPanel(ButtonPanel parent, PanelRef ref) {
		return createAuto(parent, ref.source);
	}

	/** The automatic sub-panel of a sub-panel entry of the parent. */
	public static ButtonPanel createForKey(ButtonPanel parent, ItemKey key) {
		return createAuto(parent, key.source);
	}

	private static ButtonPanel createAuto(ButtonPanel parent, String source) {
		// An automatic panel is named after its source, is never top level, starts with no buttons
		// and takes the parent's grid size.
		ButtonPanel panel = new ButtonPanel(source, false, PanelType.Auto, new PanelTemplate(source),
				new ArrayList<PanelItem>());
		panel.gridSize = parent.gridSize;
		return panel;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isTopLevel() {
		return topLevel;
	}

	public PanelType getType() {
		return type;
	}

	public PanelTemplate getTemplate() {
		return template;
	}

	/** The text the panel is shown under. */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Whether the grid follows the size of the view. */
	public boolean isAutoSize() {
		// True for every panel.
		return true;
	}

	/** The side of a grid cell in pixels. */
	public int getCellSize() {
		return CELL_SIZE;
	}

	/** The grid's columns (width) and rows (height). */
	public Dimension getGridSize() {
		return gridSize;
	}

	public void setGridSize(Dimension gridSize) {
		this.gridSize = gridSize;
	}

	public PanelItem[] getItems() {
		// A snapshot: changing the returned array leaves the panel's buttons as they are.
		return items.toArray(new PanelItem[0]);
	}

	public void addItem(PanelItem item) {
		items.add(item);
	}

	/** Removes the buttons with this label. */
	public void removeItem(String text) {
		// Removes every button with this label, not just the first; a button with a null label
		// throws NullPointerException.
		items.removeIf(item -> item.getText().equals(text));
	}

	public void clearItems() {
		items.clear();
	}
}
