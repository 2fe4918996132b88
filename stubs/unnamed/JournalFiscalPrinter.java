package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Stand-in for the fiscal printer (no device here): it accepts each receipt, numbers it in its
 * fiscal memory and writes the printout to the log, reporting its start, totals and end to the
 * printout's listener. Its fiscal memory is a journal file
 * ({@code fiscal-journal.txt} in the data folder): one line a receipt
 * ("R;number;date;total;symbol=gross,..."), and one line a shift report ("Z;date"). The periodic
 * report sums the receipts of its days, the shift report those since the last shift report; both
 * are written to the log and to the journal ("P;..." and "Z;..."). The daily report ("D;...") sums
 * those since the last daily report by VAT symbol and gives its figures to the program.
 */
public class JournalFiscalPrinter implements FiscalService {

	private static final Logger LOG = Logger.getLogger(JournalFiscalPrinter.class.getName());

	private final File journal;

	public JournalFiscalPrinter(File journal) {
		this.journal = journal;
	}

	@Override
	public boolean isMultipleReceiptsAllowed() {
		return false;
	}

	@Override
	public synchronized int printReceipt(SaleLine[] lines, Amount total, PaymentLine[] payments,
			PrintingListener listener) throws DeviceException {
		listener.l();
		int number = 1;
		for (String entry : read()) {
			if (entry.startsWith("R;")) {
				number++;
			}
		}
		StringBuilder printout = new StringBuilder("PARAGON FISKALNY nr " + number + "\n");
		java.util.Map<String, Amount> vat = new java.util.TreeMap<>();
		for (SaleLine line : lines) {
			String symbol = line.getVatRate().getSymbol();
			printout.append(line.getItemName()).append(' ').append(line.getQuantity().format("0.###")).append(" x ")
					.append(line.getPrice().format("0.00")).append(" = ").append(line.getAmount().format("0.00"))
					.append(' ').append(symbol).append('\n');
			vat.merge(symbol, line.getAmount(), Amount::add);
		}
		printout.append("SUMA PLN ").append(total.format("0.00")).append('\n');
		for (PaymentLine payment : payments) {
			printout.append(payment.getPaymentForm().getName()).append(' ').append(payment.getValue().format("0.00")).append('\n');
		}
		StringBuilder entry = new StringBuilder("R;" + number + ";" + LocalDate.now() + ";" + total.format("0.00") + ";");
		vat.forEach((symbol, gross) -> entry.append(symbol).append('=').append(gross.format("0.00")).append(','));
		append(entry.toString());
		LOG.info(printout.toString());
		Amount paid = Amounts.ZERO;
		for (PaymentLine payment : payments) {
			paid = paid.add(payment.getValue());
		}
		listener.a(total, paid);
		listener.m();
		return number;
	}

	@Override
	public void synchronize() {
		LOG.info("Drukarka fiskalna: synchronizacja");
	}

	/** Sums the receipts of the days from {@code from} to {@code to}. */
	@Override
	public synchronized void printPeriodicReport(DateFormatter from, DateFormatter to, ReportMode mode) throws DeviceException {
		LocalDate first = LocalDate.of(from.getYear(), from.getMonth(), from.getDay());
		LocalDate last = LocalDate.of(to.getYear(), to.getMonth(), to.getDay());
		List<String> receipts = new ArrayList<>();
		for (String entry : read()) {
			if (entry.startsWith("R;")) {
				LocalDate day = LocalDate.parse(entry.split(";")[2]);
				if (!day.isBefore(first) && !day.isAfter(last)) {
					receipts.add(entry);
				}
			}
		}
		report("P;" + first + ";" + last + ";" + mode, "RAPORT OKRESOWY " + first + " - " + last, receipts);
	}

	/** Sums the receipts since the last shift report. */
	@Override
	public synchronized void printShiftReport(boolean billing, String fiscalCommandHint) throws DeviceException {
		List<String> receipts = new ArrayList<>();
		for (String entry : read()) {
			if (entry.startsWith("Z;")) {
				receipts.clear();
			} else if (entry.startsWith("R;")) {
				receipts.add(entry);
			}
		}
		report("Z;" + LocalDate.now() + ";" + billing, "RAPORT ZMIANY", receipts);
	}

	/**
	 * Sums the receipts since the last daily report by VAT symbol (each symbol's rate as the
	 * program's VAT rates give it) and numbers the report; written as "D;date;number;count;total".
	 */
	@Override
	public synchronized JSONObject printDailyReport() throws DeviceException {
		int number = 1;
		List<String> receipts = new ArrayList<>();
		for (String entry : read()) {
			if (entry.startsWith("D;")) {
				number++;
				receipts.clear();
			} else if (entry.startsWith("R;")) {
				receipts.add(entry);
			}
		}
		Map<String, Amount> gross = new TreeMap<>();
		for (String receipt : receipts) {
			String[] fields = receipt.split(";");
			for (String pair : fields.length > 4 ? fields[4].split(",") : new String[0]) {
				if (!pair.isEmpty()) {
					gross.merge(pair.split("=")[0], Amounts.of(pair.split("=")[1]), Amount::add);
				}
			}
		}
		JSONArray totalizers = new JSONArray();
		try {
			Iterator<VatRate> rates = AppFlags.dataContext().getVatRateDao().getAll();
			while (rates.hasNext()) {
				VatRate rate = rates.next();
				Amount brutto = gross.remove(rate.getSymbol());
				if (brutto != null) {
					Amount vat = rate.getTaxFree() ? Amounts.ZERO
							: brutto.multiply(rate.getRate()).divide(rate.getRate().add(Amounts.of(100)), 2);
					totalizers.put(new JSONObject().put("rate", rate.getRate().doubleValue())
							.put("isTaxFree", rate.getTaxFree()).put("brutto", brutto.doubleValue())
							.put("vat", vat.doubleValue()));
				}
			}
		} catch (DatabaseException e) {
			throw new DeviceException("Błąd odczytu stawek VAT", e);
		}
		if (!gross.isEmpty()) {
			throw new DeviceException("Brak stawki VAT dla symbolu " + gross.keySet(), null);
		}
		report("D;" + LocalDate.now() + ";" + number, "RAPORT DOBOWY nr " + number, receipts);
		return new JSONObject().put("fiscalReportNumber", number).put("receiptCount", receipts.size())
				.put("totalizers", totalizers);
	}

	private void report(String entry, String title, List<String> receipts) throws DeviceException {
		Amount total = Amounts.ZERO;
		for (String receipt : receipts) {
			total = total.add(Amounts.of(receipt.split(";")[3]));
		}
		append(entry + ";" + receipts.size() + ";" + total.format("0.00"));
		LOG.info(title + "\nParagonów: " + receipts.size() + "\nSUMA PLN " + total.format("0.00"));
	}

	@Override
	public boolean isMplModel() {
		return false;
	}

	@Override
	public boolean isXModel() {
		return false;
	}

	@Override
	public DiscountLine[] getDiscountLines() {
		return new DiscountLine[0];
	}

	private List<String> read() throws DeviceException {
		try {
			return journal.exists() ? Files.readAllLines(journal.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
		} catch (IOException e) {
			throw new DeviceException("Błąd pamięci fiskalnej", e);
		}
	}

	private void append(String entry) throws DeviceException {
		try {
			journal.getParentFile().mkdirs();
			Files.writeString(journal.toPath(), entry + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new DeviceException("Błąd pamięci fiskalnej", e);
		}
	}
}
