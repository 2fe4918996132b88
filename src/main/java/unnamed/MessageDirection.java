package unnamed;

/**
 * Kierunek komunikatu terminala: UP0 z kasy do terminala, UP1 z terminala do kasy.
 */
enum MessageDirection {
	/**
	 * Declared order fixes ordinal(): UP0_toTerminal is 0, UP1_toPC is 1.
	 */
	UP0_toTerminal,
	UP1_toPC
}
