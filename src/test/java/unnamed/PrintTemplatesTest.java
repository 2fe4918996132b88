package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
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

	/** Held here: a logger nobody holds may be dropped, and its handler with it. */
	private static final Logger FORM_LOG = Logger.getLogger(LogFormPrinter.class.getName());
	private static final Logger PRINTER_LOG = Logger.getLogger(LogPosPrinter.class.getName());

	private static final List<String> printed = new java.util.concurrent.CopyOnWriteArrayList<>();
	private static final Handler printer = new Handler() {
		@Override
		public void publish(LogRecord record) {
			printed.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private static MainAppFrame frame;
	private static File formats;

	@BeforeAll
	static void start() throws Exception {
		FORM_LOG.addHandler(printer);
		PRINTER_LOG.addHandler(printer);
		frame = PosTestSupport.startAsManager();
		formats = new File(AppFlags.getPaths().getHomeDir() + "printFormats");
		formats.mkdir();
		for (String template : new String[] { "Wzor_graficzny.xml", "Wzor_tekstowy.xml" }) {
			Files.copy(Path.of("printFormats", template), formats.toPath().resolve(template), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@AfterAll
	static void stop() {
		FORM_LOG.removeHandler(printer);
		PRINTER_LOG.removeHandler(printer);
	}

	@Test
	void graphicAndTextTemplatesArePrinted() throws Exception {
		print("Wydruki graficzne", "Wzor_graficzny.xml");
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
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(formats, template));
			chooser.approveSelection();
		});
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
	}
}
