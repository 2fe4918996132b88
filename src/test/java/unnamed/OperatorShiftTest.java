/*
 * Exercises operator lookup and shift opening and closing against a real database named by
 * TEST_PG_URL, and skips every test when that variable is unset. Each test opens its own
 * serializable connection and deletes operators 7 and 8 with their shifts. It then inserts an
 * active operator 7 and an inactive operator 8 under a newly added profile, so results don't
 * depend on earlier runs. The shift test walks one operator through opening, continuing, closing
 * and reopening a shift, checking the action checkShift reports at each step.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The login lookup and the shift rules of the program's database (TEST_PG_URL with the schema
 * loaded), on an operator of their own: a cashier number 7 "Anna".
 */
class OperatorShiftTest {

	private static final String URL = System.getenv("TEST_PG_URL");

	private SqlDatabase db;
	private ConfigScope anna;

	@BeforeEach
	void open() throws Exception {
		// When the URL is missing, assumeTrue aborts the test as skipped, yet @AfterEach still
		// runs with db null, hence the null check in close.
		assumeTrue(URL != null, "TEST_PG_URL not set");
		db = new SqlDatabase(DriverManager.getConnection(URL), 4, "[test]", Connection.TRANSACTION_SERIALIZABLE, null,
				false);
		// Shifts are deleted before their operators because they refer to operators by OperatorId;
		// both deletions cover numbers 7 and 8, so a rerun starts clean.
		db.execute("DELETE FROM OperatorShift WHERE OperatorId IN (SELECT OperatorId FROM Operator WHERE Number IN (7, 8))");
		db.execute("DELETE FROM Operator WHERE Number IN (7, 8)");
		db.execute("INSERT INTO OperatorProfile (Type, Name) VALUES (0, 'Kasjer')");
		// MAX(ProfileId) picks the profile row just inserted, provided ids grow; each run adds one
		// more OperatorProfile row that this class doesn't delete.
		db.execute("INSERT INTO Operator (Number, Name, Password, ProfileId) SELECT 7, 'Anna', 'tajne', MAX(ProfileId) FROM OperatorProfile");
		// IsActive 0 makes Ewa the inactive operator that the login test expects findByName to
		// miss.
		db.execute("INSERT INTO Operator (Number, Name, Password, ProfileId, IsActive) SELECT 8, 'Ewa', 'tajne', MAX(ProfileId), 0 FROM OperatorProfile");
		// The lookup uses the number as text, which findByName also accepts, and gives the id the
		// tests compare against.
		anna = new SqlOperatorStore(db).findByName("7").getId();
	}

	@AfterEach
	void close() {
		if (db != null) {
			db.close();
		}
	}

	@Test
	void loginFindsActiveOperatorsByNameOrNumber() {
		SqlOperatorStore operators = new SqlOperatorStore(db);
		// Lookup by name ignores case here, since ANNA and anna both find operator 7, while the
		// password check below is case-sensitive.
		assertEquals(anna, operators.findByName("ANNA").getId());
		assertEquals("Anna", operators.find(anna).getName());
		assertEquals(true, operators.findByName("anna").checkPassword("tajne"));
		assertEquals(false, operators.findByName("anna").checkPassword("TAJNE"));
		assertNull(operators.findByName("Ewa"));
		assertNull(operators.findByName("nikt"));
	}

	@Test
	void anOpenShiftIsContinuedAndAClosedOneStartsANewShift() throws Exception {
		SqlShiftService shifts = new SqlShiftService(db, null);
		shifts.initialize();
		// With no shift yet open for the operator, checkShift answers that a new shift is to be
		// created.
		assertEquals(ShiftAction.CreateNewShift, shifts.checkShift(anna, 0, shifts.getCashierStatuses()).getAction());
		ShiftRecord first = shifts.openShift(anna, null, true);
		assertEquals(ShiftAction.ContinueExistingShift,
				shifts.checkShift(anna, 0, shifts.getCashierStatuses()).getAction());
		// On a shift that is already open, openShift with false returns that same shift instead of
		// making another.
		assertEquals(first.getShiftId(), shifts.openShift(anna, null, false).getShiftId());

		shifts.closeShift(first.getShiftId(), false, null, null, false);
		assertEquals(ShiftAction.CreateNewShift, shifts.checkShift(anna, 0, shifts.getCashierStatuses()).getAction());
		ShiftRecord second = shifts.openShift(anna, null, false);
		assertNotEquals(first.getShiftId(), second.getShiftId());
		// getNextId is expected to equal the id of the shift just opened.
		assertEquals(second.getShiftId().toString(), String.valueOf(shifts.getNextId()));
		// Closing the shift means the operator leaves no open shift behind.
		shifts.closeShift(second.getShiftId(), false, null, null, false);
	}
}
