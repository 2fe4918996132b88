package unnamed;

import java.io.File;

import pl.com.galnolix.cardpayment.ICardPaymentPrinter;
import pl.com.galnolix.cardpayment.ICardPaymentTransaction;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;
import pl.com.galnolix.pcpos7.application.main.CardReceiptStore;

/**
 * The UP0/UP1 card terminal as a card-payment service ([CardService] Service=UpTerminal): its link
 * (Device, host:port of the terminal's TCP link), timeouts and printing; each operation is a
 * {@link PaymentTransaction}. Sale (with cashback up to CashbackLimit), refund, last transaction and
 * the day report.
 */
public class TransactionContext extends TerminalService {

	final String port;
	final ActivityLogger log;
	final ActivityLogger reportLog;
	final ActivityLogger transactions;
	final int baudRate;
	final int timeout;
	final int retries;
	final int protocol;
	final String keyStore;
	final String keyAlias;
	/** The largest cashback; zero: no cashback. */
	final Amount cashbackRules;
	/** Which copies of a card slip are printed. */
	final ICardPaymentPrinter.PRINT_MODE cardRules;
	final ICardPaymentPrinter printer;
	final CardReceiptStore receiptStore;
	final String reportTitle;
	final String reportFile;

	public TransactionContext(AppConfig config, ICardPaymentPrinter printer, CardReceiptStore receiptStore, ActivityLogger logger,
			String dataDir) {
		super(config);
		// Device is the host:port of the terminal's TCP link.
		this.port = config.getString("Device", "127.0.0.1:5200");
		this.log = DeviceFactory.createLogger("UPT", logger);
		this.reportLog = DeviceFactory.createLogger("UPT-RAPORT", logger);
		this.transactions = DeviceFactory.createLogger("UPT-TRANSAKCJE", logger);
		this.baudRate = config.getInt("BaudRate", 115200);
		this.timeout = config.getInt("Timeout", 60000);
		this.retries = config.getInt("RetryCount", 2);
		this.protocol = config.getInt("ProtocolVersion", 1);
		this.keyStore = config.getString("KeyStore", "");
		this.keyAlias = config.getString("KeyAlias", "");
		// CashbackLimit is parsed as an amount; the default of 0 turns cashback off.
		this.cashbackRules = Amounts.of(config.getString("CashbackLimit", "0"));
		// PrintMode must be a PRINT_MODE constant name. Any other text makes valueOf throw
		// IllegalArgumentException, and the service is not created.
		this.cardRules = ICardPaymentPrinter.PRINT_MODE.valueOf(config.getString("PrintMode", "ORIGINAL_AND_COPY"));
		this.printer = printer;
		this.receiptStore = receiptStore;
		// The day report is titled with the service's description.
		this.reportTitle = description;
		// Without ReportFile, the report goes to terminal-report.xml in the data directory.
		this.reportFile = config.getString("ReportFile", new File(dataDir, "terminal-report.xml").getPath());
	}

	@Override
	public ICardPaymentTransaction createTransaction(ICardPaymentVisualEditorListener visualEditor) {
		// Each call makes a new transaction over this service's settings.
		return new PaymentTransaction(visualEditor, this);
	}
}
