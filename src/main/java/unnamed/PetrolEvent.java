package unnamed;

/**
 * Events of the petrol station that the main window answers with a sound.
 */
public enum PetrolEvent {
	/**
	 * PetrolPanel raises this when a nozzle goes into fuelling (WORK).
	 */
	st_PetrolTankStart,
	st_PetrolTankEnd
}
