package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.Amount;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A shop's post-promotion prices of a product: the old-price resource of the product for the shop
 * (table Zasob, Tabela 1023, Id the product, Typ the shop), its text (Sciezka) holding the prices
 * separated by ';', the retail price first.
 */
public final class IndividualPromoPrices {

    private static final int TABLE = 1023;

    private IndividualPromoPrices() {
    }

    /**
     * No resource gives one missing price, not null; the connection comes first here, unlike in
     * CommonPromoPrices.
     */
    public static Amount[] load(DbConnection conn, int productId, int shopId, boolean closeConnection) throws DatabaseException2 {
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT Sciezka FROM Zasob WHERE Tabela = :Tabela AND Id = :Id AND Typ = :Typ",
                PcmSql.params("Tabela", TABLE, "Id", productId, "Typ", shopId), null, closeConnection);
        return PcmSql.parsePrices(row == null ? null : row.getString("Sciezka"));
    }

    public static void save(DbConnection conn, int productId, int shopId, Amount[] prices, boolean closeConnection) throws DatabaseException2 {
        // Only an existing resource is rewritten; when the shop has none for the product no row is
        // created.
        SqlQuery.execute(conn, "UPDATE Zasob SET Sciezka = :Sciezka WHERE Tabela = :Tabela AND Id = :Id AND Typ = :Typ",
                PcmSql.params("Sciezka", PcmSql.formatPrices(prices), "Tabela", TABLE, "Id", productId, "Typ", shopId), "",
                closeConnection);
    }
}
