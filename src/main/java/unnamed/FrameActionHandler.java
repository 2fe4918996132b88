package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The touch product panels joined to the main window: they are shown in the product-panel window
 * ({@link ReceiptItemsPanel}) over the selected receipt, and a touched product button enters the
 * product's code on that receipt ({@link ReceiptPanel#enterCode}); with the window's auto-close on,
 * the window closes after the sale.
 */
public class FrameActionHandler implements ActionHandler {

	private final MainAppFrame frame;
	private final SqlConfigDataSource source;
	private PanelHost panels;
	private ReceiptItemsPanel window;

	/**
	 * @param source the data source the panels are read from
	 */
	public FrameActionHandler(MainAppFrame frame, SqlConfigDataSource source) {
		this.frame = frame;
		this.source = source;
	}

	/**
	 * Opens the product-panel window over the selected receipt (a new receipt when none is open);
	 * the panels are read the first time.
	 *
	 * @throws ConfigException when no panel is defined, or the panels can't be read
	 */
	public void open() throws ConfigException {
		ReceiptPanel receipt = ReceiptPanel.selected(frame);
		if (receipt == null) {
			// Starts a receipt with the fiscal service's multiple-receipts setting, then looks the
			// selection up again.
			frame.startNewReceipt(AppFlags.getFiscalService().isMultipleReceiptsAllowed(), null);
			receipt = ReceiptPanel.selected(frame);
		}
		// Even after that start no receipt may be selected, and then nothing opens.
		if (receipt == null) {
			return;
		}
		// The panels are built once and kept for later openings. A failed build throws and leaves
		// the field null, so the next open tries again.
		if (panels == null) {
			panels = createPanels();
		}
		// Each open makes a new window. The field keeps the latest one for onItem's auto-close.
		window = new ReceiptItemsPanel(frame, panels.getMainPanel(), new FrameKeyHandler(frame),
				(ReceiptModel) receipt.getReceipt());
		frame.showWindow(window, false);
	}

	@Override
	public void onItem(String action) {
		ReceiptPanel.enterCode(frame, action);
		if (window != null && window.isAutoCloseEnabled()) {
			window.close(true);
			// Cleared so that later items do not try to close the window again.
			window = null;
		}
	}

	/** Nothing more to do: the panels open the sub-panel themselves. */
	@Override
	public void onSubPanel(String action) {
	}

	/**
	 * The touch product panels: the panels of the database, the pictures of the frame's
	 * CardPanels image cache ({data dir}/CardPanels), a touched product sold on the frame's receipt.
	 * No search row and no quantity button; 30-pixel scroll bars for the touch screen.
	 */
	private PanelHost createPanels() throws ConfigException {
		SqlCardPanels store = new SqlCardPanels(source, frame.getCachedImage(ImageCacheKind.CardPanels));
		return new CardPanelsManager(store, store, this, false, null, null,
				pl.com.galnolix.pcpos7.application.main.AppPaths.getDataDir(), null, LayoutMode.CardPanels, null, null,
				false, null, null, null, 30, false);
	}
}
