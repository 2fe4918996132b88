package unnamed;

/**
 * A text the document lists search for in the documents' numbers and descriptions.
 */
public class SearchCriteria {

	private final String text;

	public SearchCriteria(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
