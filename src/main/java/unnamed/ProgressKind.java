package unnamed;

/**
 * How a progress value is counted: items done so far, or percent of the whole.
 */
public enum ProgressKind {
    /**
     * ProgressMonitor2 turns COUNT into PERCENT when its total is above zero.
     */
    COUNT,
    PERCENT
}
