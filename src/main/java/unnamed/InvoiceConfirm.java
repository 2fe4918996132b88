package unnamed;

import java.util.logging.Level;

/**
 * The operator's answer in the dialog that confirms an invoice the checker did not pass.
 */
public class InvoiceConfirm {

	private final MainAppFrame frame;
	private final InvoiceDocument invoice;
	private boolean accepted;

	InvoiceConfirm(MainAppFrame frame, InvoiceDocument invoice) {
		this.frame = frame;
		this.invoice = invoice;
	}

	/** The operator confirmed the invoice as it is. */
	public void accept() {
		// Once set, this is never cleared.
		accepted = true;
		// The invoice is logged through its toString.
		frame.getLogger().log(Level.INFO, "Zatwierdzono faktur\u0119 mimo uwag: " + invoice);
	}

	public boolean isAccepted() {
		return accepted;
	}
}
