package unnamed;

import java.util.List;

/**
 * A gastronomy set as a receipt's set line is saved with it: its elements, each saved as a line
 * of its own after the set's line.
 */
public interface GastroSetDef {

	/**
	 * The elements in set order, the order their lines are saved after the set's line.
	 */
	List<GastroElementDef> getElements();

	GastroSet.Options getOptions();

	/** Ties the set to the database of the receipt it was read with. */
	void bind(Database database);
}
