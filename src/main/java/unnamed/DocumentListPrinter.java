package unnamed;

import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JTable;

import pl.com.galnolix.pos72db.DocumentType;

/**
 * Prints the documents of one document list, the list's type in the page header.
 */
public class DocumentListPrinter {

    private final DocumentType documentType;

    public DocumentListPrinter(DocumentType documentType) {
        this.documentType = documentType;
    }

    /**
     * Prints the rows of the list fitted to the page width, after the print dialog; false when the
     * user cancelled it.
     */
    public boolean print(ReportDataModel list) throws PrinterException {
        // JTable.print shows the print dialog and blocks until printing ends; the header is the
        // type's name, and "{0}" in the footer becomes the page number.
        return new JTable(list).print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(documentType.name()),
                new MessageFormat("{0}"));
    }
}
