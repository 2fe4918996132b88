/*
 * Holds one VAT rate read from the application registry. FormOfPaymentResolver and
 * VatEntryComparator use its value and zero-rated flag, the comparator reading the fields
 * directly; key and name are only stored.
 */
package unnamed;

/**
 * Stawka VAT używana przy wyznaczaniu liter stawek
 */
class VatEntry {

    private ConfigScope key;
    private String name;
    Amount value;
    boolean isZeroRated;
    final FormOfPaymentResolver owner;

    public VatEntry(FormOfPaymentResolver resolver, ConfigScope key, String name, Amount value, boolean isZeroRated) {
        this.owner = resolver;

        this.key = key;
        this.name = name;
        this.value = value;
        this.isZeroRated = isZeroRated;
    }

    public Amount getValue() {
        return value;
    }

    public boolean isZeroRated() {
        return isZeroRated;
    }
}
