package unnamed;

import javax.swing.table.TableModel;

/**
 * The reports over the database that the report windows show, each as a table. Implemented by the
 * reports area.
 */
public interface ReportSource {

    /**
     * ReportSourceDialog passes the start of the first day and the end of the last.
     */
    TableModel salesReport(DateFormatter from, DateFormatter to) throws ParameterWriteException;

    TableModel posAdminReport(DateFormatter from, DateFormatter to) throws ParameterWriteException;

    TableModel summaryReport(DateFormatter from, DateFormatter to) throws ParameterWriteException;

    TableModel detailReport(DateFormatter from, DateFormatter to) throws ParameterWriteException;

    /**
     * @throws DateException when the safe is closed (it has no opening date)
     */
    TableModel safeReport() throws DateException;

    /**
     * Reports on one configured item; a failure comes as ReportException.
     */
    TableModel itemReport(ConfigScope item) throws ReportException;
}
