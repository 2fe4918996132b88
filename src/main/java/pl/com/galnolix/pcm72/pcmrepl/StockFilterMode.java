package pl.com.galnolix.pcm72.pcmrepl;

/**
 * Which stocks a price change counts (parameter pcmparPrzecenyTylkoStanyDodatnie).
 */
public enum StockFilterMode {
    /** A negative stock counts as zero. */
    Nieujemne,
    /** Only a positive stock is re-priced. */
    TylkoDodatnie,
    /** Every stock as it is. */
    Wszystkie
}
