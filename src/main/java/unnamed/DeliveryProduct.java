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
        return ProductKind.values()[record.getInteger("ProductType").intValue()];
    }

    VatRate getVatRate() {
        return vatRate;
    }

    MeasureUnit getUnit() {
        return unit;
    }

    Group getGroup() {
        return new Group(String.valueOf(record.getValue("GroupId")));
    }

    Packaging getPackaging() {
        return new Packaging(record.getValue("PackageId") != null);
    }

    /**
     * Whether the product is one an invoice over the split-payment limit must be paid for by
     * split payment (IsSplitPayment).
     */
    boolean isPaymentRelevant() {
        return record.getInteger("IsSplitPayment").intValue() == 1;
    }

    /** The retail price, gross. */
    Amount getNetPriceBase() {
        return Amounts.of(record.getDecimal("Price1"));
    }

    /** The retail price, net. */
    Amount getGrossPriceBase() {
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
}
