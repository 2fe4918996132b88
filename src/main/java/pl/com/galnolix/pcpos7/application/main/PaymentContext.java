package pl.com.galnolix.pcpos7.application.main;

import unnamed.ParameterSet;

/**
 * Kontekst płatności dla edytora płatności kartą.
 */
public interface PaymentContext {

	/** Parametry płatności tego kontekstu. */
	ParameterSet getParameters();
}
