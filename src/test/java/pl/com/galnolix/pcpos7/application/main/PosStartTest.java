/*
 * Goes through the real start and login, then checks both the Swing state and the OperatorShift
 * table. A refused password must leave no main frame and no open shift. The correct password must
 * leave exactly one open shift for operator 1.
 */
package pl.com.galnolix.pcpos7.application.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import unnamed.AppSettings;
import unnamed.LoginError;
import unnamed.LoginException;
import unnamed.MainAppFrame;

/**
 * The start against the test database under Xvfb: a wrong password opens nothing; the first
 * operator's login opens a shift and shows the main window with its menu.
 */
class PosStartTest {

	@Test
	void startLogsTheOperatorInAndShowsTheWindow() throws Exception {
		String url = PosTestSupport.databaseUrl();
		// start() first closes every shift still at status 0, so the shift counts below begin at
		// zero.
		OperatorSessionController sessions = PosTestSupport.start();

		LoginException refused = assertThrows(LoginException.class,
				() -> PosTestSupport.login(sessions, "Kierownik", "zle"));
		assertEquals(LoginError.LoginParamsIncorrect, refused.getError());
		assertNull(AppSettings.getMainFrame());
		assertEquals(0, openShifts(url));

		PosTestSupport.login(sessions, "Kierownik", "1");
		MainAppFrame frame = AppSettings.getMainFrame();
		assertNotNull(frame);
		// An empty invokeAndWait lets the event queue finish showing the frame before isShowing is
		// read.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(frame.isShowing());
		assertTrue(frame.getJMenuBar().getMenuCount() > 0);
		assertEquals(1, openShifts(url));
		// Disposed on the event thread so that the frame does not outlive this test's JVM work.
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/**
	 * Status 0 counts as open, since start() sets shifts to 1 when it closes them.
	 */
	private static int openShifts(String url) throws Exception {
		try (Connection c = DriverManager.getConnection(url);
				ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM OperatorShift WHERE ShiftStatus = 0 AND OperatorId = 1")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
