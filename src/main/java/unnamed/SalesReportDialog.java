/*
 * Feeds the ReportSourceDialog base the sales report, built by the report source for the given
 * dates.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.table.TableModel;

/**
 * Window with the sales report for a period.
 */
public class SalesReportDialog extends ReportSourceDialog {

    public SalesReportDialog(Frame owner, ReportSource source, boolean modal) throws ParameterWriteException {
        super(owner, "Raport sprzedaży", source, modal);
    }

    @Override
    protected TableModel load(DateFormatter from, DateFormatter to) throws ParameterWriteException {
        // A ParameterWriteException from the source propagates unchanged.
        return source.salesReport(from, to);
    }
}
