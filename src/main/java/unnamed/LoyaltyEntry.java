package unnamed;

import java.util.Date;

/**
 * One entry of a loyalty card's points: when, how many points (negative when spent), what for.
 */
public interface LoyaltyEntry {

	Date getDate();

	/**
	 * The sign is kept as stored, so a spent entry is formatted with its minus.
	 */
	Amount getPoints();

	String getDescription();
}
