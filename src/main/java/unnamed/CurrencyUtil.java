package unnamed;

/**
 * Sums over currency entries.
 */
public final class CurrencyUtil {

	private CurrencyUtil() {
	}

	/**
	 * The total of the entries in the default currency.
	 */
	public static Amount sum(CurrencyEntry[] entries) {
		// An empty array sums to zero.
		Amount total = Amounts.ZERO;
		for (CurrencyEntry entry : entries) {
			total = total.add(entry.getTotal());
		}
		return total;
	}
}
