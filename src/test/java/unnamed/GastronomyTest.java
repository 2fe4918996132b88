package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.LicenseInfo;
import pl.com.galnolix.pcpos7.application.main.PosPrinter;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * A restaurant station's bills through the window (a gastronomy station, the table dialog on): a
 * bill opened for a table, sent to the kitchen (the printer stand-in's log) with a comment, printed
 * as a preliminary bill, moved to another table and paid (saved with its table); a bill split and
 * merged into another table's bill; a set composed; the orders board (a bill's driver on its tile)
 * and an order's details; a delivery departed and finished, another picked up.
 */
class GastronomyTest {

	/**
	 * The newest sale receipt (Type 1); ties on Creation go to the highest ReceiptId, so two
	 * receipts saved in the same instant still give one row.
	 */
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	/**
	 * Set at the start of `start`; `stop` skips cleanup while it is still null, since cleanup
	 * needs it to reach the database.
	 */
	private static String url;
	/**
	 * Every printout lands here in order, so a test reads the last entry, or compares the size
	 * before and after a press, to see what that press printed.
	 */
	private static final List<String> printed = SaleWindow.printed();

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Runs before seeding as well as after the tests, so rows left by an interrupted earlier
		// run do not duplicate the set product, the comment or the buttons.
		cleanUp();
		// Nine buttons given as label and operation pairs from slot 46, so `cleanUp` removes slots
		// 46 to 54, exactly these.
		SaleWindow.addButtons(url, 46,
				"Do kuchni", "RcptOperType_KitchenItemOrder",
				"Przenieś", "SpecBtn_MoveReceiptsToOtherTable",
				"Połącz", "SpecBtn_ReceiptsMerge",
				"Zamówienia", "SpecBtn_OrderFromCustomerProcessing",
				"Dostawa", "SpecBtn_Delivery",
				"Kierowca", "RcptOperType_ReceiptAddDeliveryDriver",
				"Komentarz", "RcptOperType_KitchenComment",
				"Rachunek wstępny", "RcptOperType_PreliminaryBill",
				"Podziel", "RcptOperType_ReceiptSplit");
		// Ordinal 99 marks this text so `cleanUp` can delete just it; the tests answer the comment
		// input with the same words.
		PosTestSupport.execute(url, "INSERT INTO DocumentText (Type, Ordinal, Text) VALUES (" + OperationMode.ZAM_KUCHENNE.getTypeCode()
				+ ", 99, 'Bez cebuli')");
		// a set at 20.00: a drink (exactly one: the water, or the bar adding 1.50) and any extras (two
		// bars adding 2.00 each)
		PosTestSupport.execute(url, "INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1) VALUES ('Zestaw testowy', 1, 1, 1, 20)");
		// `sellSet` enters this code to open the composer.
		PosTestSupport.execute(url, "INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT 'ZESTAW1', ProductId, 1 FROM Product WHERE Name = 'Zestaw testowy'");
		// The drink element allows one choice and the extras element two.
		PosTestSupport.execute(url, "INSERT INTO GastroElement (GastroSetProductId, Ordinal, Name, Cardinality)"
				+ " SELECT ProductId, 1, 'Napój', 1 FROM Product WHERE Name = 'Zestaw testowy' UNION ALL"
				+ " SELECT ProductId, 2, 'Dodatki', 2 FROM Product WHERE Name = 'Zestaw testowy'");
		// The composer test expects 24.00: the set's 20.00, plus the water at 0, plus the extras
		// row of two bars at 2.00 each (20 + 0 + 2 × 2.00).
		PosTestSupport.execute(url, "INSERT INTO GastroElementList (ElementId, GastroSetProductId, ElementProductId, Ordinal, Quantity, Price)"
				+ " SELECT e.ElementId, e.GastroSetProductId, 1, 1, 1, 0 FROM GastroElement e WHERE e.Name = 'Napój' UNION ALL"
				+ " SELECT e.ElementId, e.GastroSetProductId, 2, 2, 1, 1.50 FROM GastroElement e WHERE e.Name = 'Napój' UNION ALL"
				+ " SELECT e.ElementId, e.GastroSetProductId, 2, 1, 2, 2.00 FROM GastroElement e WHERE e.Name = 'Dodatki'");
		// Gastronomy station type with the table dialog, so each new bill first asks for its
		// table.
		PosTestSupport.login(PosTestSupport.start("[Pos]PosType=PcPos7Gastronom", "[Sale]TableDialogEnabled=true"), "Kasjer", "2");
		// a delivery bill needs the extra module
		AppFlags.register(LicenseInfo.class, new LicenseInfo() {
			@Override
			public boolean isExtraModulePurchased() {
				return true;
			}

			@Override
			public int getDocumentLimit() {
				return 1000;
			}
		});
		// Tests press buttons on the main frame, so none may run before it is showing.
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		if (url != null) {
			cleanUp();
		}
	}

	/**
	 * Deletes all deliveries, not only this class's, and the set product by name; the comment text
	 * is found by its ordinal 99.
	 */
	private static void cleanUp() throws Exception {
		PosTestSupport.execute(url, "DELETE FROM Product WHERE Name = 'Zestaw testowy'");
		PosTestSupport.execute(url, "DELETE FROM Delivery");
		PosTestSupport.execute(url, "DELETE FROM DocumentText WHERE Ordinal = 99");
		SaleWindow.removeButtons(url, 46, 54);
	}

	@Test
	void aTableBillGoesToTheKitchenMovesAndIsPaid() throws Exception {
		openTable(5);
		assertEquals("Stolik 5", selectedTitle());
		type("5900000000017");
		type("5900000000024");
		press("Komentarz");
		answerInput("Bez cebuli");
		press("Do kuchni");
		// The kitchen order is the last printout after the press.
		String order = printed.get(printed.size() - 1);
		assertTrue(order.contains("Zamówienie kuchenne\nStolik 5\n"), order);
		// Both products appear, then the comment as the last line.
		assertTrue(order.endsWith("\nWoda mineralna 0,5 l x 1\nBaton czekoladowy x 1\nBez cebuli"), order);
		// only what the kitchen has not had yet goes with the next order
		int sent = printed.size();
		type("5900000000017");
		press("Do kuchni");
		assertEquals(sent + 1, printed.size());
		// With (?s) the dot also matches line breaks; the order ends with a HH:MM time, then the
		// one new line.
		assertTrue(printed.get(sent).matches("(?s).*\\d\\d:\\d\\d\nWoda mineralna 0,5 l x 1"), printed.get(sent));

		// The move asks for the target table number as an input.
		press("Przenieś");
		answerInput("7");
		PosTestSupport.waitUntil(() -> "Stolik 7".equals(selectedTitle()));
		press("Rachunek wstępny");
		String bill = printed.get(printed.size() - 1);
		// Each bill line reads name, quantity, "x", unit price, "=" and value.
		assertTrue(bill.contains("Rachunek wstępny\nStolik 7\nWoda mineralna 0,5 l 1 x 2.50 = 2.50\n"), bill);
		// 8.20 = 2.50 (water) + 3.20 (bar) + 2.50 (the second water).
		assertTrue(bill.contains("\nRazem: 8.20\n"), bill);
		pay("10");
		// Waits until the paid receipt carries table 7, where it was moved, rather than table 5.
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM ReceiptDescription WHERE ReceiptId = ("
				+ NEWEST + ") AND DescType = 19 AND Description = '7'") == 1);
		// Three lines: the second water stays its own line rather than raising the first one's
		// quantity.
		assertEquals(3, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptItem WHERE ReceiptId = (" + NEWEST + ")"));
	}

	@Test
	void anOrderThePrinterFailedGoesWithTheNextOrder() throws Exception {
		openTable(6);
		type("5900000000017");
		press("Komentarz");
		answerInput("Bez cebuli");
		// a kitchen printer offline: the order is not printed
		PosPrinter printer = failTextPrintouts("Drukarka niedostępna");
		// The original printer is put back even if the press or the message check fails, so the
		// later tests still print to the log.
		try {
			press("Do kuchni");
			PosTestSupport.answerMessage("Drukarka niedostępna");
		} finally {
			AppFlags.register(PosPrinter.class, printer);
		}
		// With the printer back, the next press sends everything the failed order held, the
		// comment included.
		int sent = printed.size();
		press("Do kuchni");
		assertEquals(sent + 1, printed.size());
		String order = printed.get(sent);
		assertTrue(order.contains("Zamówienie kuchenne\nStolik 6\n"), order);
		assertTrue(order.endsWith("\nWoda mineralna 0,5 l x 1\nBez cebuli"), order);
		// Cancelling leaves table 6 with no open bill for later tests.
		press("Anuluj paragon");
	}

	@Test
	void aBillSplitAndMergedIntoAnotherTablesBill() throws Exception {
		openTable(3);
		type("5900000000017");
		openTable(4);
		type("5900000000024");
		type("5900000000017");
		type("5900000000024");
		// the selected line goes to a new bill of table 4
		ReceiptPanel first = ReceiptPanel.selected(AppSettings.getMainFrame());
		// Row 1 is the water between the two bars on table 4's bill.
		select(1);
		press("Podziel");
		// Waits for a different panel to be selected, the new bill the split creates.
		PosTestSupport.waitUntil(() -> ReceiptPanel.selected(AppSettings.getMainFrame()) != first);
		assertEquals("Stolik 4", selectedTitle());
		assertEquals(1, rows());
		// The new bill holds only the water at 2.50.
		assertEquals("Razem: 2.50", total());
		assertEquals(2, first.getReceipt().getLines().getRowCount());
		press("Połącz");
		answerInput("9");
		// Table 9 has no open bill, so the merge is refused with a message.
		assertTrue(PosTestSupport.answerMessage("stolika 9").contains("Brak otwartego rachunku"));
		press("Połącz");
		answerInput("3");
		// The split bill is merged into table 3's, whose tab is then selected.
		PosTestSupport.waitUntil(() -> "Stolik 3".equals(selectedTitle()));
		assertEquals(2, rows());
		// 5.00 = table 3's water 2.50 + the split-off water 2.50.
		assertEquals("Razem: 5.00", total());
		press("Anuluj paragon");
		SwingUtilities.invokeAndWait(() -> AppSettings.getMainFrame().getTabContainer().setSelectedComponent(first));
		// The bill left after the split keeps the two bars: 2 × 3.20 = 6.40.
		assertEquals("Razem: 6.40", total());
		press("Anuluj paragon");
	}

	@Test
	void aSetComposedInTheComposerIsSoldAtItsPrice() throws Exception {
		openTable(8);
		// cancelled: no line
		DialogWindow composer = sellSet();
		// Save stays disabled while nothing has been chosen.
		assertTrue(!tile(composer, SetConfigurator.class, "Zapisz").isEnabled());
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) tile(composer, SetConfigurator.class, "Anuluj")).doClick());
		PosTestSupport.waitUntil(() -> !composer.isShowing());
		assertEquals(0, rows());

		DialogWindow set = sellSet();
		release(tile(set, SetItemButton.class, "Napój"));
		release(tile(set, ProductButton.class, "Woda mineralna 0,5 l"));
		// the drink is one: the bar is not taken as a second
		release(tile(set, ProductButton.class, "Baton czekoladowy"));
		release(tile(set, SetItemButton.class, "Dodatki"));
		release(tile(set, ProductButton.class, "Baton czekoladowy"));
		// Two chosen: the water for the drink and the bar in the extras.
		PosTestSupport.waitUntil(() -> componentCount(set) == 2);
		// taken out of the set and chosen again
		release(tile(set, SetComponentButton.class, "Baton czekoladowy"));
		PosTestSupport.waitUntil(() -> componentCount(set) == 1);
		release(tile(set, SetItemButton.class, "Dodatki"));
		release(tile(set, ProductButton.class, "Baton czekoladowy"));
		PosTestSupport.waitUntil(() -> componentCount(set) == 2);
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) tile(set, SetConfigurator.class, "Zapisz")).doClick());
		PosTestSupport.waitUntil(() -> !set.isShowing() && rows() == 1);
		assertEquals("Zestaw testowy", cell(0, 0));
		// Column 2 holds the line's value, the set price with its choices (see the seeding).
		assertEquals("24.00", cell(0, 2));
		press("Anuluj paragon");
	}

	@Test
	void theOrdersBoardShowsTheOpenBillsAndAnOrdersDetails() throws Exception {
		openTable(2);
		type("5900000000017");
		type("5900000000017");
		press("Kierowca");
		answerInput("Adam Kowalski");
		press("Zamówienia");
		JDialog board = PosTestSupport.waitForWindow(JDialog.class, d -> "Zamówienia".equals(d.getTitle()));
		// The board's tile whose order number is "2", found among all the board's components.
		OrderButton tile = (OrderButton) PosTestSupport.all(board.getContentPane()).stream()
				.filter(c -> c instanceof OrderButton && "2".equals(((OrderButton) c).model.order.getOrderNumber())).findFirst().get();
		// Before anything is sent to the kitchen the order is not sent.
		assertEquals(OrderStatus.NOTSENT, tile.model.order.getStatus());
		assertEquals("Kowalski", tile.model.order.getDriver().getLastName());
		SwingUtilities.invokeAndWait(tile::doClick);
		DialogWindow details = PosTestSupport.waitForWindow(DialogWindow.class, d -> "Zawartość".equals(d.getTitle()));
		javax.swing.JTable lines = (javax.swing.JTable) PosTestSupport.all(details.getContentPane()).stream()
				.filter(c -> c instanceof javax.swing.JTable).findFirst().get();
		assertEquals(2, lines.getRowCount());
		assertEquals("2.50", lines.getValueAt(1, 2));
		assertTrue(PosTestSupport.all(details.getContentPane()).stream().anyMatch(c -> c instanceof javax.swing.JLabel
				&& ((javax.swing.JLabel) c).getText().equals("Szczegóły zamówienia dla stolika 2")));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(details.getContentPane(), "OK"));
		PosTestSupport.waitUntil(() -> !details.isShowing());
		SwingUtilities.invokeAndWait(board::dispose);
		press("Do kuchni");
		// The order held by the tile now reads waiting, after the kitchen press and after the
		// board was disposed.
		assertEquals(OrderStatus.WAITING, tile.model.order.getStatus());
		press("Anuluj paragon");
	}

	@Test
	void aDeliveryDepartsAndIsFinishedAnotherIsPickedUp() throws Exception {
		String delivered = paidDelivery("Jan Nowak, ul. Polna 1", "Adam Kowalski");
		// A null driver makes this delivery one the customer picks up.
		String pickedUp = paidDelivery("Anna Zielińska", null);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Delivery WHERE DocNr = '" + delivered
				+ "' AND DriverFirstName = 'Adam' AND DriverLastName = 'Kowalski' AND CustomerName = 'Jan Nowak, ul. Polna 1'"));

		// "Wyjazd" sets the departure time and leaves the delivery open; "Zakończ" then sets its
		// close time.
		deliveryButton(delivered, "Wyjazd");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Delivery WHERE DocNr = '" + delivered
				+ "' AND DepartedAt IS NOT NULL AND ClosedAt IS NULL") == 1);
		deliveryButton(delivered, "Zakończ");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Delivery WHERE DocNr = '" + delivered
				+ "' AND ClosedAt IS NOT NULL") == 1);
		// no driver: the customer picks it up
		deliveryButton(pickedUp, "Odbiór");
		// Picked up: closed without ever departing.
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Delivery WHERE DocNr = '" + pickedUp
				+ "' AND DepartedAt IS NULL AND ClosedAt IS NOT NULL") == 1);
	}

	/** A delivery bill for the buyer, with the driver (null: none), paid; its receipt's number. */
	private static String paidDelivery(String buyer, String driver) throws Exception {
		// Counted first so the wait below sees exactly one new delivery row.
		int deliveries = PosTestSupport.count("SELECT COUNT(*) FROM Delivery");
		press("Dostawa");
		DescriptionDialog dialog = PosTestSupport.waitForWindow(DescriptionDialog.class, DescriptionDialog::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			// Every text area of the dialog gets the buyer's text.
			PosTestSupport.all(dialog.getContentPane()).stream().filter(c -> c instanceof javax.swing.JTextArea)
					.forEach(c -> ((javax.swing.JTextArea) c).setText(buyer));
			PosTestSupport.click(dialog.getContentPane(), "OK");
		});
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
		type("5900000000024");
		if (driver != null) {
			press("Kierowca");
			answerInput(driver);
		}
		pay("5");
		// The delivery row is written once the bill is paid.
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Delivery") == deliveries + 1);
		String[] number = new String[1];
		// A one-element array lets the lambda hand out the number it read; the wait ends once the
		// newest delivery's number is not null.
		PosTestSupport.waitUntil(() -> (number[0] = text("SELECT DocNr FROM Delivery ORDER BY DeliveryId DESC LIMIT 1")) != null);
		return number[0];
	}

	/** On the orders board, the delivery's view with its button pressed. */
	private static void deliveryButton(String number, String button) throws Exception {
		// A fresh board is opened each time; its tile is matched by the delivery's receipt number.
		press("Zamówienia");
		JDialog board = PosTestSupport.waitForWindow(JDialog.class, d -> "Zamówienia".equals(d.getTitle()));
		OrderButton tile = (OrderButton) PosTestSupport.all(board.getContentPane()).stream()
				.filter(c -> c instanceof OrderButton && number.equals(((OrderButton) c).model.order.getOrderNumber())).findFirst().get();
		SwingUtilities.invokeAndWait(tile::doClick);
		// The view has no title to match, so it is found as the window holding a button with the
		// wanted text.
		DialogWindow view = PosTestSupport.waitForWindow(DialogWindow.class, d -> PosTestSupport.all(d.getContentPane()).stream()
				.anyMatch(c -> c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(view.getContentPane(), button));
		PosTestSupport.waitUntil(() -> !view.isShowing());
		SwingUtilities.invokeAndWait(board::dispose);
	}

	/**
	 * Gives the first column of the first row, or null when there is no row; the SQL error is
	 * wrapped unchecked so the method can be called inside `waitUntil` lambdas.
	 */
	private static String text(String sql) {
		try (java.sql.Connection connection = java.sql.DriverManager.getConnection(url);
				java.sql.ResultSet row = connection.createStatement().executeQuery(sql)) {
			return row.next() ? row.getString(1) : null;
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sells the set by its code: the composer opens. */
	private static DialogWindow sellSet() throws Exception {
		// `invokeLater`, not `invokeAndWait`: entering the code opens the composer, and the call
		// only returns once it is found showing.
		SwingUtilities.invokeLater(() -> enter("ZESTAW1"));
		return PosTestSupport.waitForWindow(DialogWindow.class, d -> "Konfigurator zestawu".equals(d.getTitle()));
	}

	/** The composer's tile of the item or product with the name (of the type), or its button with the text. */
	private static java.awt.Component tile(DialogWindow window, Class<?> type, String name) {
		// `SetConfigurator` acts as a marker meaning "a button with this text"; otherwise the name
		// comes from the item or product of the tile's own class. If nothing matches, the
		// `AssertionError` names what was missing.
		return PosTestSupport.all(window.getContentPane()).stream().filter(c -> type == SetConfigurator.class
				? c instanceof AbstractButton && name.equals(((AbstractButton) c).getText())
				: type.isInstance(c) && name.equals(c instanceof SetItemButton ? ((SetItemButton) c).item.getName()
						: c instanceof ProductButton ? ((ProductButton) c).product.getName() : ((SetComponentButton) c).product.getName()))
				.findFirst().orElseThrow(() -> new AssertionError("Brak " + name));
	}

	private static int componentCount(DialogWindow window) {
		return (int) PosTestSupport.all(window.getContentPane()).stream().filter(c -> c instanceof SetComponentButton).count();
	}

	/** A touch of the tile (its release), then the panels' refreshes it queued. */
	private static void release(java.awt.Component tile) throws Exception {
		// A left-button release at (5, 5) with one click, the event the tiles react to.
		SwingUtilities.invokeAndWait(() -> tile.dispatchEvent(new java.awt.event.MouseEvent(tile, java.awt.event.MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1)));
		// Each empty `invokeAndWait` returns only after the events queued before it have run, so
		// two rounds let the release's refreshes, and those they queue in turn, finish first.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static void openTable(int table) throws Exception {
		press("Nowy paragon");
		TableDialog dialog = PosTestSupport.waitForWindow(TableDialog.class, TableDialog::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			// Every spinner in the dialog is set to the table number before OK.
			PosTestSupport.all(dialog.getContentPane()).stream().filter(c -> c instanceof JSpinner)
					.forEach(c -> ((JSpinner) c).setValue(table));
			PosTestSupport.click(dialog.getContentPane(), "OK");
		});
		// Done only once the dialog is gone and the new tab is titled with the table.
		PosTestSupport.waitUntil(() -> !dialog.isShowing() && ("Stolik " + table).equals(selectedTitle()));
	}

	private static String selectedTitle() {
		TabContainer tabs = AppSettings.getMainFrame().getTabContainer();
		// An empty title when no tab is selected (index -1).
		return tabs.getSelectedIndex() < 0 ? "" : tabs.getTitleAt(tabs.getSelectedIndex());
	}

	/** Pays the selected bill in cash. */
	private static void pay(String cash) throws Exception {
		press("Płatność");
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		// Only the text field named "Gotówka" gets the amount.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && "Gotówka".equals(c.getName()))
				.forEach(c -> ((JTextField) c).setText(cash)));
		// `invokeLater` so the click does not hold the event thread while the payment is saved;
		// the wait below ends when the window closes.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
		PosTestSupport.waitUntil(() -> !payment.isShowing());
	}
}
