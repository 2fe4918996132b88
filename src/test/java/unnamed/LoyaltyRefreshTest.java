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
 * confirmed asks nothing. With the PC-Loyalty module on, Raporty lists the loyalty store's rules.
 */
class LoyaltyRefreshTest {

	private static LoyaltyServer server;
	private static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		server = new LoyaltyServer(0);
		frame = PosTestSupport.startAsManager("[LoyaltyServer]Address=http://localhost:" + server.getPort() + "/", "[Modules]PcLoyalty=true",
				"[PcLoyalty]Address=http://localhost:" + server.getPort() + "/");
	}

	@AfterAll
	static void stop() {
		server.close();
	}

	@Test
	void eachConfirmedRefreshAsksTheServer() throws Exception {
		refresh("Odśwież reguły rabatowe", JOptionPane.NO_OPTION);
		refresh("Odśwież reguły rabatowe", JOptionPane.YES_OPTION);
		refresh("Odśwież kody wiadomości", JOptionPane.YES_OPTION);
		refresh("Odśwież karty rabatowe", JOptionPane.YES_OPTION);
		refresh("Odśwież maksymalny rabat", JOptionPane.YES_OPTION);
		PosTestSupport.waitUntil(() -> server.getRefreshes("maxDiscount") == 1);
		assertEquals(1, server.getRefreshes("discountRules"));
		assertEquals(1, server.getRefreshes("messageCodes"));
		assertEquals(1, server.getRefreshes("discountCards"));
	}

	@Test
	void rulesListShowsTheStoresRules() throws Exception {
		RecordListWindow rules = PosTestSupport.openList(frame, "Raporty", "Wykaz reguł systemu PC-Loyalty");
		int row = PosTestSupport.waitForRow(rules, "Name", "Punkt za każde 10 zł", true);
		assertEquals("ProportionalValue", PosTestSupport.cell(rules, row, "RuleType"));
		PosTestSupport.closeList(rules);
	}

	/** Clicks the Konfiguracja item whose label starts with the text and answers its question. */
	private static void refresh(String label, int answer) throws Exception {
		JMenuItem[] item = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = Arrays.stream(frame.getJMenuBar().getSubElements()).map(e -> (JMenu) e)
					.filter(m -> "Konfiguracja".equals(m.getText())).findFirst().get();
			item[0] = Arrays.stream(menu.getMenuComponents()).filter(c -> c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(label))
					.map(c -> (JMenuItem) c).findFirst().get();
		});
		SwingUtilities.invokeLater(item[0]::doClick);
		PosTestSupport.answer(answer);
		SwingUtilities.invokeAndWait(() -> { });
	}
}
