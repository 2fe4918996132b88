package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.Amount;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A shop's own retail price of a product (table SklepFlagi, column NarzCenaDet).
 */
public class IndividualPrice {

    private final Integer shopId;
    private final Integer productId;
    private Amount price;

    /**
     * The price is null when the row's NarzCenaDet is null.
     */
    private IndividualPrice(DataRecord row) {
        this.shopId = row.getInteger("SklepId");
        this.productId = row.getInteger("TowId");
        this.price = PcmSql.amount(row, "NarzCenaDet");
    }

    /**
     * The shop's row for the product, or null when it has none.
     */
    public static IndividualPrice load(DbConnection conn, Integer shopId, Integer productId, boolean closeConnection) throws DatabaseException2 {
        // Only the first matching row is used; the constructor reads SklepId, TowId and
        // NarzCenaDet from it.
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT * FROM SklepFlagi WHERE SklepId = :SklepId AND TowId = :TowId",
                PcmSql.params("SklepId", shopId, "TowId", productId), null, closeConnection);
        return row == null ? null : new IndividualPrice(row);
    }

    /**
     * Writes the price to the shop's stored row.
     *
     * @param update the row is a stored one (the callers' only case)
     */
    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // The flag is not read: an object only comes from load of an existing row, so the UPDATE
        // always targets a stored row and never inserts one.
        SqlQuery.execute(conn, "UPDATE SklepFlagi SET NarzCenaDet = :NarzCenaDet WHERE SklepId = :SklepId AND TowId = :TowId",
                PcmSql.params("NarzCenaDet", price, "SklepId", shopId, "TowId", productId), "", closeConnection);
    }

    public Amount getPrice() {
        return price;
    }

    public void setPrice(Amount price) {
        this.price = price;
    }
}
