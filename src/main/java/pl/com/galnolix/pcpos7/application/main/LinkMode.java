package pl.com.galnolix.pcpos7.application.main;

/**
 * How a stock document made of one line of a warehouse document is linked to that document; the
 * code uses only NONE.
 */
public enum LinkMode {
	/**
	 * The stock document keeps no link to its source document.
	 */
	NONE
}
