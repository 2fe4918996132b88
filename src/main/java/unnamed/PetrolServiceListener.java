package unnamed;

/**
 * What the petrol station panel asks of the main window: running dispenser commands under the
 * operator's rights, asking for an amount, the sounds of station events and the lock screen.
 */
public interface PetrolServiceListener {

	/** Runs the command if the operator may; false when refused. */
	boolean runDispenserCommand(DispenserCommand command, String message);

	/** Asks for an amount up to maxValue; null when the operator cancels. */
	Amount askAmount(String label, String title, Amount maxValue, int alignHoriz, int alignVert, boolean readOnly);

	/**
	 * PetrolPanel sends the start and end of each fuelling here, for the window's sounds.
	 */
	void onPetrolEvent(PetrolEvent event);

	void setLockState(boolean hard, boolean flat);

	void hideLockScreen();
}
