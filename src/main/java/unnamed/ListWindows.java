/*
 * Opens the windows the main window asks for. Almost every stored list becomes a RecordListWindow
 * over its RecordTable through list(). The read-only flag of a list is passed through from the
 * caller, fixed, or taken from the list itself. The card payment, report, comment list, inventory
 * and operator choice windows are built from their own panels and dialogs. Requests that have no
 * window here throw via notYet. Most filters, options and contexts that are handed in are not
 * used.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.pcpos7.application.main.EditorContext;
import pl.com.galnolix.pcpos7.application.main.StockService;
import pl.com.galnolix.pcpos7.application.main.UiOptions;
import pl.com.galnolix.pcpos7.application.main.UnitConverter;

/**
 * The windows of the stored lists (Wykazy): every list opens in one list window
 * ({@link RecordListWindow}) over its source, a {@link RecordTable}; a read-only list shows its
 * records without editing them. The windows of other jobs that the main window asks these factories
 * for come with their own parts of the program; until then they are refused.
 */
public class ListWindows implements AppViews, AppWindows, WindowFactory {

	/**
	 * Every list window goes through here; with readOnly true the window shows its records without
	 * editing them.
	 */
	private static Component list(MainAppFrame owner, RecordTable source, boolean readOnly) {
		return new RecordListWindow(owner, source, readOnly);
	}

	/**
	 * Returned rather than thrown, so that methods with a return value can end in throw
	 * notYet(...).
	 */
	private static UnsupportedOperationException notYet(String window) {
		return new UnsupportedOperationException("Brak okna: " + window);
	}

	// --- lists

	@Override
	public Component createProductListEditor(MainAppFrame owner, ProductListSource source, ListFilter filter,
			UnitConverter unitConverter, ProductListOptions options, int priceLevels, StockService stockService,
			EditorContext context) {
		// The product list always opens editable; the filter, converter, options, price levels,
		// stock service and context are not used.
		return list(owner, source, false);
	}

	@Override
	public Component createVatRateEditor(MainAppFrame owner, VatRateSource source, boolean readOnly, EditorContext context) {
		return list(owner, source, readOnly);
	}

	@Override
	public Component createVatTableEditor(MainAppFrame owner, VatTableSource source, boolean readOnly,
			EditorContext context) {
		return list(owner, source, readOnly);
	}

	@Override
	public Component createCurrencyEditor(MainAppFrame owner, CurrencySource source, boolean readOnly,
			EditorContext context) {
		return list(owner, source, readOnly);
	}

	@Override
	public Component createPaymentFormEditor(MainAppFrame owner, PaymentFormSource source, boolean readOnly,
			EditorContext context) {
		return list(owner, source, readOnly);
	}

	@Override
	public Component create(MainAppFrame owner, EditableList list, boolean fullMenu, UiOptions options) {
		return list(owner, list, false);
	}

	@Override
	public Component create(MainAppFrame owner, CardFormat format, UiOptions options) {
		return list(owner, format, false);
	}

	@Override
	public Component create(MainAppFrame owner, CodeFormat format, boolean importAllowed, UiOptions options) {
		return list(owner, format, false);
	}

	@Override
	public Component create(MainAppFrame owner, OperatorList list, boolean fullMenu, UiOptions options) {
		// For operators the list itself decides whether its window is read-only.
		return list(owner, list, list.isReadOnly());
	}

	@Override
	public Component create(MainAppFrame owner, CustomerList list, CustomerListOptions listOptions, UiOptions options) {
		return list(owner, list, false);
	}

	@Override
	public Component create(MainAppFrame owner, CategoryList list, CategoryOptions categoryOptions,
			boolean importAllowed, UiOptions options) {
		return list(owner, list, false);
	}

	@Override
	public ListFilter getProductFilter() {
		// Each call returns a new filter built on the database's DEFAULT filter.
		return new ListFilter(pl.com.galnolix.pos72db.DbFilters.DEFAULT);
	}

	@Override
	public CustomerListOptions getCustomerListOptions() {
		return new CustomerListOptions(true, false, true);
	}

	@Override
	public TableCellRenderer getListRenderer() {
		// Lists are drawn with Swing's plain default cell renderer.
		return new DefaultTableCellRenderer();
	}

	// --- windows of other jobs

	@Override
	public Component createAssortmentEditor(MainAppFrame owner, AssortmentTree tree, boolean readOnly,
			EditorContext context) {
		return list(owner, tree, readOnly);
	}

	@Override
	public void showConfiguration(MainAppFrame owner, ConfigScope scope, boolean readOnly) {
		// The program parameters are shown as a list of the parameter table over the application's
		// parameter access, titled from the message bundle, and handed to the owner to show.
		owner.showWindow(list(owner, new ParameterTable(pl.com.galnolix.pcpos7.application.main.AppFlags.getParameterAccess(),
				MessagesBundle.getInstance().getString("TMainAppFrame.Parametry_programu")), readOnly), true);
	}

	@Override
	public Component createOperatorSelectionView(MainAppFrame owner, OperatorSelection selection) {
		return new OperatorSelectionDialog(owner, selection);
	}

	@Override
	public Component createShopEditor(MainAppFrame owner, ShopData shop) {
		// The cast works only for a ShopDataTable, which is what ListSources returns from getShop;
		// any other ShopData makes it throw.
		return list(owner, (ShopDataTable) shop, false);
	}

	@Override
	public Component createCompanyDataEditor(MainAppFrame owner, ShopData company) {
		return list(owner, (ShopDataTable) company, false);
	}

	@Override
	public Component createDocumentView(OperationMode mode, MainAppFrame owner) {
		// the comment list of the kind (Konfiguracja › Listy komentarzy)
		return new CommentListDialog(owner, mode,
				(DocumentGateway) pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getDocuments());
	}

	@Override
	public boolean confirmPrices(MainAppFrame owner, DistributorPrice[] prices) {
		// the prices the dispensers get, one fuel a line, programmed when the operator confirms
		StringBuilder text = new StringBuilder();
		// One line per price in the order given: the product code, a colon and the price formatted
		// with the pattern 0.00.
		for (DistributorPrice price : prices) {
			text.append(price.getProductCode()).append(": ").append(price.getPrice().format("0.00")).append('\n');
		}
		// True only for a YES answer; any other result counts as not confirmed.
		return owner.askConfirmation("Ceny na dystrybutorach", text.toString()) == DialogResult.YES;
	}

	@Override
	public boolean showStationStatus(MainAppFrame owner, PetrolStationStatus status) {
		throw notYet("stan stacji paliw");
	}

	@Override
	public void registerListener(BqzDevice device, MainAppFrame owner) {
		throw notYet("urządzenie BQZ");
	}

	@Override
	public void unregisterListener(BqzDevice device, MainAppFrame owner) {
		throw notYet("urządzenie BQZ");
	}

	@Override
	public ListStyle getListStyle() {
		throw notYet("styl listy");
	}

	/** The stock of each product now (the stock report's rows) on the receipt printer. */
	@Override
	public void printStockReport(MainAppFrame owner, StockReportFilter filter) {
		// The title is read first because it heads both the printed report and the error message.
		String title = MessagesBundle.getInstance().getString("TMainAppFrame.Stany_towaru_na_magazynie");
		try {
			// The stock quantities go into a report window with the quantity report's columns and
			// are printed at once; the window is never shown.
			new ReportWindow(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getReports().stockQuantities(true, true, true),
					title, new ReportLayout(ReportKind.ReportQuantity, false).getColumns(), true, null).print();
		} catch (ParameterWriteException | DataException e) {
			// A failed read or print is shown to the operator and is not passed on to the caller.
			owner.showError(title, e.getMessage(), e);
		}
	}

	@Override
	public Component create(MainAppFrame owner, DataAccess access, boolean fullMenu, UiOptions options) {
		// Without the full menu the list is read-only; the access must be a RecordTable, otherwise
		// the cast throws.
		return list(owner, (RecordTable) access, !fullMenu);
	}

	@Override
	public Component create(MainAppFrame owner, PrinterDevice device) {
		return list(owner, (RecordTable) device, false);
	}

	@Override
	public Component create(MainAppFrame owner, PrinterDefinition definition) {
		throw notYet("definicja drukarki");
	}

	@Override
	public ViewSettings getOptions() {
		// The options come from the main frame's view settings, read on each call.
		return AppSettings.getMainFrame().getViewSettings();
	}

	// --- windows of the card payments, operators, stocktaking and reports (WindowFactory)

	@Override
	public Component createCardPaymentEditor(MainAppFrame owner, ICardPaymentEditor.CP_Direction direction) {
		return new CardOperationPanel(direction);
	}

	@Override
	public JDialog createCardPaymentDialog(MainAppFrame owner, ICardPaymentEditor editor) throws ECardPaymentException {
		// The panel comes from the payment editor; its name becomes the title of the modal dialog.
		CardPaymentPanel panel = CardPaymentPanel.forEditor(editor);
		JDialog dialog = new JDialog(owner, panel.getName(), true);
		dialog.setContentPane(panel);
		// When the panel hides itself at the end of the payment, the dialog is disposed with it,
		// so the dialog does not stay open once the panel is gone.
		panel.addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentHidden(java.awt.event.ComponentEvent e) {
				dialog.dispose();
			}
		});
		// The dialog is sized to the panel but not shown; the caller shows it, and because the
		// dialog is modal, showing it blocks the caller until it closes.
		dialog.pack();
		return dialog;
	}

	@Override
	public JComponent createCardPaymentPanel(MainAppFrame owner, ICardPaymentEditor editor) throws ECardPaymentException {
		return CardPaymentPanel.forEditor(editor);
	}

	@Override
	public ConfigDialogHost createOperatorListEditor(MainAppFrame owner, UserSession operator) {
		throw notYet("lista operatorów");
	}

	@Override
	public Component createInventoryEditor(MainAppFrame owner, OrderSource source) {
		return new InventoryEditorWindow(source);
	}

	@Override
	public Component createStocktakeAnalysis(MainAppFrame owner, DataRecord document, String[] groups, String[] columns,
			String title) {
		throw notYet("analiza inwentaryzacji");
	}

	@Override
	public Component createReportWindow(MainAppFrame owner, RecordCursor data, String title, boolean posZero,
			ReportOption[] options) throws DataException {
		// The report window gets no column layout (null), unlike printStockReport, which passes
		// the quantity report's columns.
		return new ReportWindow(data, title, null, posZero, options);
	}
}
