package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Kontrola › Drukuj szablony wydruków: the repository's two templates (printFormats), put into the
 * program's print formats directory, picked in the file chooser and printed, the graphic one on the
 * form printer stand-in and the text one on the receipt printer, each filled with the operator.
 */
class PrintTemplatesTest {

	/**
	 * Each print clears this list before its menu click, so a line left by the first template
	 * cannot satisfy the second template's wait.
	 */
	private static final List<String> printed = SaleWindow.printed(Logger.getLogger(LogFormPrinter.class.getName()));
	private static MainAppFrame frame;
	private static File formats;

	@BeforeAll
	static void start() throws Exception {
		frame = PosTestSupport.startAsManager();
		formats = new File(AppFlags.getPaths().getHomeDir() + "printFormats");
		// The result of mkdir is ignored, so a directory left by an earlier run is simply reused.
		formats.mkdir();
		for (String template : new String[] { "Wzor_graficzny.xml", "Wzor_tekstowy.xml" }) {
			// The templates are copied from the working directory. REPLACE_EXISTING lets a rerun
			// overwrite its earlier copies instead of failing because the target exists.
			Files.copy(Path.of("printFormats", template), formats.toPath().resolve(template), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	void graphicAndTextTemplatesArePrinted() throws Exception {
		print("Wydruki graficzne", "Wzor_graficzny.xml");
		// Both lines must appear: the form's title and the operator's name filled into its field.
		PosTestSupport.waitUntil(() -> printed.contains("Form printer: form Wzór wydruku graficznego")
				&& printed.contains("Form printer: ds_General.uf_DocRightCashierName = Kierownik"));

		print("Wydruki tekstowe", "Wzor_tekstowy.xml");
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.startsWith("Receipt printer: text printout")
				&& line.contains("Operator: Kierownik")));
	}

	/** Clicks the menu item and picks the template's file in its chooser. */
	private static void print(String item, String template) throws Exception {
		printed.clear();
		PosTestSupport.clickMenu(frame, "Kontrola", "Drukuj szablony wydruków", item);
		JDialog dialog = PosTestSupport.waitForWindow(JDialog.class,
				d -> PosTestSupport.all(d.getContentPane()).stream().anyMatch(c -> c instanceof JFileChooser));
		JFileChooser chooser = (JFileChooser) PosTestSupport.all(dialog.getContentPane()).stream()
				.filter(c -> c instanceof JFileChooser).findFirst().get();
		// The file is chosen and approved on the event thread. The wait below then holds until the
		// chooser's dialog has gone.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(formats, template));
			chooser.approveSelection();
		});
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
	}
}
