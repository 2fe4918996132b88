package unnamed;

import java.util.Comparator;

/**
 * Orders the elements of a gastronomy set the REST sync server reads by their ordinal.
 */
public class ElementComparator implements Comparator<GastroElement> {

	public ElementComparator(RestSyncServer server) {
	}

	@Override
	public int compare(GastroElement a, GastroElement b) {
		// Integer.compare is used because subtracting ordinals far apart, such as MIN_VALUE and 1,
		// would overflow.
		return Integer.compare(a.getOrdinal(), b.getOrdinal());
	}
}
