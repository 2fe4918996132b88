/*
 * Each method takes the main window as owner and returns a dialog, an embedded component or a
 * config host, and declares the checked exceptions its window may raise while being built. Nothing
 * in the interface fixes an order of calls.
 */
package unnamed;

import java.awt.Component;
import java.util.zip.DataFormatException;

import javax.swing.JComponent;
import javax.swing.JDialog;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;

/**
 * Creates the card-payment, operator, inventory and report windows of the main window.
 * Implemented by the card-payment, operators, stock and reports areas.
 */
public interface WindowFactory {

	Component createCardPaymentEditor(MainAppFrame owner, ICardPaymentEditor.CP_Direction direction);

	/**
	 * Gives the editor as a separate dialog; createCardPaymentPanel below gives the same editor as
	 * a component to embed instead.
	 */
	JDialog createCardPaymentDialog(MainAppFrame owner, ICardPaymentEditor editor) throws ECardPaymentException;

	JComponent createCardPaymentPanel(MainAppFrame owner, ICardPaymentEditor editor) throws ECardPaymentException;

	ConfigDialogHost createOperatorListEditor(MainAppFrame owner, UserSession operator);

	Component createInventoryEditor(MainAppFrame owner, OrderSource source);

	Component createStocktakeAnalysis(MainAppFrame owner, DataRecord document, String[] groups, String[] columns, String title) throws DataException;

	/**
	 * Besides DataException, building the report may also raise DataFormatException from
	 * java.util.zip.
	 */
	Component createReportWindow(MainAppFrame owner, RecordCursor data, String title, boolean posZero, ReportOption[] options)
			throws DataException, DataFormatException;
}
