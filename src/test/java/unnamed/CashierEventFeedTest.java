/*
 * Drives the cashier-event feed as it is started from a pos.ini, calling its listener methods for
 * a receipt and reading what a local TCP receiver gets. Each test writes the ini with the
 * receiver's port and one extra setting, starts the feed, sends events, waits for a set number of
 * JSON lines and resets the feed in finally. Receipt and Line supply the data the feed reads. The
 * test changes the receipt's lines, customer and closed flag between calls, so each event shows
 * the receipt as it stands at that call.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.cashierevents.CashierEventFeed;
import pl.com.galnolix.cashierevents.CashierEventListener;
import pl.com.galnolix.cashierevents.Transaction;
import pl.com.galnolix.cashierevents.TransactionLine;

/**
 * The cashier-event feed as the start builds it from [CashierEvents]: a receipt's events sent
 * through the feed's listener reach the TCP receiver stand-in as one JSON line each.
 */
class CashierEventFeedTest {

	/**
	 * JUnit gives each test its own directory, so each test's pos.ini is written separately.
	 */
	@TempDir
	File dir;

	@Test
	void receiptEventsReachTheReceiverAsJsonLines() throws Exception {
		// Port 0 is passed, and the port actually used is read back through getPort when the ini
		// is written.
		try (CashierEventReceiver receiver = new CashierEventReceiver(0)) {
			CashierEventListener feed = start(receiver, "BarcodePrefix=29");
			try {
				Receipt receipt = new Receipt("1042");
				feed.setCashierName("Anna");
				feed.onTransactionStart(receipt);
				Line milk = receipt.add("101", "5900001", "Mleko", "szt", "2", "3.50", "7.00", null);
				feed.onNewItem(0, milk.getItemId(), milk.getItemCode(), milk.getItemName(), milk.getPrice(),
						milk.getQuantity(), milk.getValue(), Amounts.ZERO, null, false, receipt);
				Line bread = receipt.add("102", "5900002", "Chleb żytni", "kg", "1.5", "4.20", "6.30",
						new String[] {"a", "b", "c", "d", "e", "f"});
				feed.onNewItem(1, bread.getItemId(), bread.getItemCode(), bread.getItemName(), bread.getPrice(),
						bread.getQuantity(), bread.getValue(), Amounts.ZERO, null, false, receipt);
				receipt.customer = new StoredCustomer(struct("Name", "Jan Kowalski"));
				receipt.closed = true;
				feed.onTransactionEnd("", receipt.getTotal(), Amounts.of("2.70"), "3", 1042, "P", receipt);

				// Four lines are expected: the start, one for each item, and the end.
				List<String> lines = receiver.waitForLines(4, 10000);
				assertEquals(4, lines.size(), lines.toString());

				JSONObject start = new JSONObject(lines.get(0));
				assertEquals("inicjacja", start.getString("status"));
				assertEquals("3", start.getString("pos"));
				assertEquals("Anna", start.getString("kasjer"));
				assertEquals("1042", start.getString("idtransakcji"));
				// Counts are numbers, and money is text with two decimals, so the start shows zero
				// lines and a change of "0.00".
				assertEquals(0, start.getInt("ilosclinii"));
				assertEquals("0.00", start.getString("reszta"));
				// The customer is only set before the end event, so the start carries no klient,
				// and barcodes appear only at the end.
				assertFalse(start.has("klient"));
				assertFalse(start.has("kodykreskowe"));

				JSONObject second = new JSONObject(lines.get(2));
				assertEquals("nowytowar", second.getString("status"));
				// The second item event holds the whole receipt so far: 7.00 + 6.30 = 13.30 in
				// value and 2 + 1.5 = 3.500 in quantity, with quantities to three decimals.
				assertEquals(2, second.getInt("ilosclinii"));
				assertEquals("13.30", second.getString("wartoscporabacie"));
				assertEquals("3.500", second.getString("sumailosci"));
				JSONArray items = second.getJSONArray("linie");
				JSONObject first = items.getJSONObject(0);
				assertEquals("101", first.getString("towarid"));
				assertEquals("5900001", first.getString("kodtowaru"));
				assertEquals("2.000", first.getString("ilosc"));
				assertEquals("3.50", first.getString("cena"));
				assertEquals("7.00", first.getString("wartosc"));
				assertEquals("szt", first.getString("jmnazwa"));
				// A line with null descriptions gets no opisN keys. The bread's six descriptions
				// yield opis1 to opis5, with "e" as the fifth, and no opis6.
				assertFalse(first.has("opis1"));
				JSONObject weighed = items.getJSONObject(1);
				assertEquals("Chleb żytni", weighed.getString("nazwatowaru"));
				assertEquals("1.500", weighed.getString("ilosc"));
				assertEquals("kg", weighed.getString("jmnazwa"));
				assertEquals("e", weighed.getString("opis5"));
				assertFalse(weighed.has("opis6"));

				JSONObject end = new JSONObject(lines.get(3));
				assertEquals("zakonczenie", end.getString("status"));
				// The change passed to onTransactionEnd, 2.70, comes out as reszta, and the card
				// is the receipt's fixed KL-7.
				assertEquals("2.70", end.getString("reszta"));
				assertEquals("Jan Kowalski", end.getJSONObject("klient").getString("nazwa"));
				assertEquals("KL-7", end.getJSONObject("klient").getString("karta"));
				JSONArray barcodes = end.getJSONArray("kodykreskowe");
				// With BarcodePrefix=29 and transaction 1042, one barcode is 29 followed by 1042
				// zero-padded to thirteen digits in all, and the other is 29 followed by 1042 as
				// is.
				assertEquals("2900000001042", barcodes.getString(0));
				assertEquals("291042", barcodes.getString(1));
			} finally {
				// Reset runs even when an assertion fails, before the receiver is closed.
				feed.reset();
			}
		}
	}

	@Test
	void pendingMessageGoesWithTheNextEvent() throws Exception {
		try (CashierEventReceiver receiver = new CashierEventReceiver(0)) {
			CashierEventListener feed = start(receiver, "SendMessages=true");
			try {
				// Set before the start event, the message goes out with that event as komunikat,
				// under SendMessages=true.
				feed.setPendingMessage("Zapraszamy ponownie");
				feed.onTransactionStart(new Receipt("1043"));

				List<String> lines = receiver.waitForLines(1, 10000);
				assertEquals(1, lines.size(), lines.toString());
				assertEquals("Zapraszamy ponownie", new JSONObject(lines.get(0)).getString("komunikat"));
			} finally {
				feed.reset();
			}
		}
	}

	/** The feed to the receiver, started from a pos.ini with the setting. */
	private CashierEventListener start(CashierEventReceiver receiver, String setting) throws Exception {
		File ini = new File(dir, "pos.ini");
		// PosNumber=3 is what each event reports as pos. The test's extra setting is written last,
		// inside [CashierEvents].
		Files.write(ini.toPath(), List.of("[Pos]", "PosNumber=3", "[CashierEvents]", "Enabled=true", "Kind=TCP",
				"TCPIPHost=127.0.0.1", "TCPIPPort=" + receiver.getPort(), "CharSet=UTF8", setting), StandardCharsets.UTF_8);
		return CashierEventFeed.start(new ConnectionControl(ini), new ActivityLogger(Logger.getLogger("test")));
	}

	/**
	 * A one-field record used for the customer, the unit and the assortment; callers add further
	 * fields with put.
	 */
	private static DataStruct struct(String field, Object value) {
		DataStruct record = new DataStruct();
		record.put(field, value);
		return record;
	}

	/** A receipt as the feed reads it. */
	private static class Receipt implements Transaction {
		final String id;
		final List<Line> lines = new ArrayList<>();
		Customer customer;
		boolean closed;

		Receipt(String id) {
			this.id = id;
		}

		Line add(String id, String code, String name, String unit, String quantity, String price, String value,
				String[] descriptions) {
			Line line = new Line(id, code, name, unit, quantity, price, value, descriptions);
			lines.add(line);
			return line;
		}

		@Override
		public boolean isClosed() {
			return closed;
		}

		@Override
		public TransactionLine[] getLines() {
			// Builds a new array on each call, so later events see lines added after earlier ones.
			return lines.toArray(new TransactionLine[0]);
		}

		@Override
		public Amount getTotalAfterDiscount() {
			// No discount is modelled, so the total after discount equals the plain total.
			return getTotal();
		}

		@Override
		public Amount getTotal() {
			// Sums each line's value starting from zero: 7.00 + 6.30 gives 13.30.
			Amount total = Amounts.ZERO;
			for (Line line : lines) {
				total = total.add(line.getValue());
			}
			return total;
		}

		@Override
		public String getTransactionId() {
			return id;
		}

		@Override
		public Customer getCustomer() {
			return customer;
		}

		@Override
		public String getCustomerCardNumber() {
			// Fixed, whatever customer is set.
			return "KL-7";
		}

		@Override
		public Amount getDiscountAmount() {
			return Amounts.ZERO;
		}
	}

	/** One receipt line. */
	private static class Line implements TransactionLine {
		final String id, code, name;
		final MeasureUnit unit;
		final Amount quantity, price, value;
		final String[] descriptions;

		Line(String id, String code, String name, String unit, String quantity, String price, String value,
				String[] descriptions) {
			this.id = id;
			this.code = code;
			this.name = name;
			// The unit record has id 1 and the name passed in, such as "szt" or "kg".
			DataStruct unitRecord = struct("UnitNameId", 1);
			unitRecord.put("Name", unit);
			this.unit = new StoredMeasureUnit(unitRecord);
			this.quantity = Amounts.of(quantity);
			this.price = Amounts.of(price);
			this.value = Amounts.of(value);
			this.descriptions = descriptions;
		}

		public String getItemCode() { return code; }
		public String getItemName() { return name; }
		public String getItemId() { return id; }
		public Amount getPrice() { return price; }
		public Amount getQuantity() { return quantity; }
		public Amount getAmount() { return value; }
		public VatRate getVatRate() { return null; }
		public MeasureUnit getUnit() { return unit; }

		public Assortment getAssortment() {
			// A new assortment record with id 2 is built on each call.
			DataStruct record = struct("AssortmentId", 2);
			record.put("Name", "Spożywcze");
			return new StoredAssortment(record);
		}

		public Amount getValue() { return value; }
		public String[] getDescriptions() { return descriptions; }
		public boolean isReturn() { return false; }
		public String getMultipackCount() { return "0"; }
	}
}
