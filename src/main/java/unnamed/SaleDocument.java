package unnamed;

import javax.swing.table.TableModel;

/**
 * Sale document (receipt, WZ or RW) built from a saved receipt, for printing or for changing its
 * payments.
 */
public interface SaleDocument extends Receipt {

	String getPumpNumber();

	PaymentSet getPayments();

	/** The payments of {@link #getPayments()} as an editable table. */
	TableModel getPaymentTable();

	/**
	 * A printer failure reaches the caller as PrintException; the progress monitor is passed to
	 * the printout.
	 */
	void print(ProgressMonitor progress, PrintoutKind kind, boolean duplicate, boolean waitForEnd) throws PrintException;
}
