package unnamed;

/**
 * Typ operacji terminala.
 * 
 *
 */
enum PacketOperation 
{
	/**
	 * Operacja startu aplikacji.
	 */
	op01StartApplication,
	/**
	 * Operacja postępu.
	 */
	op52Progress,
	/**
	 * Operacja zakończenia sesji.
	 */
	op51EndTransaction,
	/**
	 * Operacja wyświetlenia komunikatu na ekranie kasjera.
	 */
	op70CashierDialog,
	/**
	 * Operacja wyboru przez kasjera.
	 */
	op71CashierDialogResult,
	/**
	 * Operacja wysyłania listy produktów.
	 */
	op72ProductList,
	/**
	 * Operacja testu połączenia.
	 */
	op99ConnectionTest,
	/**
	 * Operacja nieznana.
	 */
	Unknown
}
