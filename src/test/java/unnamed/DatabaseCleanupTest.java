/*
 * Runs the database cleanup from the manager's menu with the cleaning enabled and a backup file
 * set. The test inserts two closed shifts on either side of the cutoff, fills the CleanDialog with
 * the date and the backup switch, and answers the two message boxes that follow. It then checks
 * the dump file and which shift remains.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Kontrola › Operacje serwisowe › Wykonaj czyszczenie bazy danych, with the cleaning switched on
 * and a backup file set: the backup made before the cleaning is written by pg_dump, and the closed
 * shifts older than the day are deleted while newer ones stay.
 */
class DatabaseCleanupTest {

	@Test
	void cleaningBacksUpAndDeletesTheOldShifts() throws Exception {
		String url = PosTestSupport.databaseUrl();
		// A unique temporary name is taken and the file deleted at once, so any content read later
		// must come from the backup.
		File backup = File.createTempFile("pos", ".sql");
		backup.delete();
		MainAppFrame frame = PosTestSupport.startAsManager("DatabaseCleanup=true", "BackupFile=" + backup.getPath());
		// These shifts end in 2020 and 2022, before and after the cutoff 01.01.2021 typed into the
		// dialog.
		PosTestSupport.execute(url, "INSERT INTO OperatorShift (OperatorId, ShiftStatus, ShiftStartDate, ShiftEndDate, LastUpdate)"
				+ " VALUES (1, 1, '2020-01-01 08:00', '2020-01-01 16:00', '2020-01-01 16:00'),"
				+ " (1, 1, '2022-01-01 08:00', '2022-01-01 16:00', '2022-01-01 16:00')");

		PosTestSupport.clickMenu(frame, "Kontrola", "Operacje serwisowe", "Wykonaj czyszczenie bazy danych");
		JDialog options = PosTestSupport.waitForWindow(JDialog.class, d -> d instanceof CleanDialog);
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Component c : PosTestSupport.all(options.getContentPane())) {
				// Every text field in the dialog receives the cutoff date.
				if (c instanceof JTextField) {
					((JTextField) c).setText("01.01.2021");
				} else if (c instanceof JCheckBox && ((JCheckBox) c).getText().equals("Backup bazy przed czyszczeniem")) {
					((JCheckBox) c).setSelected(true);
				}
			}
			PosTestSupport.click(options, "OK");
		});
		// A yes/no confirmation is answered first, then an OK message.
		PosTestSupport.answer(JOptionPane.YES_OPTION);
		PosTestSupport.answer(JOptionPane.OK_OPTION);

		// A schema statement in the file shows that the dump really holds the database.
		assertTrue(Files.readString(backup.toPath()).contains("CREATE TABLE"));
		assertEquals(0, PosTestSupport.count("SELECT count(*) FROM OperatorShift WHERE ShiftEndDate = '2020-01-01 16:00'"));
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM OperatorShift WHERE ShiftEndDate = '2022-01-01 16:00'"));
	}
}
