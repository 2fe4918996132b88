package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.Amount;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * One line of a price-change document (table PcmPriceRecord, its columns named as the setters).
 * As {@link PriceChangeService#createPriceRecord} fills it: Base is the stock re-priced, PrevPrice
 * (and Cost) the retail price before the change, NetPrice the retail price after it, Sum the stock's
 * value at the old price, GrossPrice the warehouse's stock price, Tax the product's stock price.
 */
public class PriceRecord {

    private Integer id;
    private int docId;
    private int position;
    private int itemId;
    private int productId;
    private Amount netPrice;
    private Amount grossPrice;
    private Amount cost;
    private Amount prevPrice;
    private Amount tax;
    private Amount stock;
    private Amount discount;
    private Amount base;
    private int rateType;
    private int flag;
    private Amount value;
    private int kind;
    private int kind2;
    private Amount sum;

    /**
     * Inserts the line until it has an id, then updates it.
     *
     * @param ignored the callers always pass true
     */
    public void save(boolean ignored, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // The values below must stay in this order, since the i-th value is bound under the i-th
        // name.
        String[] columns = {"DocId", "Position", "ItemId", "ProductId", "NetPrice", "GrossPrice", "Cost", "PrevPrice", "Tax",
                "Stock", "Discount", "Base", "RateType", "Flag", "Value", "Kind", "Kind2", "Sum"};
        Object[] values = {docId, position, itemId, productId, netPrice, grossPrice, cost, prevPrice, tax, stock, discount,
                base, rateType, flag, value, kind, kind2, sum};
        // 18 columns give 38 slots, the last pair being PriceRecordId.
        Object[] params = new Object[columns.length * 2 + 2];
        StringBuilder names = new StringBuilder();
        StringBuilder placeholders = new StringBuilder();
        StringBuilder assignments = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            String separator = i == 0 ? "" : ", ";
            names.append(separator).append(columns[i]);
            placeholders.append(separator).append(':').append(columns[i]);
            assignments.append(separator).append(columns[i]).append(" = :").append(columns[i]);
            params[2 * i] = columns[i];
            params[2 * i + 1] = values[i];
        }
        // PriceRecordId is bound on insert too, where it is null and the INSERT does not use it.
        params[params.length - 2] = "PriceRecordId";
        params[params.length - 1] = id;
        // The flag is not read; the id alone decides, and the id taken back from the insert makes
        // a second save update the same row.
        if (id == null) {
            id = SqlQuery.selectFirst(conn, "INSERT INTO PcmPriceRecord (" + names + ") VALUES (" + placeholders
                    + ") RETURNING PriceRecordId", PcmSql.params(params), null, closeConnection).getInteger("PriceRecordId");
        } else {
            SqlQuery.execute(conn, "UPDATE PcmPriceRecord SET " + assignments + " WHERE PriceRecordId = :PriceRecordId",
                    PcmSql.params(params), "", closeConnection);
        }
    }

    /**
     * The stock's value at the new price, rounded to 2 places.
     */
    public Amount getNetValue() {
        // Base and netPrice must both be set: 3 at 4.99 gives 14.97, and 2.5 at 3.333 gives
        // 8.3325, rounded to 8.33.
        return base.multiply(netPrice).round(2);
    }

    /**
     * The stock's value at the old price (Sum).
     */
    public Amount getGrossValue() {
        // Returned as it was set, without rounding, and null until setSum is called.
        return sum;
    }

    public Amount getTaxValue() {
        return value;
    }

    public Amount getDiscountValue() {
        return discount;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setNetPrice(Amount netPrice) {
        this.netPrice = netPrice;
    }

    public void setGrossPrice(Amount grossPrice) {
        this.grossPrice = grossPrice;
    }

    public void setCost(Amount cost) {
        this.cost = cost;
    }

    public void setPrevPrice(Amount prevPrice) {
        this.prevPrice = prevPrice;
    }

    public void setTax(Amount tax) {
        this.tax = tax;
    }

    public void setStock(Amount stock) {
        this.stock = stock;
    }

    public void setDiscount(Amount discount) {
        this.discount = discount;
    }

    public void setBase(Amount base) {
        this.base = base;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setValue(Amount value) {
        this.value = value;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setKind2(int kind2) {
        this.kind2 = kind2;
    }

    public void setSum(Amount sum) {
        this.sum = sum;
    }
}
