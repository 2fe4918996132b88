package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel with the documents the request asks the document service for.
 *
 * The printer, the empty argument, the owner and the list settings are passed by the caller; this
 * plain panel does not use them.
 */
public class DocumentListPanel extends JPanel {

    public DocumentListPanel(DocumentListRequest request, DocumentService service, Object printer, Object unused, Frame owner,
            Object settings) {
        super(new BorderLayout());
        // The documents are asked for once, when the panel is built, on the thread that builds it.
        add(new JScrollPane(new JTable(service.findDocuments(request))), BorderLayout.CENTER);
    }
}
