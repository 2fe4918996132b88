package pl.com.galnolix.pcm72.pcmrepl;

/**
 * The price-change parameters read by {@link PriceChangeService#loadPriceChangeParams}; an empty
 * parameter keeps the value here.
 */
public class PriceChangeParams {
    /** pcmparPrzecenyPodatekOdBrutto. */
    public int taxFromGross = 0;
    /** pcmparPrzecenyVatOdWartosci. */
    public int vatFromValue = 0;
    /**
     * These are the values used when their parameters are empty.
     */
    public StockFilterMode stockFilter = StockFilterMode.Nieujemne;
    public DocumentMode documentMode = DocumentMode.Zamrozenia;
}
