package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Stand-in for the graphic form printer (the library that renders a form template with its data
 * and prints it): no renderer or printer is here, so a form is "printed" to the log, one line for
 * the form (the template as it names itself), then one line for each filled field of the data
 * sources a document form prints (ds_General and the other single-row sources) and one line for
 * each row of its tables (the product and VAT lines, their footers and the text tables), with the
 * row's filled cells. Sources with no rows and fields that are empty or hidden are left out, as on
 * paper. A text form is filled and printed on the station's receipt printer; preview and progress
 * are not shown.
 */
public class LogFormPrinter implements PrintService {

	private static final Logger LOG = Logger.getLogger(LogFormPrinter.class.getName());

	/** The single-row sources of a document form, each with the fields it prints. */
	private static final String[][] FIELDS = {
			{ "ds_General", "uf_DocTitle", "uf_DocNumber", "uf_DocDate", "uf_DocDateTime", "uf_DocDateOfDelivery",
					"uf_DocStatus", "uf_DocCreatedText", "uf_DocCreatedValue", "uf_DocRightCashierName", "uf_ShopName",
					"uf_ShopAddress", "uf_ShopNip", "uf_CustomerName", "uf_CustomerStreet", "uf_CustomerPostalCode",
					"uf_CustomerCity", "uf_CustomerNip", "uf_CustomerAddress", "uf_CustomerPhoneNumber", "uf_CustomerEmail",
					"uf_ObrotOpakConnectedInvoiceNumber", "uf_ConnectedDocument", "uf_DocValueTotal",
					"uf_DocValueTotalVerbal", "uf_DocValueComment", "uf_DocumentComment", "uf_TotalToPayOO",
					"uf_TotalPaidOO", "uf_OverbalanceBrutto", "uf_LackBrutto", "uf_Superata", "uf_SuperataValue",
					"uf_DocDuplicate", "uf_DocValueTotalToPay", "uf_DocPaymentForm" },
			{ "ds_Bdo", "uf_bdo" },
			{ "ds_Comment", "uf_Text" },
			{ "ds_DateRealizationShoper", "uf_Text" },
			{ "ds_Text1", "uf_Text" },
			{ "ds_Text2", "uf_Text" },
			{ "ds_Text3", "uf_Text" },
			{ "ds_Text4", "uf_Text" },
			{ "ds_Text5", "uf_Text" },
			{ "ds_Text6", "uf_Text" },
			{ "ds_Text7", "uf_Text" },
			{ "ds_Text8", "uf_Text" },
			{ "ds_Text9", "uf_Text" },
			{ "ds_Text10", "uf_Text" },
			{ "ds_Receipt", "uf_DateOfReceipt", "uf_DocNr" },
			{ "ds_ConnectedToDocument", "uf_Text", "uf_Text2" } };

	/** The tables of a document form (rows read by index), each with the cells a row prints. */
	private static final String[][] TABLES = {
			productColumns("productTable_abstract_TableLine"),
			productColumns("productTable_abstract_TableFooter"),
			{ "vatTable_abstract_TableLine", "abstract_col_1", "abstract_col_2", "abstract_col_3", "abstract_col_4" },
			{ "vatTable_abstract_TableFooter", "abstract_col_1", "abstract_col_2", "abstract_col_3", "abstract_col_4" },
			{ "ds_DocTableTab", "uf_DocNumber" },
			{ "ds_VendorTaxPayerName_2Tab950", "if_Text1", "if_Text2" },
			{ "ds_CustomerName_Tab950", "if_Text1" },
			{ "ds_CustomerAdditionalFields_Tab950", "if_Text1" },
			{ "ds_Customer_TabA4", "if_Text1" },
			{ "ds_Customer_Tab40", "if_Text1" },
			{ "ds_Customer_Tab80", "if_Text1" },
			{ "ds_ReclamationReason", "uf_Text1", "uf_Text2" },
			{ "ds_ReclamationRealisation", "uf_Text1", "uf_Text2" },
			{ "ds_ReclamationDecision", "uf_Text1", "uf_Text2" },
			{ "ds_ReclamationComment", "uf_Text1", "uf_Text2" } };

	@Override
	public void printGraphic(PrintTemplate template, FormDataSource data, boolean preview, ProgressMonitor monitor) {
		print("form " + template, data);
	}

	/** A text form (a template read from its file) is printed with its data on the receipt printer. */
	@Override
	public void printText(PrintTemplate template, FormDataSource data, ProgressMonitor2 monitor) throws FormException {
		LOG.info("Form printer: text form " + template);
		try {
			AppFlags.getPrinter().printText(((FormTemplate) template).fill(data));
		} catch (PrintException e) {
			throw new FormException(e.getMessage(), e);
		}
	}

	private static void print(String form, FormDataSource data) {
		LOG.info("Form printer: " + form);
		for (String[] source : FIELDS) {
			if (data.getRowCountFor(source[0]) > 0) {
				for (int i = 1; i < source.length; i++) {
					String value = data.getValue(source[0], source[i]);
					if (value != null && !value.isEmpty() && data.isFieldVisible(source[i])) {
						LOG.info("Form printer: " + source[0] + "." + source[i] + " = " + value);
					}
				}
			}
		}
		for (String[] table : TABLES) {
			int rows = data.getRowCountFor(table[0]);
			for (int row = 0; row < rows; row++) {
				List<String> cells = new ArrayList<String>();
				for (int i = 1; i < table.length; i++) {
					String value = data.getIndexedValue(table[0], row, table.length - 1, table[i]);
					if (value != null && !value.isEmpty() && data.isFieldVisible(table[i])) {
						cells.add(table[i] + "=" + value);
					}
				}
				LOG.info("Form printer: " + table[0] + "[" + row + "] " + String.join("; ", cells));
			}
		}
	}

	/** A product table with a cell for each column of a document's lines. */
	private static String[] productColumns(String table) {
		List<String> columns = new ArrayList<String>();
		columns.add(table);
		for (ReceiptColumn column : ReceiptColumn.values()) {
			columns.add("abstract_col_" + column);
		}
		return columns.toArray(new String[0]);
	}
}
