/*
 * Shows the PosAdmin report in the period window that ReportSourceDialog provides. load() answers
 * a period with the source's PosAdmin table for it.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.table.TableModel;

/**
 * Window with the PosAdmin report for a period.
 */
public class PosAdminReportDialog extends ReportSourceDialog {

    public PosAdminReportDialog(Frame owner, ReportSource source, boolean modal) throws ParameterWriteException {
        super(owner, "Raport PosAdmin", source, modal);
    }

    @Override
    protected TableModel load(DateFormatter from, DateFormatter to) throws ParameterWriteException {
        return source.posAdminReport(from, to);
    }
}
