package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Window with the status report of the station.
 */
public class StatusReportDialog extends JDialog {

    private StatusReportDialog(Frame owner, TableModel report) {
        // Application-modal: it blocks every other window of the application until closed.
        super(owner, "Raport stanu", ModalityType.APPLICATION_MODAL);
        // Closing releases the window; a new one is made for each report.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(new JScrollPane(new JTable(report)), BorderLayout.CENTER);
        setSize(new Dimension(700, 500));
        setLocationRelativeTo(owner);
    }

    /**
     * @param pcm72DataFormat the database holds its data in the PCM72 format
     */
    public static StatusReportDialog create(Frame owner, AppContext context, boolean pcm72DataFormat) throws DatabaseException {
        // The report is read before the window is made, so a DatabaseException leaves no window
        // behind.
        return new StatusReportDialog(owner, context.getStatusReport(pcm72DataFormat));
    }
}
