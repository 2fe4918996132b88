package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * The document counters (table PcmCounter, one per document type and counter id): the format of
 * the numbers (a java.util.Formatter pattern over the {@link FormatArgs} values), the last value
 * given and the counter's magnitude (the digits the value is written with).
 */
public final class NumberingService {

    private NumberingService() {
    }

    /**
     * The counter's record: format, counter (its value) and countermag (its magnitude).
     *
     * @param increment the counter gives its next value: it is raised by one first
     * @throws DatabaseException2 the counter does not exist
     */
    public static DataRecord loadCounter(DbConnection conn, int docType, int counterId, boolean increment, boolean closeConnection)
            throws DatabaseException2 {
        // The raise runs before the read, so the value returned is the one just given; the UPDATE
        // keeps the connection open for the SELECT.
        if (increment) {
            SqlQuery.execute(conn, "UPDATE PcmCounter SET Value = Value + 1 WHERE DocType = :DocType AND CounterId = :CounterId",
                    PcmSql.params("DocType", docType, "CounterId", counterId), "", false);
        }
        DataRecord counter = SqlQuery.selectFirst(conn, "SELECT Format AS format, Value AS counter, Magnitude AS countermag"
                + " FROM PcmCounter WHERE DocType = :DocType AND CounterId = :CounterId",
                PcmSql.params("DocType", docType, "CounterId", counterId), null, closeConnection);
        // When the counter does not exist, the raise has changed no row either.
        if (counter == null) {
            throw new DatabaseException2("Brak licznika dokumentów typu " + docType + " nr " + counterId);
        }
        return counter;
    }

    public static FormatArgs newArgs() {
        return new FormatArgs();
    }

    /**
     * The number the format makes of the values.
     */
    public static String format(String format, FormatArgs args) {
        // The values fill the format in the order they were added: "PC-%s" with "00042" gives
        // "PC-00042".
        String number = String.format(format, args.values.toArray());
        // With a width of 8, "PC-42" becomes "   PC-42"; a width of 0 or one shorter than the
        // number changes nothing.
        while (number.length() < args.padWidth) {
            number = " " + number;
        }
        return number;
    }
}
