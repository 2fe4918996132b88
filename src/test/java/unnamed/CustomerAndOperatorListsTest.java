/*
 * Drives the customer and operator list windows and the emergency cashier logout on one manager
 * frame that the tests share and never close. Each test first deletes its own rows with SQL,
 * dependent tables before their parents, so reruns start clean. Results are checked through the
 * windows, through database lookups and through SQL counts. pickCashier works the operator-choice
 * dialog on the Swing thread and leaves the confirmation messages to the caller.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The customer and operator lists (Wykazy › Wykaz klientów, Wykaz operatorów) and the emergency
 * cashier logout (Konfiguracja › Awaryjne wylogowanie kasjera) with the manager logged in: a
 * customer added with a card is found by the card code and, once deleted, no longer; a cashier
 * added and given another password logs in with it; a manager ends a logged-in cashier's shift;
 * then the refusals: an operator of a profile that does not exist, a cashier who is not logged in.
 */
class CustomerAndOperatorListsTest {

	static String url;
	static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		frame = PosTestSupport.startAsManager();
	}

	@Test
	void customerAddedWithACardIsFoundByTheCardCode() throws Exception {
		// Cards and accounts hang off the customer, so they are deleted before the customer rows
		// they refer to.
		PosTestSupport.execute(url, "DELETE FROM CustomerCard WHERE CardCode = '2000000000077';"
				+ "DELETE FROM CustomerAccount WHERE CustomerId IN (SELECT CustomerId FROM Customer WHERE Name = 'Sklep z okna');"
				+ "DELETE FROM Customer WHERE Name = 'Sklep z okna'");
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz klientów");
		PosTestSupport.addRow(list, Map.of("Name", "Sklep z okna", "Nip", "5250001009", "CardCode", "2000000000077"));
		int row = PosTestSupport.waitForRow(list, "Name", "Sklep z okna", true);
		assertEquals("2000000000077", PosTestSupport.cell(list, row, "CardCode"));

		ThreadedMiniMarketDatabase db = (ThreadedMiniMarketDatabase) AppFlags.getDatabase();
		// The card code added in the window is enough for the database to find the customer.
		assertEquals("Sklep z okna", db.findCustomer(new CardSearch("2000000000077"), false).getName());

		PosTestSupport.deleteRow(list, row);
		PosTestSupport.waitForRow(list, "Name", "Sklep z okna", false);
		// The window is disposed on the Swing thread and waited for before the lookup is repeated.
		SwingUtilities.invokeAndWait(list::dispose);
		// With the customer deleted, the card search throws BusinessException instead of returning
		// nothing.
		assertThrows(BusinessException.class, () -> db.findCustomer(new CardSearch("2000000000077"), false));
	}

	@Test
	void customerIsFoundByItsOwnDescription() throws Exception {
		// 'Bez opisu' gets a description of one space and 'Z opisem' gets 'Hurtownia Lipowa'. The
		// lowercase search 'lipowa' must match only the second, so the search ignores case and
		// reads the description text.
		PosTestSupport.execute(url, "DELETE FROM CustomerDescription WHERE CustomerId IN (SELECT CustomerId FROM Customer WHERE Name IN ('Bez opisu', 'Z opisem'));"
				+ "DELETE FROM Customer WHERE Name IN ('Bez opisu', 'Z opisem');"
				+ "INSERT INTO Customer (Name) VALUES ('Bez opisu'), ('Z opisem');"
				+ "INSERT INTO CustomerDescription SELECT CustomerId, 1, 1, ' ' FROM Customer WHERE Name = 'Bez opisu';"
				+ "INSERT INTO CustomerDescription SELECT CustomerId, 1, 1, 'Hurtownia Lipowa' FROM Customer WHERE Name = 'Z opisem'");
		// The lookup uses its own SqlDatabase on a fresh connection, closed in finally,
		// independent of the running application.
		SqlDatabase db = new SqlDatabase(java.sql.DriverManager.getConnection(url), 4, "[test]",
				java.sql.Connection.TRANSACTION_SERIALIZABLE, null, false);
		try {
			DataRecord[] found = new SqlConfigDataSource(db, AppContext.getLogger(), 1).findRecordsByName("lipowa");
			assertEquals(1, found.length);
			assertEquals("Z opisem", found[0].getString("Name"));
		} finally {
			db.close();
		}
	}

	@Test
	void cashierAddedInTheListLogsIn() throws Exception {
		PosTestSupport.execute(url, "DELETE FROM OperatorShift WHERE OperatorId IN (SELECT OperatorId FROM Operator WHERE Number = 7);"
				+ "DELETE FROM Operator WHERE Number = 7");
		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz operatorów");
		PosTestSupport.addRow(list, Map.of("Number", "7", "Name", "Kasjer Okna", "Password", "7", "Privileges", "2",
				"Profile", "Kasjer"));
		int row = PosTestSupport.waitForRow(list, "Name", "Kasjer Okna", true);
		assertEquals("Kasjer", PosTestSupport.cell(list, row, "Profile"));
		// The password goes from 7 to 8. The login as this cashier later uses 8, which proves the
		// change was stored.
		PosTestSupport.changeRow(list, row, Map.of("Password", "8"));

		// A second operator with the nonexistent profile Nieznany is refused with the message
		// below, and the false flag confirms that no row appears.
		PosTestSupport.addRow(list, Map.of("Number", "8", "Name", "Bez profilu", "Password", "8", "Privileges", "2",
				"Profile", "Nieznany"));
		PosTestSupport.answerMessage("Brak profilu operatora: Nieznany");
		PosTestSupport.waitForRow(list, "Name", "Bez profilu", false);
		SwingUtilities.invokeAndWait(list::dispose);

		PosTestSupport.clickMenu(frame, "Kontrola", "Zmiana operatora");
		PosTestSupport.answerLogin("Kasjer Okna", "8");
		PosTestSupport.waitUntil(() -> frame.isShowing() && frame.getTitle().contains("Kasjer Okna"));
		// A cashier's frame has no menu bar; the manager's does, which is how the return to the
		// manager is detected afterwards.
		assertNull(frame.getJMenuBar());

		// invokeLater keeps the test thread free to answer the manager login that follows the
		// shift close.
		SwingUtilities.invokeLater(() -> frame.closeShift(AppFlags.getCashierSession().getCurrentShift().getCashier(), true, ""));
		PosTestSupport.answerLogin("Kierownik", "1");
		PosTestSupport.waitUntil(() -> frame.isShowing() && frame.getJMenuBar() != null);
	}

	@Test
	void managerEndsTheShiftOfALoggedInCashier() throws Exception {
		// Any open shift of Kasjer (status 0) is closed first, then exactly one new open shift is
		// inserted. A zero count afterwards therefore proves that the emergency logout closed it.
		PosTestSupport.execute(url, "UPDATE OperatorShift SET ShiftStatus = 1, ShiftEndDate = getdate() WHERE ShiftStatus = 0"
				+ " AND OperatorId IN (SELECT OperatorId FROM Operator WHERE Name = 'Kasjer');"
				+ "INSERT INTO OperatorShift (OperatorId, ShiftStatus, ShiftStartDate, LastUpdate)"
				+ " SELECT OperatorId, 0, getdate(), getdate() FROM Operator WHERE Name = 'Kasjer'");

		pickCashier("Kasjer");
		PosTestSupport.answerMessage("Czy na pewno");
		PosTestSupport.answerMessage("Kasjer został awaryjnie wylogowany");
		assertEquals(0, PosTestSupport.count("SELECT count(*) FROM OperatorShift s JOIN Operator o ON o.OperatorId = s.OperatorId"
				+ " WHERE o.Name = 'Kasjer' AND s.ShiftStatus = 0"));

		// The shift is already closed, so a second attempt on the same cashier is refused.
		pickCashier("Kasjer");
		PosTestSupport.answerMessage("Wybrany kasjer nie jest zalogowany");
	}

	/**
	 * Opens the emergency logout, picks the cashier of the name in the operator choice and
	 * confirms it.
	 */
	private static void pickCashier(String name) throws Exception {
		PosTestSupport.clickMenu(frame, "Konfiguracja", "Awaryjne wylogowanie kasjera");
		// The predicate accepts the first operator-choice dialog that shows.
		OperatorSelectionDialog choice = PosTestSupport.waitForWindow(OperatorSelectionDialog.class, d -> true);
		// The list is read and selected on the Swing thread. A failed assertion inside reaches the
		// test wrapped by invokeAndWait in an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			@SuppressWarnings("unchecked")
			JList<UserSession> operators = (JList<UserSession>) PosTestSupport.all(choice.getContentPane()).stream()
					.filter(c -> c instanceof JList).findFirst().get();
			// If several operators share the name, the last one stays selected.
			for (int i = 0; i < operators.getModel().getSize(); i++) {
				if (operators.getModel().getElementAt(i).getName().equals(name)) {
					operators.setSelectedIndex(i);
				}
			}
			assertTrue(operators.getSelectedIndex() >= 0, "no cashier " + name);
		});
		// OK is clicked with invokeLater, so a modal dialog it opens does not block the test
		// thread; the caller answers that dialog.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(choice, "OK"));
		PosTestSupport.waitUntil(() -> !choice.isShowing());
	}
}
