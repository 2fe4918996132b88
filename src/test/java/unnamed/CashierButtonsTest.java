package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.OperatorSessionController;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The seeded cashier "Kasjer" logs in and gets the bar of the buttons stored for him; his default
 * button "Zamknij zmianę" (SpecBtn_ShiftClose) closes his shift through the controller and the
 * login is asked for again. A cashier with more buttons than fit one row sees each of them whole.
 */
class CashierButtonsTest {

	/**
	 * Open shifts are those with ShiftStatus 0.
	 */
	private static final String OPEN_SHIFTS = "SELECT COUNT(*) FROM OperatorShift s JOIN Operator o ON o.OperatorId = s.OperatorId"
			+ " WHERE o.Name = 'Kasjer' AND s.ShiftStatus = 0";

	@Test
	void shiftCloseButtonClosesTheCashiersShift() throws Exception {
		OperatorSessionController sessions = PosTestSupport.start();
		PosTestSupport.login(sessions, "Kasjer", "2");
		MainAppFrame frame = AppSettings.getMainFrame();
		PosTestSupport.waitUntil(() -> shows(frame, "Zamknij zmianę") && shows(frame, "Woda mineralna"));
		assertEquals(1, PosTestSupport.count(OPEN_SHIFTS));
		// The same count helper reads back a single number here: the newest open shift's id.
		int shift = PosTestSupport.count(OPEN_SHIFTS.replace("COUNT(*)", "MAX(s.ShiftId)"));

		// The click uses invokeLater because closing the shift asks for a login modally.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(frame.getContentPane(), "Zamknij zmianę"));
		PosTestSupport.answerLogin("Kierownik", "1");

		PosTestSupport.waitUntil(frame::isShowing);
		assertEquals(0, PosTestSupport.count(OPEN_SHIFTS));
		// The same shift now has status 1 rather than being removed.
		assertEquals(1, PosTestSupport.count("SELECT ShiftStatus FROM OperatorShift WHERE ShiftId = " + shift));
	}

	/** A cashier with 25 buttons (the seeded 9 and 16 more) sees each of them whole in the window. */
	@Test
	void everyButtonOfTheCashierIsInsideTheWindow() throws Exception {
		String url = PosTestSupport.databaseUrl();
		// This adds 16 buttons at positions 101 to 116, after the seeded ones. generate_series
		// ties this to PostgreSQL.
		PosTestSupport.execute(url, "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code)"
				+ " SELECT 'Kasjer', 1, 100 + n, 'Przycisk ' || n, 'SpecBtn_NewReceipt' FROM generate_series(1, 16) n");
		try {
			OperatorSessionController sessions = PosTestSupport.start();
			PosTestSupport.login(sessions, "Kasjer", "2");
			MainAppFrame frame = AppSettings.getMainFrame();
			PosTestSupport.waitUntil(() -> shows(frame, "Przycisk 16"));
			// The empty event-thread call lets pending layout finish before sizes are read.
			SwingUtilities.invokeAndWait(() -> { });
			// The buttons are taken as the siblings of "Zamknij zmianę" in its bar.
			Component[] buttons = PosTestSupport.all(frame.getContentPane()).stream()
					.filter(c -> c instanceof AbstractButton && "Zamknij zmianę".equals(((AbstractButton) c).getText()))
					.findFirst().get().getParent().getComponents();
			// 9 seeded buttons plus 16 added = 25.
			assertEquals(25, buttons.length);
			for (Component button : buttons) {
				// A visible area equal to the size means the button is not clipped.
				assertEquals(button.getSize(), ((JComponent) button).getVisibleRect().getSize(), ((AbstractButton) button).getText());
			}
		} finally {
			// The added buttons are matched by caption and removed even if the test fails.
			PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE Caption LIKE 'Przycisk %'");
		}
	}

	private static boolean shows(MainAppFrame frame, String caption) {
		return PosTestSupport.all(frame.getContentPane()).stream()
				.anyMatch(c -> c instanceof AbstractButton && caption.equals(((AbstractButton) c).getText()) && c.isShowing());
	}
}
