package pl.com.galnolix.pcpos7.application.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import unnamed.AppSettings;
import unnamed.LoginError;
import unnamed.LoginException;
import unnamed.MainAppFrame;
import unnamed.ShiftOpenHandlerFactory;

/**
 * The start against the test database (TEST_PG_URL, schema loaded) under Xvfb: a wrong password
 * opens nothing; the first operator's login opens a shift and shows the main window with its menu.
 */
class PosStartTest {

	@Test
	void startLogsTheOperatorInAndShowsTheWindow() throws Exception {
		String url = System.getenv("TEST_PG_URL");
		assumeTrue(url != null, "needs TEST_PG_URL");
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		URI db = URI.create(url.substring("jdbc:".length()));
		Path dir = Files.createTempDirectory("pos");
		String ini = Files.readString(Path.of("pos.ini"))
				.replaceFirst("(?m)^Port=.*$", "Port=" + db.getPort())
				.replaceFirst("(?m)^Name=pos$", "Name=" + db.getPath().substring(1))
				.replaceFirst("(?m)^User=.*$", "User=" + db.getQuery().replace("user=", ""))
				.replaceFirst("(?m)^Password=.*$", "Password=");
		File file = dir.resolve("pos.ini").toFile();
		Files.writeString(file.toPath(), ini);

		OperatorSessionController sessions = PosStart.start(file);

		LoginException refused = assertThrows(LoginException.class, () -> login(sessions, "Kierownik", "zle"));
		assertEquals(LoginError.LoginParamsIncorrect, refused.getError());
		assertNull(AppSettings.getMainFrame());
		assertEquals(0, openShifts(url));

		login(sessions, "Kierownik", "1");
		MainAppFrame frame = AppSettings.getMainFrame();
		assertNotNull(frame);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(frame.isShowing());
		assertTrue(frame.getJMenuBar().getMenuCount() > 0);
		assertEquals(1, openShifts(url));
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** Logs in through the login dialog, typing the name and password into it. */
	private static void login(OperatorSessionController sessions, String name, String password) throws Exception {
		CompletableFuture<Void> done = CompletableFuture.runAsync(() -> {
			try {
				sessions.login(null, new ShiftOpenHandlerFactory());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JDialog dialog = null;
		for (int i = 0; i < 600 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog = (JDialog) w;
				}
			}
		}
		JDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : all(shown.getContentPane())) {
				if (c instanceof JPasswordField) {
					((JPasswordField) c).setText(password);
				} else if (c instanceof JTextField) {
					((JTextField) c).setText(name);
				}
			}
		});
		SwingUtilities.invokeLater(() -> {
			for (Component c : all(shown.getContentPane())) {
				if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
				}
			}
		});
		try {
			done.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw (Exception) e.getCause().getCause();
		}
	}

	private static java.util.List<Component> all(Container root) {
		java.util.List<Component> found = new java.util.ArrayList<>();
		for (Component c : root.getComponents()) {
			found.add(c);
			if (c instanceof Container) {
				found.addAll(all((Container) c));
			}
		}
		return found;
	}

	private static int openShifts(String url) throws Exception {
		try (Connection c = DriverManager.getConnection(url);
				ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM OperatorShift WHERE ShiftStatus = 0 AND OperatorId = 1")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
