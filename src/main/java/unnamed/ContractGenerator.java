package unnamed;

/**
 * The contract with the customer, made from the contract templates (the Crm.PlikUmowy* settings).
 */
public class ContractGenerator extends TemplateDocumentGenerator {

	public ContractGenerator(ActivityLogger logger, String program, String host, int port, String[] templateFiles, String directory, String printerName, String cashierName) {
		// Every argument, template files included, goes to the base generator unchanged.
		super(logger, program, host, port, templateFiles, directory, printerName, cashierName);
	}
}
