package unnamed;

/**
 * How the lot of a sold product is found: not at all, picked automatically, or chosen by
 * the user from a table.
 */
public enum LotNumberSearchMode {
    /**
     * NO skips the lot search; AUTO picks a lot without asking the user.
     */
    NO, AUTO, SELECT_FROM_TABLE
}
