package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.OperatorSessionController;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The seeded cashier "Kasjer" logs in and gets the bar of the buttons stored for him; his default
 * button "Zamknij zmianę" (SpecBtn_ShiftClose) closes his shift through the controller and the
 * login is asked for again.
 */
class CashierButtonsTest {

	private static final String OPEN_SHIFTS = "SELECT COUNT(*) FROM OperatorShift s JOIN Operator o ON o.OperatorId = s.OperatorId"
			+ " WHERE o.Name = 'Kasjer' AND s.ShiftStatus = 0";

	@Test
	void shiftCloseButtonClosesTheCashiersShift() throws Exception {
		OperatorSessionController sessions = PosTestSupport.start();
		PosTestSupport.login(sessions, "Kasjer", "2");
		MainAppFrame frame = AppSettings.getMainFrame();
		PosTestSupport.waitUntil(() -> shows(frame, "Zamknij zmianę") && shows(frame, "Woda mineralna"));
		assertEquals(1, PosTestSupport.count(OPEN_SHIFTS));
		int shift = PosTestSupport.count(OPEN_SHIFTS.replace("COUNT(*)", "MAX(s.ShiftId)"));

		SwingUtilities.invokeLater(() -> PosTestSupport.click(frame.getContentPane(), "Zamknij zmianę"));
		PosTestSupport.answerLogin("Kierownik", "1");

		PosTestSupport.waitUntil(frame::isShowing);
		assertEquals(0, PosTestSupport.count(OPEN_SHIFTS));
		assertEquals(1, PosTestSupport.count("SELECT ShiftStatus FROM OperatorShift WHERE ShiftId = " + shift));
	}

	private static boolean shows(MainAppFrame frame, String caption) {
		return PosTestSupport.all(frame.getContentPane()).stream()
				.anyMatch(c -> c instanceof AbstractButton && caption.equals(((AbstractButton) c).getText()) && c.isShowing());
	}
}
