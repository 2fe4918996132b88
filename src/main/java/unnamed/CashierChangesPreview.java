package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Window with the state of the cashiers' shifts: the table the shift source gives, with the
 * documents of each cashier kept apart or not.
 *
 * The connection and the preview settings are passed by the caller; this plain window does not use
 * them.
 */
public class CashierChangesPreview extends JDialog {

    public CashierChangesPreview(Frame owner, ConnectionControl connection, CashierShiftSource shifts, boolean separateDocuments,
            UserSession session, ProgressMonitor2 progress, Object previewSettings) throws DatabaseException {
        super(owner, "Podgląd stanu zmian kasjerów");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The shifts are read once, in the constructor, before the window is shown; a
        // DatabaseException leaves no window for the caller.
        JTable table = new JTable(shifts.getCashierChanges(session, separateDocuments, progress));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        // DISPOSE_ON_CLOSE, set above, frees the window when it is closed; it is not modal, so the
        // caller goes on at once.
        setSize(new Dimension(800, 500));
        setLocationRelativeTo(owner);
    }
}
