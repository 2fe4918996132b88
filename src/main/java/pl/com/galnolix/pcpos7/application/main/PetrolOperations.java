/*
 * Defines the operation constants for controlling fuel dispensers: switching day/night mode,
 * forcing locks and unlocks, freeing a dispenser and programming prices.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Operacje na dystrybutorach stacji paliw.
 */
public final class PetrolOperations {

	public static final Operation CHANGE_DAY_NIGHT_MODE = new Operation("CHANGE_DAY_NIGHT_MODE");
	public static final Operation FORCE_LOCK_READY_DISPENSER = new Operation("FORCE_LOCK_READY_DISPENSER");
	public static final Operation FORCE_LOCK_WORKING_DISPENSER = new Operation("FORCE_LOCK_WORKING_DISPENSER");
	public static final Operation FORCE_UNLOCK_DISPENSER = new Operation("FORCE_UNLOCK_DISPENSER");
	public static final Operation FREE_DISPENSER = new Operation("FREE_DISPENSER");
	/**
	 * This constant is distinct from the dispenser-price right in PetrolRights, because their name
	 * strings differ.
	 */
	public static final Operation PRICES_PROGRAMMING = new Operation("PRICES_PROGRAMMING");

	private PetrolOperations() {
	}
}
