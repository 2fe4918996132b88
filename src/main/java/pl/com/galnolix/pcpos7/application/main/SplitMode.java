package pl.com.galnolix.pcpos7.application.main;

/**
 * Jak rozchód wewnętrzny z recepturą (typ 1015) dzieli pozycje przy zapisie.
 */
public enum SplitMode {
	/** Pozycje nie są dzielone. */
	NONE,
	/** Pozycja z recepturą jest dzielona na składniki receptury. */
	RECIPE
}
