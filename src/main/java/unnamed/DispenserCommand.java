package unnamed;

/**
 * Commands the operator gives the dispensers from the petrol panel; each runs as a petrol operation
 * under the operator's rights.
 */
public enum DispenserCommand {
	/**
	 * Each command runs only under the rights of the operator giving it.
	 */
	FreeDispenser,
	ForceUnlockDispenser,
	ForceLockReadyDispenser,
	ForceLockWorkingDispenser,
	ChangeDayNightMode,
	PricesProgramming
}
