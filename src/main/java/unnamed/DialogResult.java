package unnamed;

/**
 * The answer a user gives to a yes/no question.
 */
public enum DialogResult {
    /**
     * Just two values, so a dismissed question must end as YES or NO.
     */
    YES, NO
}
