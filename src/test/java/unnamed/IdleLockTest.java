package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * With [MainFrame] InactivityTimeoutMinutes=1, a minute with no key or mouse use locks the
 * session: the window hides and the login is asked for.
 */
class IdleLockTest {

	@Test
	void idleWindowLocksAfterTheTimeout() throws Exception {
		// The lock is set to one minute through this setting, which is why the wait below allows
		// two minutes.
		MainAppFrame frame = PosTestSupport.startAsManager("InactivityTimeoutMinutes=1");
		long started = System.currentTimeMillis();
		JDialog login = null;
		// waitForWindow gives up with an AssertionError before the minute has passed, so it is
		// retried for up to twice the timeout. If the login never comes, login stays null and the
		// frame check below fails, since the frame is still showing.
		while (login == null && System.currentTimeMillis() - started < 120_000) {
			try {
				login = PosTestSupport.waitForWindow(JDialog.class, d -> d instanceof LoginDialog);
			} catch (AssertionError notYet) {
				// the minute has not passed yet
			}
		}
		assertFalse(frame.isShowing());
		PosTestSupport.answerLogin("Kierownik", "1");
		PosTestSupport.waitUntil(frame::isShowing);
	}
}
