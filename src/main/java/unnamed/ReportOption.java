package unnamed;

/**
 * One option of a report (a label with its value or choices) that is shown with the report.
 */
public interface ReportOption {
}
