package unnamed;

/**
 * The accounting period a product's stock moves fall in; lots are written and priced only in an
 * open one.
 */
class AccountingPeriod {

    /**
     * Set once when the period is built; nothing in this class changes it.
     */
    private final PeriodStatus status;

    AccountingPeriod(PeriodStatus status) {
        this.status = status;
    }

    PeriodStatus getStatus() {
        return status;
    }

    /**
     * Returns the same status as getStatus().
     */
    PeriodStatus h() {
        return getStatus();
    }
}
