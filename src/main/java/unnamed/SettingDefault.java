package unnamed;

/**
 * The name of the counter of the PC-Loyalty service's requests.
 */
final class SettingDefault {

	static final String VALUE = "";

	/**
	 * Private: the class only holds the constant and is never made.
	 */
	private SettingDefault() {
	}
}
