package unnamed;

import java.awt.Component;

/**
 * Builds the loyalty settings dialog. The loyalty area registers the {@link Builder}.
 */
public final class IconDialogs {

	/** The loyalty area's side. The icons are typed Object as the host layer's icon set gives them. */
	public interface Builder {

		Component create(MainAppFrame owner, Object smallIcon, Object largeIcon);
	}

	/**
	 * Null until register runs, so create throws NullPointerException before then; a later
	 * register replaces it.
	 */
	private static Builder builder;

	private IconDialogs() {
	}

	public static void register(Builder dialogBuilder) {
		builder = dialogBuilder;
	}

	public static Component create(MainAppFrame owner, Object smallIcon, Object largeIcon) {
		return builder.create(owner, smallIcon, largeIcon);
	}
}
