package unnamed;

/**
 * Język interfejsu zapisany przy operatorze; inne wartości niż PL i EN zostawiają bieżący język.
 */
public enum Language {
	/**
	 * DEFAULT keeps the current language; only PL and EN switch it.
	 */
	DEFAULT,
	PL,
	EN
}
