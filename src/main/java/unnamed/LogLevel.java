package unnamed;

/** The level of an entry in the card payments' monitoring log. */
public enum LogLevel {
	/**
	 * The only level; log() writes every entry at INFO whatever level is passed.
	 */
	standard
}
