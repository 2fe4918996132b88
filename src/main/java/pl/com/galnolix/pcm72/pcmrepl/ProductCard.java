package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.Amount;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A product's card (table Towar): its common retail price (CenaDet), its stock price (CenaEw) and
 * its promotion note and flag.
 */
public class ProductCard {

    private final Integer id;
    private Amount detPrice;
    private Amount ewPrice;
    private final String promoNote;
    private final int promoFlag;

    /**
     * FlagaPromocji is unboxed into an int, so a row whose column holds null throws
     * NullPointerException here. The other columns stay null-capable.
     */
    private ProductCard(DataRecord row) {
        this.id = row.getInteger("TowId");
        this.detPrice = PcmSql.amount(row, "CenaDet");
        this.ewPrice = PcmSql.amount(row, "CenaEw");
        this.promoNote = row.getString("NotatkaPromocji");
        this.promoFlag = row.getInteger("FlagaPromocji");
    }

    /**
     * The product's card; null when there is no such product, unless required, when that throws.
     */
    public static ProductCard load(DbConnection conn, int productId, boolean required, boolean closeConnection) throws DatabaseException2 {
        // Only the first matching row is read. closeConnection is handed on to the query, so the
        // caller decides whether the connection outlives this load.
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT * FROM Towar WHERE TowId = :TowId",
                PcmSql.params("TowId", productId), null, closeConnection);
        // A missing product gives null, unless required is set, in which case it is an error
        // naming the product id.
        if (row == null && required) {
            throw new DatabaseException2("Brak towaru " + productId);
        }
        return row == null ? null : new ProductCard(row);
    }

    /**
     * Writes the card's prices to the stored product.
     *
     * @param update the card is a stored one (the callers' only case)
     */
    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // Only CenaDet and CenaEw are written, keyed by TowId. The promotion note and flag are
        // read-only here and never stored back.
        SqlQuery.execute(conn, "UPDATE Towar SET CenaDet = :CenaDet, CenaEw = :CenaEw WHERE TowId = :TowId",
                PcmSql.params("CenaDet", detPrice, "CenaEw", ewPrice, "TowId", id), "", closeConnection);
    }

    public Integer getId() {
        return id;
    }

    public Amount getDetPrice() {
        return detPrice;
    }

    /**
     * Price changes stay in memory until save is called.
     */
    public void setDetPrice(Amount detPrice) {
        this.detPrice = detPrice;
    }

    public Amount getEwPrice() {
        return ewPrice;
    }

    public void setEwPrice(Amount ewPrice) {
        this.ewPrice = ewPrice;
    }

    public String getPromoNote() {
        return promoNote;
    }

    public int getPromoFlag() {
        return promoFlag;
    }
}
