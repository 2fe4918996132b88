package unnamed;

/**
 * Reads the record of one product with its VAT rate on the date.
 */
class ReadScopedTask extends ProductTask {
	DataRecord result;
	private final ConfigScope productRef;
	private final DateFormatter calendarDate;

	ReadScopedTask(ProductManager owner, ConfigScope productRef, ProgressMonitor pm, DateFormatter calendarDate) {
		super(owner, pm);
		this.productRef = productRef;
		this.calendarDate = calendarDate;
	}

	@Override
	void execute() throws DatabaseException {
		// The date picks which VAT rate the record carries; the other readRecord overload takes
		// none.
		this.result = this.owner.store.readRecord(this.productRef, this.calendarDate);
	}
}
