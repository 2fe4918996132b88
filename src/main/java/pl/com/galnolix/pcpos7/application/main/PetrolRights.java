/*
 * Holds the fuel station right to program dispenser prices; no instances are created.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Uprawnienia stacji paliw.
 */
public final class PetrolRights {

	public static final Operation PROGRAM_DISPENSER_PRICES = new Operation("PROGRAM_DISPENSER_PRICES");

	private PetrolRights() {
	}
}
