package unnamed;

/**
 * Kind of a report over the database: stock quantities or sales.
 */
public enum ReportKind {
    /**
     * Only ReportQuantity gets the stock layout; any other kind gets the sales layout.
     */
    ReportQuantity, ReportSale
}
