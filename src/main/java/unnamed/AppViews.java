package unnamed;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;

import pl.com.galnolix.pcpos7.application.main.EditorContext;
import pl.com.galnolix.pcpos7.application.main.StockService;
import pl.com.galnolix.pcpos7.application.main.UnitConverter;

/**
 * Creates the main window's editors and document views and shows its petrol and configuration
 * views. Implemented by the areas that own each view (products, documents, petrol station,
 * configuration).
 */
public interface AppViews {

	/**
	 * Shows the view itself. The create methods instead return a component for the caller to show.
	 */
	void showConfiguration(MainAppFrame owner, ConfigScope scope, boolean readOnly);

	Component createOperatorSelectionView(MainAppFrame owner, OperatorSelection selection);

	/** The filter the product list editor opens with. */
	ListFilter getProductFilter();

	Component createProductListEditor(MainAppFrame owner, ProductListSource source, ListFilter filter,
			UnitConverter unitConverter, ProductListOptions options, int priceLevels, StockService stockService,
			EditorContext context);

	Component createAssortmentEditor(MainAppFrame owner, AssortmentTree tree, boolean readOnly, EditorContext context);

	Component createVatRateEditor(MainAppFrame owner, VatRateSource source, boolean readOnly, EditorContext context);

	Component createVatTableEditor(MainAppFrame owner, VatTableSource source, boolean readOnly, EditorContext context);

	Component createCurrencyEditor(MainAppFrame owner, CurrencySource source, boolean readOnly, EditorContext context);

	Component createPaymentFormEditor(MainAppFrame owner, PaymentFormSource source, boolean readOnly, EditorContext context);

	Component createShopEditor(MainAppFrame owner, ShopData shop);

	Component createCompanyDataEditor(MainAppFrame owner, ShopData company);

	Component createDocumentView(OperationMode mode, MainAppFrame owner);

	/**
	 * Shows the new dispenser prices; true when the operator confirms programming them.
	 */
	boolean confirmPrices(MainAppFrame owner, DistributorPrice[] prices);

	/**
	 * Shows the station status; true when the operator asks to save it.
	 */
	boolean showStationStatus(MainAppFrame owner, PetrolStationStatus status);

	/**
	 * Pair with unregisterListener, using the same device and owner, when the window is done with
	 * the device.
	 */
	void registerListener(BqzDevice device, MainAppFrame owner);

	void unregisterListener(BqzDevice device, MainAppFrame owner);

	TableCellRenderer getListRenderer();

	ListStyle getListStyle();

	/**
	 * Prints rather than returning a view; nothing comes back to the caller.
	 */
	void printStockReport(MainAppFrame owner, StockReportFilter filter);
}
