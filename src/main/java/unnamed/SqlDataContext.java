package unnamed;

import pl.com.galnolix.pcpos7.application.main.ButtonLayouts;
import pl.com.galnolix.pcpos7.application.main.DataContext;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The cashier-session data of the program's database: operators and button layouts.
 */
public class SqlDataContext implements DataContext {

	private final PosDatabase.OperatorStore operators;
	private final ButtonLayouts buttonLayouts;

	public SqlDataContext(Database database) {
		operators = new SqlOperatorStore(database);
		buttonLayouts = new SqlButtonLayouts(database);
	}

	@Override
	public PosDatabase.OperatorStore operators() {
		return operators;
	}

	@Override
	public ButtonLayouts buttonLayouts() {
		return buttonLayouts;
	}
}
