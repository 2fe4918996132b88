package unnamed;

/**
 * An entry of a panel's search index: the label of a product button, or of a button opening the
 * sub-panel it names.
 */
public class IndexEntry {

	final String text;
	final ButtonPanel panel;

	/** An entry; the panel is null for a product button. */
	public IndexEntry(CardPanelsManager manager, String text, ButtonPanel panel) {
		this.text = text;
		this.panel = panel;
	}

	@Override
	public String toString() {
		// A sub-panel entry reads as label, arrow and panel name, e.g. "Napoje -> Zimne".
		return panel == null ? text : text + " -> " + panel.getName();
	}
}
