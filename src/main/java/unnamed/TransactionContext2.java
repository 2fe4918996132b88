package unnamed;

import java.io.File;

import pl.com.galnolix.cardpayment.ICardPaymentPrinter;
import pl.com.galnolix.cardpayment.ICardPaymentTransaction;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;

/**
 * The network card terminal as a card-payment service (the [CardService] section, Service=Terminal):
 * its address, timeouts and printing, read from the section; each operation is a
 * {@link TerminalTransaction}. Sale (with cashback when switched on), refund, last transaction
 * and the day-end settlement; no pairing, no terminal menu.
 */
public class TransactionContext2 extends TerminalService {

	final ActivityLogger logger;
	final ActivityLogger reportLogger;
	final String host;
	final int connectTimeout;
	final int readTimeout;
	final int retryCount;
	final int protocolVersion;
	final ICardPaymentPrinter printer;
	final ICardPaymentPrinter.PRINT_MODE printMode;
	final int printOptions;
	final boolean cashbackEnabled;
	final String reportConfig;
	final String reportPath;

	public TransactionContext2(AppConfig config, ICardPaymentPrinter printer, ActivityLogger logger, String dataDir) {
		super(config);
		this.logger = DeviceFactory.createLogger("TRM", logger);
		this.reportLogger = DeviceFactory.createLogger("TRM-RAPORT", logger);
		this.host = config.getString("Host", "127.0.0.1") + ":" + config.getString("Ports", "5188,5190,5191");
		this.connectTimeout = config.getInt("ConnectTimeout", 5000);
		this.readTimeout = config.getInt("ReadTimeout", 10000);
		this.retryCount = config.getInt("RetryCount", 2);
		this.protocolVersion = config.getInt("ProtocolVersion", 1);
		this.printer = printer;
		// PrintMode must be a PRINT_MODE constant name; any other text makes valueOf throw
		// IllegalArgumentException.
		this.printMode = ICardPaymentPrinter.PRINT_MODE.valueOf(config.getString("PrintMode", "ORIGINAL_AND_COPY"));
		// This is always 0; it is not read from the settings.
		this.printOptions = 0;
		// Cashback stays off unless the key is set to true.
		this.cashbackEnabled = config.getBoolean("Cashback", false);
		// The day report is titled with the service's description.
		this.reportConfig = description;
		this.reportPath = config.getString("ReportFile", new File(dataDir, "terminal-report.xml").getPath());
	}

	@Override
	public ICardPaymentTransaction createTransaction(ICardPaymentVisualEditorListener visualEditor) {
		return new TerminalTransaction(visualEditor, this);
	}
}
