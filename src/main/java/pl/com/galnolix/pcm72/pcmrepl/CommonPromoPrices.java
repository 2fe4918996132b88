/*
 * Reads and rewrites a product's common post-promotion prices, kept as one ';'-separated text in
 * its old-prices note; PcmSql.parsePrices and PcmSql.formatPrices turn that text into an Amount
 * array and back.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.Amount;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A product's common post-promotion prices: its old-prices note (table Notatki, Kolejnosc
 * {@link NoteKind#kolnotStareCeny}), the text holding the prices separated by ';', the retail price
 * first.
 */
public final class CommonPromoPrices {

    private CommonPromoPrices() {
    }

    public static Amount[] load(int productId, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT Tekst FROM Notatki WHERE TowId = :TowId AND Kolejnosc = :Kolejnosc",
                PcmSql.params("TowId", productId, "Kolejnosc", NoteKind.kolnotStareCeny.getCode()), null, closeConnection);
        // A product with no note row reads like an empty text: an array holding one null price.
        return PcmSql.parsePrices(row == null ? null : row.getString("Tekst"));
    }

    public static void save(int productId, Amount[] prices, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // An UPDATE only: a product with no note row still has none afterwards, since no row is
        // inserted.
        SqlQuery.execute(conn, "UPDATE Notatki SET Tekst = :Tekst WHERE TowId = :TowId AND Kolejnosc = :Kolejnosc",
                PcmSql.params("Tekst", PcmSql.formatPrices(prices), "TowId", productId, "Kolejnosc",
                        NoteKind.kolnotStareCeny.getCode()), "", closeConnection);
    }
}
