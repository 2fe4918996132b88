package pl.com.galnolix.pcm72.pcmrepl;

/**
 * What a price change is written as (parameter pcmparZakupyTypDokPrzeceny).
 */
public enum DocumentMode {
    /** A freeze document (type 19). */
    Zamrozenia,
    /** A price-change document (type 18). */
    Dokumenty
}
