package unnamed;

import javax.swing.JComponent;

/**
 * Builds the shop's main panel shown in the window. The panels area registers the {@link Builder}.
 */
public final class MainPanelFactory {

	/** The panels area's side. */
	public interface Builder {

		JComponent create(MainAppFrame owner, boolean maintenance, ShopInfo shop);
	}

	private static Builder builder;

	private MainPanelFactory() {
	}

	public static void register(Builder panelBuilder) {
		// A later register replaces the earlier builder.
		builder = panelBuilder;
	}

	public static JComponent create(MainAppFrame owner, boolean maintenance, ShopInfo shop) {
		// register must run first. With no builder set, this throws NullPointerException.
		return builder.create(owner, maintenance, shop);
	}
}
