package unnamed;

/**
 * The gastronomy's icons: the pictures under {@code /pl/com/galnolix/pcpos7/application/ui/gastro2/}
 * in the program's resources, which an order's tile loads through this class.
 */
final class GastroIcons {

	/**
	 * Private, so the class can't be instantiated.
	 */
	private GastroIcons() {
	}
}
