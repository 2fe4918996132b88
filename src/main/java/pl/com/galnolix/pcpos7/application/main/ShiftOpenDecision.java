package pl.com.galnolix.pcpos7.application.main;

import unnamed.CurrencyEntry;

/**
 * The answer to a shift-open question: what was chosen and the currencies paid in on opening.
 */
public interface ShiftOpenDecision {

	ShiftOpenResult getResult();

	CurrencyEntry[] getCurrencies();
}
