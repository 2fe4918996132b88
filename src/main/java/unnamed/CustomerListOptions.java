package unnamed;

/**
 * What the customer list panel offers: searching, choosing a customer and editing one.
 */
public final class CustomerListOptions {

	/**
	 * Final and set once; readers take the fields directly, as there are no getters.
	 */
	final boolean searchable;
	final boolean selectable;
	final boolean editable;

	public CustomerListOptions(boolean searchable, boolean selectable, boolean editable) {
		this.searchable = searchable;
		this.selectable = selectable;
		this.editable = editable;
	}
}
