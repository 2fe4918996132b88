package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * Pay-in and pay-out documents read from the database for their list.
 */
public class PaymentDataSource {

	private final PosDatabase database;

	public PaymentDataSource(PosDatabase database) {
		this.database = database;
	}

	public PosDatabase getDatabase() {
		return database;
	}
}
