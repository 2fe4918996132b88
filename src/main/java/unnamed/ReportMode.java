package unnamed;

/**
 * Form of the periodic fiscal report: short (totals only) or full.
 */
public enum ReportMode {
    /**
     * SHORT gives the totals only; FULL gives the whole report.
     */
    SHORT, FULL
}
