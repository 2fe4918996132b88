/*
 * Starts the application once as the manager, in server mode PREMIUM_SINGLEDB, and shares the main
 * frame among all tests. The tests drive it through menus by their Polish labels and answer the
 * login and message dialogs through PosTestSupport. They check open shifts with SQL on
 * OperatorShift. The code fixes no order for the tests, so each one must leave the manager logged
 * in with the menus shown.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The main window's own jobs with the manager logged in (in a server mode that lists the operator
 * profiles): the session lock, the operator change to the cashier who closes the shift, and the
 * profile list. Each job ends with the manager logged in again.
 */
class WindowShellTest {

	static String url;
	static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		frame = PosTestSupport.startAsManager("ServerMode=PREMIUM_SINGLEDB");
	}

	@Test
	void lockedWindowTakesTheLoginAgainAndRefusesAWrongPassword() throws Exception {
		PosTestSupport.clickMenu(frame, "Kontrola", "Blokada sesji");
		// A wrong password is tried first. After its message is answered, the window must stay
		// hidden.
		PosTestSupport.answerLogin("Kierownik", "zle");
		PosTestSupport.answerMessage("Błędna nazwa operatora lub hasło");
		assertFalse(frame.isShowing());

		// The manager's password "1" opens the window again, and the menu bar is back.
		PosTestSupport.answerLogin("Kierownik", "1");
		PosTestSupport.waitUntil(frame::isShowing);
		assertNotNull(frame.getJMenuBar());
	}

	@Test
	void cashierTakesOverWithoutMenusThenClosesTheShift() throws Exception {
		PosTestSupport.clickMenu(frame, "Kontrola", "Zmiana operatora");
		PosTestSupport.answerLogin("Kasjer", "2");
		// The wait is on the title naming Kasjer, so it ends only after the change of operator.
		PosTestSupport.waitUntil(() -> frame.isShowing() && frame.getTitle().contains("Kasjer"));
		assertNull(frame.getJMenuBar());
		// ShiftStatus 0 marks the cashier's open shift; exactly one must exist after the login.
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM OperatorShift s JOIN Operator o ON o.OperatorId = s.OperatorId"
				+ " WHERE o.Name = 'Kasjer' AND s.ShiftStatus = 0"));

		// invokeLater returns at once, so this thread can go on to answer the login that follows
		// the closing of the shift.
		SwingUtilities.invokeLater(() -> frame.closeShift(
				pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().getCurrentShift().getCashier(), true, ""));
		PosTestSupport.answerLogin("Kierownik", "1");
		PosTestSupport.waitUntil(() -> frame.isShowing() && frame.getJMenuBar() != null);
		// No open shift of the cashier may remain after the shift is closed.
		assertEquals(0, PosTestSupport.count("SELECT count(*) FROM OperatorShift s JOIN Operator o ON o.OperatorId = s.OperatorId"
				+ " WHERE o.Name = 'Kasjer' AND s.ShiftStatus = 0"));
	}

	@Test
	void profileListShowsTheProfilesOfTheDatabase() throws Exception {
		PosTestSupport.clickMenu(frame, "Wykazy", "Wykaz profili operatorów");
		JDialog list = PosTestSupport.waitForWindow(JDialog.class, d -> d.getTitle().equals("Lista profili"));
		// This takes the first JList in the dialog's content pane; get throws when there is none.
		JList<?> names = (JList<?>) PosTestSupport.all(list.getContentPane()).stream().filter(c -> c instanceof JList)
				.findFirst().get();
		// The profiles are expected in this order: Kierownik first, then Kasjer.
		assertEquals("Kierownik", names.getModel().getElementAt(0));
		assertEquals("Kasjer", names.getModel().getElementAt(1));
		// The dialog is disposed on the event thread, and the test waits for it, so the dialog is
		// gone before the next test.
		SwingUtilities.invokeAndWait(list::dispose);
	}
}
