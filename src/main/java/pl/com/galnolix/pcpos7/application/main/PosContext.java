package pl.com.galnolix.pcpos7.application.main;

/**
 * Kontekst stanowiska przekazywany panelowi stacji paliw.
 */
public interface PosContext {
}
