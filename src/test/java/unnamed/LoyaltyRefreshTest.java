package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The four refreshes of Konfiguracja with a loyalty server set ([LoyaltyServer] Address): each,
 * once confirmed, asks the server (its stand-in) for its refresh on a thread of its own; one not
 * confirmed asks nothing. With the loyalty server's module on, Raporty lists the loyalty store's rules
 * and the promotion usage of the loyalty server's receipts by goods and by rules (the other platform's refused).
 */
class LoyaltyRefreshTest {

	private static LoyaltyServer server;
	private static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the server pick a free port. getPort gives it for both addresses.
		server = new LoyaltyServer(0);
		// The same server answers as the loyalty server and as PcLoyalty. MPlatform is switched on
		// so its report item exists and its refusal can be checked.
		frame = PosTestSupport.startAsManager("[LoyaltyServer]Address=http://localhost:" + server.getPort() + "/", "[Modules]PcLoyalty=true",
				"[PcLoyalty]Address=http://localhost:" + server.getPort() + "/", "[Modules]MPlatform=true");
	}

	@AfterAll
	static void stop() {
		server.close();
	}

	@Test
	void eachConfirmedRefreshAsksTheServer() throws Exception {
		// The unconfirmed refresh runs first. discountRules counting 1 after the confirmed one
		// shows it asked nothing.
		refresh("Odśwież reguły rabatowe", JOptionPane.NO_OPTION);
		refresh("Odśwież reguły rabatowe", JOptionPane.YES_OPTION);
		refresh("Odśwież kody wiadomości", JOptionPane.YES_OPTION);
		refresh("Odśwież karty rabatowe", JOptionPane.YES_OPTION);
		refresh("Odśwież maksymalny rabat", JOptionPane.YES_OPTION);
		// Each refresh runs on its own thread, so the test waits for the last one started before
		// reading the other counts.
		PosTestSupport.waitUntil(() -> server.getRefreshes("maxDiscount") == 1);
		assertEquals(1, server.getRefreshes("discountRules"));
		assertEquals(1, server.getRefreshes("messageCodes"));
		assertEquals(1, server.getRefreshes("discountCards"));
	}

	@Test
	void rulesListShowsTheStoresRules() throws Exception {
		RecordListWindow rules = PosTestSupport.openList(frame, "Raporty", "Wykaz reguł systemu PC-Loyalty");
		// Rows load after the window opens, so the row is waited for.
		int row = PosTestSupport.waitForRow(rules, "Name", "Punkt za każde 10 zł", true);
		assertEquals("ProportionalValue", PosTestSupport.cell(rules, row, "RuleType"));
		PosTestSupport.closeList(rules);
	}

	@Test
	void promotionUsageReportsShowTheGoodsAndRulesOfTheLoyaltyReceipts() throws Exception {
		String url = PosTestSupport.databaseUrl();
		// Receipt 990001 has one plain line (2, 5) and one storno line (1, 2.5). The goods report
		// expects only the plain line: quantity 2.000, total 5.00.
		PosTestSupport.execute(url, "INSERT INTO LoyaltyTransaction (ReceiptId, PosId, CardNo, ReceiptNumber, Total) VALUES (990001, 1, '2000000000015', 'T/1', 5)");
		PosTestSupport.execute(url, "INSERT INTO ReceiptItem (ReceiptId, PosId, ProductId, Name, Quantity, TotalBrutto, IsStorno) VALUES"
				+ " (990001, 1, 1, 'Woda mineralna', 2, 5, 0), (990001, 1, 1, 'Woda mineralna', 1, 2.5, 1)");
		PosTestSupport.execute(url, "INSERT INTO LoyaltyRule (Kind, RuleType, Name, ProductId, Value) VALUES ('Discount', 'Discount', 'Promocja wody', 1, 10)");
		try {
			RecordListWindow goods = PosTestSupport.openList(frame, "Raporty", "Raport użyć promocji PC-Loyalty - towary");
			int row = PosTestSupport.waitForRow(goods, "Name", "Woda mineralna", true);
			assertEquals("2.000", PosTestSupport.cell(goods, row, "Quantity"));
			assertEquals("5.00", PosTestSupport.cell(goods, row, "TotalBrutto"));
			PosTestSupport.closeList(goods);
			RecordListWindow rules = PosTestSupport.openList(frame, "Raporty", "Raport użyć promocji PC-Loyalty - reguły");
			row = PosTestSupport.waitForRow(rules, "Name", "Promocja wody", true);
			// The rule's product 1 is on one loyalty receipt, so the count is 1.
			assertEquals("1", PosTestSupport.cell(rules, row, "Receipts"));
			PosTestSupport.closeList(rules);
		} finally {
			PosTestSupport.execute(url, "DELETE FROM ReceiptItem WHERE ReceiptId = 990001");
			PosTestSupport.execute(url, "DELETE FROM LoyaltyTransaction WHERE ReceiptId = 990001");
			PosTestSupport.execute(url, "DELETE FROM LoyaltyRule WHERE Name = 'Promocja wody'");
		}
		// the program holds no data of the other loyalty platform: its report is refused
		PosTestSupport.clickMenu(frame, "Raporty", "Raport użyć promocji M/platform");
		PosTestSupport.answerMessage("nie przechowuje danych systemu M/platform");
	}

	/** Clicks the Konfiguracja item whose label starts with the text and answers its question. */
	private static void refresh(String label, int answer) throws Exception {
		// One-element array so the item found on the event thread can be used after the lambda.
		JMenuItem[] item = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = Arrays.stream(frame.getJMenuBar().getSubElements()).map(e -> (JMenu) e)
					.filter(m -> "Konfiguracja".equals(m.getText())).findFirst().get();
			item[0] = Arrays.stream(menu.getMenuComponents()).filter(c -> c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(label))
					.map(c -> (JMenuItem) c).findFirst().get();
		});
		// The click shows a modal question, so it is queued and the test thread answers it.
		SwingUtilities.invokeLater(item[0]::doClick);
		PosTestSupport.answer(answer);
		// An empty task flushes the event queue so the click's handling is done before the next
		// refresh.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
