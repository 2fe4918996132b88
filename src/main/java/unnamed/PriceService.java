package unnamed;

/**
 * What a warehouse document's products are read with: the VAT rates and measure units their
 * records name.
 */
interface PriceService {

    /**
     * Any failure comes as a plain Exception, so callers have to catch Exception.
     */
    VatRate getVatRate(ConfigScope vatRateId) throws Exception;

    MeasureUnit getUnit(ConfigScope unitId) throws Exception;
}
