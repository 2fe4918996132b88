package unnamed;

/**
 * Reading the head-office import's rows: an empty amount or number is zero; a connection the
 * caller asked to be closed is closed. Parameters are bound by PcmSql.params.
 */
final class ImportSql {

    private ImportSql() {
    }

    static Amount amount(DataRecord row, String column) {
        // A null decimal gives ZERO instead of reaching Amounts.of as null.
        return row.getDecimal(column) == null ? Amounts.ZERO : Amounts.of(row.getDecimal(column));
    }

    static int number(DataRecord row, String column) {
        Integer value = row.getInteger(column);
        return value == null ? 0 : value;
    }

    /**
     * Passing false leaves the connection open for the caller's next statement.
     */
    static void close(DbConnection conn, boolean closeConnection) {
        if (closeConnection) {
            conn.close();
        }
    }
}
