package unnamed;

/**
 * Layout data of a report.
 */
public interface ReportData {}
