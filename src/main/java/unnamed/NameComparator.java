package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the entries of an automatic panel by name, in Polish alphabetical order.
 */
public class NameComparator implements Comparator<PanelEntry> {

	/**
	 * Polish collation sorts ą after a and ł after l, not after z.
	 */
	private final Collator collator = Collator.getInstance(new Locale("pl", "PL"));

	public NameComparator(CardPanelsManager manager) {
	}

	@Override
	public int compare(PanelEntry a, PanelEntry b) {
		return collator.compare(a.getName(), b.getName());
	}
}
