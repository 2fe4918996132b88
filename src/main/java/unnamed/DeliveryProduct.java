package unnamed;

/**
 * A product as a warehouse document's line holds it: its record (table Product) with its VAT
 * rate and measure unit. Its retail price is Price1, gross; the line keeps that gross price as
 * its "net" price base and the net one as its "gross" one, and the getters give them so.
 */
class DeliveryProduct {

    private final DataRecord record;
    private final VatRate vatRate;
    private final MeasureUnit unit;
    /**
     * Null until setKit is called; the record never fills it.
     */
    private String kit;

    DeliveryProduct(DataRecord record, PriceService prices) throws Exception {
        this.record = record;
        this.vatRate = prices.getVatRate(record.getScope("VatRateId"));
        this.unit = prices.getUnit(record.getScope("UnitNameId"));
    }

    ConfigScope getId() {
        return record.getScope("ProductId");
    }

    String getName() {
        return record.getString("Name");
    }

    /**
     * The product's index, as documents print it (its id in the back office).
     */
    String getSymbol() {
        return record.getString("ExternalId");
    }

    ProductKind getKind() {
        // ProductType is used as an index into the enum's declaration order. Reordering
        // ProductKind changes every product's kind, and a value outside the range throws.
        return ProductKind.values()[record.getInteger("ProductType").intValue()];
    }

    VatRate getVatRate() {
        return vatRate;
    }

    MeasureUnit getUnit() {
        return unit;
    }

    Group getGroup() {
        // A missing GroupId becomes the code "null", because String.valueOf turns a null reference
        // into that text.
        return new Group(String.valueOf(record.getValue("GroupId")));
    }

    Packaging getPackaging() {
        // Any PackageId at all marks returnable packaging; its value is not read.
        return new Packaging(record.getValue("PackageId") != null);
    }

    /**
     * Whether the product is one an invoice over the split-payment limit must be paid for by
     * split payment (IsSplitPayment).
     */
    boolean isPaymentRelevant() {
        // Only the value 1 counts as split payment. Any other number gives false.
        return record.getInteger("IsSplitPayment").intValue() == 1;
    }

    /** The retail price, gross. */
    Amount getNetPriceBase() {
        return Amounts.of(record.getDecimal("Price1"));
    }

    /** The retail price, net. */
    Amount getGrossPriceBase() {
        // This is the net price worked back from Price1 and rounded to two places. For example,
        // 12.30 gross at 23% gives 10.00.
        return vatRate.netFromGross(getNetPriceBase()).round(2);
    }

    /** The retail price, gross, that the line keeps as the original one. */
    Amount getVatBase() {
        return getNetPriceBase();
    }

    /** The retail price, net, that the line keeps as the original one. */
    Amount getVatValue() {
        return getGrossPriceBase();
    }

    /** The product's index on documents: its symbol. */
    String getIndex() {
        return getSymbol();
    }

    /** The product's PKWiU classification; empty when it has none. */
    String getPkwiu() {
        return text("Pkwiu");
    }

    /** The net purchase price (PurchasePrice), which a price-change transfer rewrites. */
    Amount getPurchasePrice() {
        // A record without PurchasePrice counts as zero, so the gross purchase price is zero as
        // well.
        return record.hasValue("PurchasePrice") ? Amounts.of(record.getDecimal("PurchasePrice")) : Amounts.ZERO;
    }

    /** The gross purchase price. */
    Amount getPurchasePriceGross() {
        // For example, 10.00 net at 23% gives 12.30, rounded to two places.
        return vatRate.grossFromNet(getPurchasePrice()).round(2);
    }

    /** The product's default barcode; empty when it has none. */
    String getBarcode() {
        return text("Barcode");
    }

    /** How many barcodes the product has. */
    int getBarcodeCount() {
        // When the record carries a Barcodes list, its size is the count. Without one, the default
        // barcode alone counts as 1, or 0 when it is empty.
        return record.hasValue("Barcodes") ? record.getList("Barcodes").size() : getBarcode().isEmpty() ? 0 : 1;
    }

    /**
     * The accounting period the product's stock moves fall in. The program keeps no accounting
     * periods, so the period is always open.
     */
    AccountingPeriod getAccountingPeriod() {
        return new AccountingPeriod(PeriodStatus.PERIOD_OPEN);
    }

    /**
     * Whether the product's lines carry serial numbers (UseSerialNumber); the product table has no
     * such column, so only a record that brings the field says so.
     */
    boolean isSerialNumbered() {
        // The presence check comes first so that a record without the field gives false instead of
        // being read.
        return record.hasValue("UseSerialNumber") && record.getInteger("UseSerialNumber").intValue() == 1;
    }

    /**
     * The laboratory (a customer) the product's results come from (LabId); null when the record
     * names none (the product table has no such column).
     */
    ConfigScope getLabId() {
        return record.hasText("LabId") ? record.getScope("LabId") : null;
    }

    /**
     * The product's GTU group for the tax reports (GtuGroup); empty when the record names none
     * (the product table has no such column).
     */
    String getGtuGroup() {
        return text("GtuGroup");
    }

    /**
     * The name of the product's manufacturer (ManufacturerName); null when the record names none
     * (the product table has no such column).
     */
    String getManufacturerName() {
        return record.hasText("ManufacturerName") ? record.getString("ManufacturerName") : null;
    }

    /** The description of the set the product is sold as; null until read. */
    String getKit() {
        return kit;
    }

    void setKit(String kit) {
        this.kit = kit;
    }

    /**
     * A missing or empty field reads as "", never null.
     */
    private String text(String field) {
        return record.hasText(field) ? record.getString(field) : "";
    }

    /**
     * The one-letter names below only forward to the named getters and setter. Both a() and p()
     * give the id.
     */
    ConfigScope a() {
        return getId();
    }

    Amount e() {
        return getNetPriceBase();
    }

    Amount f() {
        return getGrossPriceBase();
    }

    ProductKind k() {
        return getKind();
    }

    Amount c() {
        return getPurchasePrice();
    }

    Amount d() {
        return getPurchasePriceGross();
    }

    VatRate i() {
        return getVatRate();
    }

    int m() {
        return getBarcodeCount();
    }

    String n() {
        return getBarcode();
    }

    AccountingPeriod o() {
        return getAccountingPeriod();
    }

    ConfigScope p() {
        return getId();
    }

    boolean q() {
        return isSerialNumbered();
    }

    ConfigScope u() {
        return getLabId();
    }

    boolean w() {
        return isPaymentRelevant();
    }

    String x() {
        return getGtuGroup();
    }

    void a(String kit) {
        setKit(kit);
    }

    Amount getPrice() {
        return getNetPriceBase();
    }

    ConfigScope getProduct() {
        return getId();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * The product group, by its code.
     */
    static final class Group {
        private final String code;

        Group(String code) {
            this.code = code;
        }

        String getCode() {
            return code;
        }
    }

    /**
     * Whether the product is returnable packaging.
     */
    static final class Packaging {
        private final boolean packageFlag;

        Packaging(boolean packageFlag) {
            this.packageFlag = packageFlag;
        }

        boolean isPackageFlag() {
            return packageFlag;
        }
    }

    /** The product's barcode at the position; the first is its default barcode. */
    String getBarcode(int index) {
        // Index 0 never reads the list, so it works without Barcodes. Any higher index needs a
        // Barcodes list with at least index + 1 entries.
        return index == 0 ? getBarcode() : ((DataRecord) record.getList("Barcodes").get(index)).getString("Code");
    }

    // The names the stocktaking positions call the product by

    /** The code a stocktaking position is known by: the default barcode. */
    String getCode() {
        return getBarcode();
    }

    /** The retail price, gross. */
    Amount getGrossPrice() {
        return getNetPriceBase();
    }

    /** The retail price, net. */
    Amount getNetPrice() {
        return getGrossPriceBase();
    }

    /** The product's description of the number (1-5); empty when it has none. */
    String getDescription(int number) {
        // The number is appended to the field name: 2 reads Description2.
        return record.hasText("Description" + number) ? record.getString("Description" + number) : "";
    }

    /** The product's GTU group; null when it has none. */
    String getGtuCode() {
        return record.hasText("GtuCode") ? record.getString("GtuCode") : null;
    }
}
