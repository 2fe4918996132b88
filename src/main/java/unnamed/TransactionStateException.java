package unnamed;

/**
 * Checked exception: no database handle can be given out, because every slot of the pool is held
 * or the connection is not open.
 */
public class TransactionStateException extends Exception {

	/**
	 * The message is fixed, so a caller cannot tell which of the two causes applied.
	 */
	public TransactionStateException() {
		super("Nie można zarezerwować połączenia z bazą danych");
	}
}
