package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.SaleWindow.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The fleet card payment through the fleet terminal ([Application] FleetService): the fleet type
 * chosen, a line without a product code in its name refused, then the payment refused, since the
 * code's packet layout is blank; the receipt stays open.
 */
class FleetTerminalTest {

	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";

	@BeforeAll
	static void data() throws Exception {
		// Shares the fleet test's rows: the fuel product, the shop product and the "Karta flotowa"
		// button.
		FleetPaymentTest.data();
	}

	@AfterAll
	static void cleanup() throws Exception {
		FleetPaymentTest.cleanup();
	}

	@Test
	void thePePTerminalRefusesTheReceipt() throws Exception {
		// Without FleetService the payment goes without the terminal, as in FleetPaymentTest.
		PosTestSupport.login(PosTestSupport.start("[Modules]Fleet=true", "[Application]FleetService=pl.com.galnolix.fleet.pep.TPePService"),
				"Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		PosTestSupport.waitUntil(() -> rows() == 0);
		// a line whose name holds no product code (the name, then what stands where the code should)
		type("5900000000017");
		press("Karta flotowa");
		// The fleet type is asked first, before any line is checked.
		answerInput("DKV");
		assertEquals("Woda mineralna 0,5 lmin", PosTestSupport.answerMessage("Woda"));
		// Row 0 is the only line.
		select(0);
		press("Storno");
		type("5900000005013");
		type("5900000007642");
		press("Karta flotowa");
		answerInput("DKV");
		// the packet's layout is blank in the code, so no packet can be built for the terminal
		assertEquals("1 > -1", PosTestSupport.answerMessage("-1"));
		assertEquals(2, rows());
		// The receipt stays open: both lines are kept and no receipt is saved.
		assertEquals(receipts, PosTestSupport.count(RECEIPTS));
	}
}
