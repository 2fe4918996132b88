package unnamed;

/**
 * The warranty card for the goods sold, made from the warranty templates (the Crm.PlikGwarancji*
 * settings).
 */
public class WarrantyGenerator extends TemplateDocumentGenerator {

	public WarrantyGenerator(ActivityLogger logger, String program, String host, int port, String[] templateFiles, String directory, String printerName, String cashierName) {
		// All arguments go unchanged to TemplateDocumentGenerator; the warranty templates arrive
		// as templateFiles.
		super(logger, program, host, port, templateFiles, directory, printerName, cashierName);
	}
}
