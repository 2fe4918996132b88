package unnamed;

/**
 * Column profile of a list, by profile id.
 */
public class ProfileListModel {

	private final int profileId;

	/**
	 * The id also keys the stored column layout, as text.
	 */
	public ProfileListModel(int profileId) {
		this.profileId = profileId;
	}

	public int getProfileId() {
		return profileId;
	}
}
