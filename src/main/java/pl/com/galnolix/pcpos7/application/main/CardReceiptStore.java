package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import unnamed.ProgressMonitor;

/**
 * Magazyn zaległych pokwitowań płatności kartami.
 */
public interface CardReceiptStore {

	/**
	 * Drukuje pokwitowania zebrane, gdy drukarka nie mogła ich wydrukować; postęp zgłasza na
	 * monitorze, którego nie kończy.
	 */
	void printCollected(ProgressMonitor monitor) throws ECardPaymentPrinterException;
}
