package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Numeric document types a document list leaves out.
 */
public class DocumentTypeSet {

	private final List<Integer> types = new ArrayList<Integer>();

	public DocumentTypeSet(int... types) {
		// Duplicates are kept; getTypes returns this same list, not a copy.
		for (int type : types) {
			this.types.add(type);
		}
	}

	public List<Integer> getTypes() {
		return types;
	}
}
