package unnamed;

/**
 * A document (contract, warranty card) made from templates for the customer and phone chosen on
 * the paged panels: the office program fills the templates and prints them on the configured
 * printer for the logged-in cashier. The CRM area registers the {@link OfficePrinter} that talks to
 * the office program.
 */
public abstract class TemplateDocumentGenerator {

	/** The CRM area's side: fills the templates in the office program and prints them. */
	public interface OfficePrinter {

		void print(TemplateDocumentGenerator document) throws Exception;
	}

	/**
	 * This is shared by all documents. register must run before generate, or generate fails.
	 */
	private static OfficePrinter officePrinter;

	private final ActivityLogger logger;
	private final String program;
	private final String host;
	private final int port;
	private final String[] templateFiles;
	private final String directory;
	private final String printerName;
	private final String cashierName;
	/**
	 * These fields are not final because the panels set the customer and phone after construction.
	 */
	private Customer customer;
	private Object phone;

	protected TemplateDocumentGenerator(ActivityLogger logger, String program, String host, int port, String[] templateFiles,
			String directory, String printerName, String cashierName) {
		this.logger = logger;
		this.program = program;
		this.host = host;
		this.port = port;
		this.templateFiles = templateFiles;
		this.directory = directory;
		this.printerName = printerName;
		this.cashierName = cashierName;
	}

	public static void register(OfficePrinter printer) {
		officePrinter = printer;
	}

	/** Fills the templates for the customer and phone chosen last and prints them. */
	public void generate() throws Exception {
		// The whole document is handed over, so the printer sees the customer and phone set at
		// this moment.
		officePrinter.print(this);
	}

	public ActivityLogger getLogger() {
		return logger;
	}

	public String getProgram() {
		return program;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String[] getTemplateFiles() {
		// This returns the array itself, so the caller's changes reach this document.
		return templateFiles;
	}

	public String getDirectory() {
		return directory;
	}

	public String getPrinterName() {
		return printerName;
	}

	public String getCashierName() {
		return cashierName;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Object getPhone() {
		return phone;
	}

	public void setPhone(Object phone) {
		this.phone = phone;
	}
}
