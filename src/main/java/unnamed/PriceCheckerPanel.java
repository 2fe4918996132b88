package unnamed;

/**
 * The configuration tab of the price checkers (no settings of their own: [PriceCheckers]) or of
 * the label scales (their settings: [LabelScales]): the keys of that section of the settings file.
 */
class PriceCheckerPanel extends SectionPanel {

	/** The devices of the tab. */
	final ItemPriceSource source;

	PriceCheckerPanel(ItemPriceSource source, ButtonFactory buttonFactory, ChangeTracker changes, AppConfig config,
			AppConfig defaults) {
		// A null config selects [PriceCheckers] and any other value selects [LabelScales]. Either
		// way, the section is read from the program's config in AppFlags.
		super(pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig(), config == null ? "PriceCheckers" : "LabelScales");
		this.source = source;
	}

	/** The values a device falls back on: those of the section itself. */
	static AppConfig createDefaults(AppConfig config) {
		// The same object is returned; no copy is made.
		return config;
	}
}
