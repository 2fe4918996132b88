package unnamed;

/**
 * A product's stock record: its purchase and retail prices, which a price-change transfer (type
 * 1013) rewrites; the products store saves it ({@link ProductLookup#saveProduct(ProductEditor)}).
 * The record keeps the retail price gross (Price1) and the purchase price net (PurchasePrice);
 * the other one is counted with the product's VAT rate.
 */
class StockRecord implements ProductEditor {

    private DataRecord record;
    private final VatRate vatRate;

    StockRecord(DataRecord record, VatRate vatRate) {
        this.record = record;
        this.vatRate = vatRate;
    }

    /** The product's id. */
    ConfigScope getProductId() {
        return record.getScope("ProductId");
    }

    /** The product's name. */
    String getName() {
        return record.getString("Name");
    }

    /** The purchase price, gross or net. */
    Amount getPurchasePrice(boolean gross) {
        // A missing price counts as zero.
        Amount net = record.hasValue("PurchasePrice") ? Amounts.of(record.getDecimal("PurchasePrice")) : Amounts.ZERO;
        // For example, at a 23% rate a net 10.00 is shown as a gross 12.30; shown gross prices are
        // rounded to 2 places.
        return gross ? vatRate.grossFromNet(net).round(2) : net;
    }

    /** The retail price, gross or net. */
    Amount getRetailPrice(boolean gross) {
        Amount price = record.hasValue("Price1") ? Amounts.of(record.getDecimal("Price1")) : Amounts.ZERO;
        // Price1 is gross, so only the net value is derived and rounded to 2 places.
        return gross ? price : vatRate.netFromGross(price).round(2);
    }

    /** Sets the purchase price, gross or net. */
    void setPurchasePrice(Amount price, boolean gross) {
        // A gross purchase price is stored as net, kept to 4 places so that turning it back to
        // gross loses little.
        put("PurchasePrice", gross ? vatRate.netFromGross(price).round(4) : price);
    }

    /** Sets the retail price, gross or net. */
    void setRetailPrice(Amount price, boolean gross) {
        // A net retail price is stored as gross, rounded to 2 places.
        put("Price1", gross ? price : vatRate.grossFromNet(price).round(2));
    }

    private void put(String field, Amount value) {
        // The record field then points at the converted struct, so getRecord returns the record
        // with the change.
        DataStruct changed = DataConverter.toStruct(record);
        changed.put(field, value.toBigDecimal());
        record = changed;
    }

    @Override
    public DataRecord getRecord() {
        return record;
    }

    @Override
    public void setProductId(ConfigScope productId) {
    }

    @Override
    public void setRecord(DataRecord record) {
        // Replaces the whole record, including any prices set before.
        this.record = record;
    }

    ConfigScope a() {
        return getProductId();
    }

    String b() {
        return getName();
    }

    Amount c(boolean gross) {
        return getPurchasePrice(gross);
    }

    Amount d(boolean gross) {
        return getRetailPrice(gross);
    }

    void a(Amount price, boolean gross) {
        setPurchasePrice(price, gross);
    }

    void b(Amount price, boolean gross) {
        setRetailPrice(price, gross);
    }
}
