package unnamed;

/**
 * The POS sound player, shared by the whole program.
 */
public final class SoundPlayers {

	private static SoundPlayer player;

	private SoundPlayers() {
	}

	/** The player, or null when the computer has no sound output. */
	public static synchronized SoundPlayer getPlayer() {
		// An unavailable output is not remembered, so each call tries again and returns null until
		// one works.
		if (player == null) {
			SoundPlayer candidate = new SoundPlayer();
			if (candidate.isAvailable()) {
				player = candidate;
			}
		}
		return player;
	}
}
