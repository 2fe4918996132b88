package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Wykazy › Wykaz obrazków: a picture file added through the list window is copied into the folder
 * the touch panels read, and removed from it again; a file that isn't there is refused.
 */
class PictureListTest {

	@Test
	void pictureIsAddedToThePanelsFolderAndRemoved() throws Exception {
		MainAppFrame frame = PosTestSupport.startAsManager();
		// A three-byte file; its content is never checked as an image.
		File picture = File.createTempFile("woda", ".png");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// The panels' folder that the file must be copied into and removed from.
		File folder = new File(AppFlags.getDisplayManager().getDataDirectory(), "CardPanels");

		RecordListWindow list = PosTestSupport.openList(frame, "Wykazy", "Wykaz obrazków");
		PosTestSupport.addRow(list, Map.of("Nazwa", "woda.png", "Plik", picture.getPath()));
		assertTrue(new File(folder, "woda.png").isFile());
		assertEquals("woda.png", PosTestSupport.cell(list, 0, "Nazwa"));

		PosTestSupport.deleteRow(list, 0);
		assertFalse(new File(folder, "woda.png").exists());

		// A path in the same temp folder where no file exists; its message is answered and no row
		// is added.
		PosTestSupport.addRow(list, Map.of("Plik", new File(picture.getParentFile(), "brak.png").getPath()));
		PosTestSupport.answerMessage("brak.png");
		assertEquals(0, PosTestSupport.rowCount(list));
	}
}
