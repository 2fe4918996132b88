package pl.com.galnolix.pcm72.pcmrepl;

import java.math.BigDecimal;
import java.util.ArrayList;

import unnamed.Amount;
import unnamed.Amounts;
import unnamed.DataRecord;
import unnamed.DateFormatter;
import unnamed.SqlParameter;
import unnamed.SqlQuery;

/**
 * Helpers shared by the pcm72 records of the re-pricing: named SQL parameters, amounts as column
 * values, and the list of prices kept in one text (the old-price notes and resources).
 */
public final class PcmSql {

    private PcmSql() {
    }

    /**
     * The parameters from pairs of name and value; an amount is bound as its decimal
     * value, a date as a timestamp.
     */
    public static ArrayList<SqlParameter> params(Object... namesAndValues) {
        // Names sit at even indexes and must be Strings; an odd count of arguments runs past the
        // end of the array.
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // Other values, null included, are bound as they are.
            if (value instanceof Amount) {
                value = ((Amount) value).toBigDecimal();
            } else if (value instanceof DateFormatter) {
                value = ((DateFormatter) value).asTimestamp();
            }
            params.add(SqlQuery.param((String) namesAndValues[i], value));
        }
        return params;
    }

    /**
     * The amount of a decimal column; null for null.
     */
    static Amount amount(DataRecord row, String column) {
        BigDecimal value = row.getDecimal(column);
        return value == null ? null : Amounts.of(value);
    }

    /**
     * The prices of a text that holds them separated by ';' (an empty place is a missing price);
     * the first is the retail price. An empty text gives one missing price.
     */
    static Amount[] parsePrices(String text) {
        // The limit -1 keeps trailing empty places: "12.50;;" gives three prices, 12.50 and two
        // missing ones.
        String[] parts = (text == null ? "" : text).split(";", -1);
        Amount[] prices = new Amount[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each place is trimmed, so a place of spaces only is a missing price.
            prices[i] = parts[i].trim().isEmpty() ? null : Amounts.of(parts[i].trim());
        }
        return prices;
    }

    static String formatPrices(Amount[] prices) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < prices.length; i++) {
            // A missing price leaves an empty place and plain notation avoids exponents: [12.50,
            // null] gives "12.50;", which parses back to the same two prices.
            text.append(i == 0 ? "" : ";").append(prices[i] == null ? "" : prices[i].toBigDecimal().toPlainString());
        }
        return text.toString();
    }
}
