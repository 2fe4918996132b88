package unnamed;

/**
 * Whether an accounting period still takes stock moves.
 */
enum PeriodStatus {
    /**
     * Stock moves are accepted only while the period is PERIOD_OPEN.
     */
    PERIOD_OPEN, PERIOD_CLOSED
}
