package unnamed;

/**
 * Sounds of the POS, each a tone of its own pitch and length.
 */
public enum SoundType {
	/**
	 * 440 Hz for 600 ms; SoundPlayer makes 4800 samples of it.
	 */
	st_Error(440, 600),
	st_PetrolTankStart(880, 150),
	st_PetrolTankEnd(660, 300);

	/** Pitch in Hz. */
	final int frequency;
	/** Length in milliseconds. */
	final int duration;

	SoundType(int frequency, int duration) {
		this.frequency = frequency;
		this.duration = duration;
	}
}
