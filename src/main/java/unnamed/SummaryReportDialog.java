/*
 * Shows the sales summary for a period: the base dialog passes the chosen dates to load, which
 * asks the report source for the summary table.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.table.TableModel;

/**
 * Window with the sales summary for a period.
 */
public class SummaryReportDialog extends ReportSourceDialog {

    public SummaryReportDialog(Frame owner, ReportSource source, boolean modal) throws ParameterWriteException {
        super(owner, "Podsumowanie sprzedaży", source, modal);
    }

    @Override
    protected TableModel load(DateFormatter from, DateFormatter to) throws ParameterWriteException {
        return source.summaryReport(from, to);
    }
}
