package pl.com.galnolix.pos72db;

/**
 * The names of a stored document's realisation statuses, as printed on the document. The code
 * names two, those of a WZ (type 33): 4 partly realised and 5 not realised; any other status has
 * no name.
 */
public final class DocumentStatuses {

	private DocumentStatuses() {
	}

	public static String getStatusName(int documentType, int status) {
		// Only document type 33 has status names; a status alone decides nothing.
		if (documentType == 33 && status == 4)
			return "Częściowo zrealizowany";
		if (documentType == 33 && status == 5)
			return "Niezrealizowany";
		// Any other pair gives an empty name, never null.
		return "";
	}
}
