/*
 * Starts the program with a backup file path and catches its System.exit through a security
 * manager. It answers yes to the exit question, then checks the exit status and the written
 * backup. Last, it checks that operator 1 has no shift left with ShiftStatus 0.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Kontrola › Zakończ with a backup file set: the question answered yes, the backup is written,
 * the session ends with its shift closed, and the program ends (the end of the process is caught
 * here, so the test's own process goes on).
 */
class ProgramExitTest {

	@Test
	@SuppressWarnings("removal")
	void exitBacksUpEndsTheSessionAndTheProgram() throws Exception {
		String url = PosTestSupport.databaseUrl();
		// A temporary file is created and deleted only to get an unused path, so any file found
		// there afterwards was written by the program.
		File backup = File.createTempFile("pos", ".sql");
		backup.delete();
		MainAppFrame frame = PosTestSupport.startAsManager("BackupFile=" + backup.getPath());
		CompletableFuture<Integer> exit = new CompletableFuture<>();
		// Every permission check passes; only checkExit acts, recording the status and throwing so
		// the test's process keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exit.complete(status);
				throw new SecurityException("exit");
			}
		});
		try {
			PosTestSupport.clickMenu(frame, "Kontrola", "Zakończ");
			JDialog question = PosTestSupport.waitForWindow(JDialog.class, d -> PosTestSupport.all(d.getContentPane())
					.stream().anyMatch(c -> c instanceof JOptionPane));
			SwingUtilities.invokeAndWait(() -> PosTestSupport.all(question.getContentPane()).stream()
					.filter(c -> c instanceof JOptionPane).findFirst()
					.ifPresent(c -> ((JOptionPane) c).setValue(JOptionPane.YES_OPTION)));

			// Waits at most 60 seconds for the exit call and expects status 0; a TimeoutException
			// fails the test otherwise.
			assertEquals(0, exit.get(60, TimeUnit.SECONDS));
		} finally {
			// The manager is removed in finally, so later tests run without it.
			System.setSecurityManager(null);
		}
		// The backup must hold table definitions, which shows it was written during the exit.
		assertTrue(Files.readString(backup.toPath()).contains("CREATE TABLE"));
		try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery(
				"SELECT count(*) FROM OperatorShift WHERE ShiftStatus = 0 AND OperatorId = 1")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}
}
