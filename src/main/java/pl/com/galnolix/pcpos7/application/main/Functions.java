/*
 * Holds the operation constant that guards the fiscal printer's periodic report; no instances can
 * be made.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Uprawnienia do funkcji drukarki fiskalnej.
 */
public final class Functions {

	public static final Operation PERIODIC_FISCAL_REPORT = new Operation("PERIODIC_FISCAL_REPORT");

	private Functions() {
	}
}
