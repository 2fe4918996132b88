package unnamed;

/**
 * Prints stored documents on their forms.
 */
public interface DocumentPrinter {

    /**
     * Readies the stored document for printing with its issue date and document date.
     */
    void prepare(ConfigScope documentId, DateFormatter issueDate, DateFormatter documentDate) throws PrintException;

    /**
     * Prints the stored document on the form, with the extra descriptions, and returns the name
     * the printed document got.
     */
    String render(ConfigScope documentId, ConfigScope formId, PrintSpec spec, DataArray extra, String typeName)
            throws PrintException;
}
