package unnamed;

/**
 * Kasa stanowiska, otwarta przez usługę zmian przy starcie kontrolera sesji.
 */
public interface CashDesk {

	/**
	 * The only operation offered; the desk is opened elsewhere.
	 */
	void close();
}
