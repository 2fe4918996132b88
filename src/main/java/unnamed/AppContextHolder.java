package unnamed;

/**
 * The program's context as the receipt made from a document reaches it.
 */
final class AppContextHolder {

	private AppContextHolder() {
	}

	/**
	 * Null until AppContext.setInstance has run. The context is read anew on each call.
	 */
	static AppContext get() {
		return AppContext.getInstance();
	}
}
