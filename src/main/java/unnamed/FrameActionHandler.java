package unnamed;

/**
 * The touch product panels joined to the main window: a touched product button enters the
 * product's code on the window's selected receipt ({@link ReceiptPanel#enterCode}).
 */
public class FrameActionHandler implements ActionHandler {

	private final MainAppFrame frame;

	public FrameActionHandler(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onItem(String action) {
		ReceiptPanel.enterCode(frame, action);
	}

	/** Nothing more to do: the panels open the sub-panel themselves. */
	@Override
	public void onSubPanel(String action) {
	}

	/**
	 * The touch product panels of the frame: the panels of the database, the pictures of the frame's
	 * CardPanels image cache ({data dir}/CardPanels), a touched product sold on the frame's receipt.
	 * No search row and no quantity button; 30-pixel scroll bars for the touch screen.
	 *
	 * @throws ConfigException when no panel is defined, or the panels can't be read
	 */
	public static PanelHost createPanels(MainAppFrame frame, SqlConfigDataSource source) throws ConfigException {
		SqlCardPanels panels = new SqlCardPanels(source, frame.getCachedImage(ImageCacheKind.CardPanels));
		return new CardPanelsManager(panels, panels, new FrameActionHandler(frame), false, null, null,
				pl.com.galnolix.pcpos7.application.main.AppPaths.getDataDir(), null, LayoutMode.CardPanels, null, null,
				false, null, null, null, 30, false);
	}
}
