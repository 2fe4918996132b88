package unnamed;

/**
 * Rows of the shift list screen.
 */
public class ShiftListModel implements ListScreenModel {

	private final MainAppFrame owner;
	private final ShiftDataSource source;

	public ShiftListModel(MainAppFrame owner, ShiftDataSource source) {
		this.owner = owner;
		this.source = source;
	}

	public ShiftDataSource getSource() {
		return source;
	}
}
