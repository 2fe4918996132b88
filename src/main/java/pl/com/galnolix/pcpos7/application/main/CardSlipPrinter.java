/*
 * Prints card-payment slips on the station's receipt printer and keeps any slip the printer
 * refused as a text file, to be printed later. A failed print writes the lines as UTF-8 into the
 * CardReceipts folder and still throws. printCollected later prints those files oldest first and
 * deletes each one once it is printed. Both methods are synchronized, so saving a slip and
 * printing the saved ones never overlap.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import pl.com.galnolix.cardpayment.TCardPaymentDailyReportData;
import unnamed.PrintException;
import unnamed.ProgressKind;
import unnamed.ProgressMonitor;
import unnamed.ReceiptLine;

/**
 * Drukarka pokwitowań kart na drukarce paragonowej stanowiska. Pokwitowanie, którego drukarka
 * nie wydrukowała, zostaje w katalogu {dane}/CardReceipts (plik na wydruk) i drukuje je
 * „Wydruk zaległych pokwitowań kart płatniczych”.
 */
public class CardSlipPrinter implements CardPrinter, CardReceiptStore {

	private final File folder;

	public CardSlipPrinter(String dataDir) {
		this.folder = new File(dataDir, "CardReceipts");
	}

	@Override
	public void freePrinter(boolean cut, boolean accepted, String text) {
	}

	@Override
	public synchronized void printCardPaymentDocument(ReceiptLine[] lines) throws ECardPaymentPrinterException {
		String[] text = Arrays.stream(lines).map(ReceiptLine::toString).toArray(String[]::new);
		try {
			AppFlags.getPrinter().printText(text);
		} catch (PrintException e) {
			try {
				folder.mkdirs();
				// The file name starts with the millisecond time, so names sort in the order the
				// slips were saved; the nanosecond part makes two saves in the same millisecond
				// unlikely to share a name.
				Files.write(new File(folder, System.currentTimeMillis() + "-" + System.nanoTime() + ".txt").toPath(),
						Arrays.asList(text), StandardCharsets.UTF_8);
			} catch (IOException kept) {
				// A failed save is attached to the print error, which is thrown either way.
				e.addSuppressed(kept);
			}
			throw new ECardPaymentPrinterException("Błąd wydruku pokwitowania karty: " + e.getMessage(), e);
		}
	}

	@Override
	public void printCardPaymentDailyReport(TCardPaymentDailyReportData.TEFTDailyReportPrintableData report, REPORT_MODE mode)
			throws ECardPaymentPrinterException {
		printCardPaymentDocument(report.getLines());
	}

	@Override
	public int getCardPaymentDocumentNormalLineLenght() {
		return 40;
	}

	@Override
	public int getCardPaymentDocumentBoldLineLenght() {
		return 20;
	}

	/** Drukuje zaległe pokwitowania w kolejności ich odłożenia; wydrukowane usuwa. */
	@Override
	public synchronized void printCollected(ProgressMonitor monitor) throws ECardPaymentPrinterException {
		File[] kept = folder.listFiles();
		if (kept == null) {
			return;
		}
		// The names start with the save time, so sorting puts the oldest first.
		Arrays.sort(kept);
		for (int i = 0; i < kept.length; i++) {
			try {
				List<String> text = Files.readAllLines(kept[i].toPath(), StandardCharsets.UTF_8);
				AppFlags.getPrinter().printText(text.toArray(new String[0]));
				Files.delete(kept[i].toPath());
			} catch (PrintException | IOException e) {
				// Stops at the first failure, which leaves that file and all later ones for the
				// next run.
				throw new ECardPaymentPrinterException("Błąd wydruku pokwitowania karty: " + e.getMessage(), e);
			}
			// With 4 files, the progress goes 25, 50, 75, 100.
			monitor.setProgress(ProgressKind.PERCENT, (i + 1) * 100 / kept.length);
		}
	}
}
