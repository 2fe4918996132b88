package unnamed;

/**
 * Prints a report list with the column layout it was built with.
 */
public interface ReportPrinter {
}
