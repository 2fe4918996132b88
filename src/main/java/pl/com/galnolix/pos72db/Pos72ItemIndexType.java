package pl.com.galnolix.pos72db;

/**
 * Types of a receipt line's index (column Type of table ReceiptItemIndex) kept by the station
 * alone: they are not compared when another station sends the receipt back.
 */
public final class Pos72ItemIndexType {

	/** Kept by the station that made it only. */
	public static final int LOCAL_ONLY = 100;

	/** Kept while the receipt is open only. */
	public static final int TRANSIENT = 101;

	/**
	 * Constants only; never instantiated.
	 */
	private Pos72ItemIndexType() {
	}
}
