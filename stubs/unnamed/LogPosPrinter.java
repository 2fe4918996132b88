package unnamed;

import java.util.logging.Logger;

import pl.com.galnolix.pcpos7.application.main.PosPrinter;

/**
 * Stand-in for the receipt (non-fiscal) printer with its cash drawer: no printer is connected, so
 * each printout, paper feed and drawer command is written to the log instead. Printouts are
 * non-fiscal; the stand-in prints no additional discount lines.
 */
public class LogPosPrinter implements PosPrinter {

	private static final Logger LOG = Logger.getLogger(LogPosPrinter.class.getName());

	@Override
	public void openDrawer() {
		LOG.info("Receipt printer: open drawer");
	}

	@Override
	public void feedPaper(int lines) {
		LOG.info("Receipt printer: feed " + lines + " lines");
	}

	@Override
	public void print(ReceiptPrintable receipt) {
		LOG.info("Receipt printer: non-fiscal printout of receipt " + receipt.getReceipt().getNumberText());
	}

	@Override
	public void printLogin(CashierReceipt cashier) {
		LOG.info("Receipt printer: login of " + cashier.getOperator().getName());
	}

	@Override
	public void printLogout(CashierReceipt cashier) {
		LOG.info("Receipt printer: logout of " + cashier.getOperator().getName());
	}

	@Override
	public void printDeposit(CashierReceipt cashier, String description, String title, Amount total) {
		LOG.info("Receipt printer: " + title + " " + description + " " + total.format("0.00") + ", "
				+ cashier.getOperator().getName());
	}

	@Override
	public void printPayout(CashierReceipt cashier, String description, String title, Amount total) {
		LOG.info("Receipt printer: " + title + " " + description + " " + total.format("0.00") + ", "
				+ cashier.getOperator().getName());
	}

	@Override
	public void printText(String[] lines) {
		LOG.info("Receipt printer: text printout\n" + String.join("\n", lines));
	}

	@Override
	public boolean isAdditionalDiscountLinesSupported() {
		return false;
	}
}
