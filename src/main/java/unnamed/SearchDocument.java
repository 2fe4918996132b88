package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The text of the panels' search field: every change filters the shown panel again.
 */
public class SearchDocument extends PlainDocument {

	private final CardPanelsManager manager;

	public SearchDocument(CardPanelsManager manager) {
		this.manager = manager;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		super.insertString(offs, str, a);
		// Filtering runs after every change. Typing over a selection runs it twice: once for the
		// removal and once for the insert.
		filter(manager);
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		filter(manager);
	}

	/**
	 * Shows the current panel again with the search text: the panels are read again first, so
	 * buttons an earlier filter removed come back.
	 */
	static void filter(CardPanelsManager manager) {
		try {
			manager.restoreStack();
			manager.showPanel(manager.panelStack.peek(), true);
		} catch (ConfigException ex) {
			// A configuration error is only printed, and the search field keeps working.
			ex.printStackTrace();
		}
	}
}
