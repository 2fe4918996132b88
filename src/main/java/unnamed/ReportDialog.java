package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Window with a document list or report: the data model's table, which the updater loads when the
 * window opens and again on the refresh button, and a button that prints the list.
 *
 * The fiscal flag, the report printer, session, shop data, fiscal box and the filter and parameter
 * settings are passed by the caller; this plain window does not use them.
 */
public class ReportDialog extends JDialog {

    public ReportDialog(Frame owner, ReportUpdater updater, boolean fiscalDocument, boolean unused1, Object unused2, Object unused3,
            Object unused4, ReportPrinter reportPrinter, DocumentListPrinter printer, ReportDataModel dataModel, Session session,
            ShopInfo shopInfo, FiscalBox fiscalBox, DocumentFilterSettings filterSettings, ReportParamSettings paramSettings) {
        // Application-modal: the program's other windows are blocked until this one closes.
        super(owner, "Lista dokumentów", ModalityType.APPLICATION_MODAL);
        // Closing disposes the window rather than hiding it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton refresh = new JButton("Odśwież");
        refresh.addActionListener(e -> updater.update(dataModel));
        JButton print = new JButton("Drukuj");
        print.addActionListener(e -> {
            try {
                printer.print(dataModel);
            } catch (Exception ex) {
                // A print failure is shown to the user instead of leaving the button handler.
                JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        });
        JButton close = new JButton("Zamknij");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(refresh);
        buttons.add(print);
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        // Rows are loaded before the window is shown, so it opens filled; the refresh button
        // repeats this same call.
        updater.update(dataModel);
        getContentPane().add(new JScrollPane(new JTable(dataModel)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(new Dimension(900, 600));
        setLocationRelativeTo(owner);
    }
}
