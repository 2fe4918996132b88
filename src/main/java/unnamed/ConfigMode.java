package unnamed;

/**
 * The program the configuration dialog's general tabs are built for.
 */
enum ConfigMode {
	/**
	 * This is the only constant, so every dialog is built for this program.
	 */
	OnePcm72
}
