package unnamed;

import java.util.ArrayList;

/**
 * Named SQL parameters of the head-office import's records: an amount is bound as its decimal
 * value, a date as a timestamp.
 */
final class ImportSql {

    private ImportSql() {
    }

    static ArrayList<SqlParameter> params(Object... namesAndValues) {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value instanceof Amount) {
                value = ((Amount) value).toBigDecimal();
            } else if (value instanceof DateFormatter) {
                value = ((DateFormatter) value).asTimestamp();
            }
            params.add(SqlQuery.param((String) namesAndValues[i], value));
        }
        return params;
    }

    static Amount amount(DataRecord row, String column) {
        return row.getDecimal(column) == null ? Amounts.ZERO : Amounts.of(row.getDecimal(column));
    }

    static int number(DataRecord row, String column) {
        Integer value = row.getInteger(column);
        return value == null ? 0 : value;
    }

    static void close(DbConnection conn, boolean closeConnection) {
        if (closeConnection) {
            conn.close();
        }
    }
}
