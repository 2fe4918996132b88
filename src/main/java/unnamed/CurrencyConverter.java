package unnamed;

/**
 * Turns stored currency records into currencies.
 */
final class CurrencyConverter {

    private CurrencyConverter() {
    }

    /**
     * The currency the record holds.
     *
     * @throws ConversionException there is no record (no currency with the key)
     */
    static Currency toCurrency(DataRecord record) throws ConversionException {
        // A missing record means no currency has the key; it is reported as ConversionException
        // rather than passed on as null.
        if (record == null) {
            throw new ConversionException("Brak waluty");
        }
        return new StoredCurrency(record);
    }
}
