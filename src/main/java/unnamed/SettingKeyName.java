package unnamed;

/**
 * The section of the counter of the PC-Loyalty service's requests.
 */
final class SettingKeyName {

	static final String KEY = "";

	/**
	 * Private: the class only holds the constant and is never made.
	 */
	private SettingKeyName() {
	}
}
