/*
 * A report window whose load asks its source for the detailed report over the chosen dates; the
 * title and source go to ReportSourceDialog.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.table.TableModel;

/**
 * Window with the detailed sales report for a period.
 */
public class DetailReportDialog extends ReportSourceDialog {

    public DetailReportDialog(Frame owner, ReportSource source, boolean modal) throws ParameterWriteException {
        super(owner, "Raport szczegółowy", source, modal);
    }

    @Override
    protected TableModel load(DateFormatter from, DateFormatter to) throws ParameterWriteException {
        // Uses the superclass's source field; exceptions propagate unchanged.
        return source.detailReport(from, to);
    }
}
