package pl.com.galnolix.pcpos7.application.main;

import unnamed.ProductSource;

/**
 * Konfiguracja danych stanowiska: skąd pochodzą towary i operatorzy, z którymi pracują edytory.
 */
public interface DataConfig {

	/** Towary, z których edytor definicji paragonów wybiera pozycje. */
	ProductSource getSourceName();
}
