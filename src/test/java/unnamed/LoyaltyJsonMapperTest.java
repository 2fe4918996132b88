package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The loyalty receipt session's JSON mapping (LoyaltyJsonMapper) of a receipt of the sale engine:
 * each line's product with its VAT letter (by the configured rates, the tax-free one by "ZW"),
 * the markers of its description and its barcodes, and the receipt's totals; and the result of a
 * finalized receipt with its points and coupons.
 */
class LoyaltyJsonMapperTest {

	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Cleans up first so leftovers of an earlier run do not duplicate the rates or products.
		cleanUp();
		PosTestSupport.execute(url, "INSERT INTO VatRate (Value, Symbol) VALUES (8, 'B')");
		PosTestSupport.execute(url, "INSERT INTO VatRate (Value, Symbol, IsTaxFree) VALUES (0, 'E', 1)");
		// the cheese is sold in a returnable package (the water's bottle)
		PosTestSupport.execute(url, "INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1, Description, PackageId)"
				+ " SELECT 'Ser loyalty', 1, VatRateId, 1, 10.00, '@WR', 1 FROM VatRate WHERE Value = 8");
		PosTestSupport.execute(url, "INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1, Description)"
				+ " SELECT 'Książka loyalty@QR', 1, VatRateId, 1, 20.00, '@QR @RSB3' FROM VatRate WHERE IsTaxFree = 1");
		PosTestSupport.execute(url, "INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT '5900000000031', ProductId, 1"
				+ " FROM Product WHERE Name = 'Ser loyalty'");
		// The name and multiplier belong to this barcode only, and the mapper is expected to send
		// the code itself.
		PosTestSupport.execute(url, "INSERT INTO Barcode (Code, ProductId, IsDefault, Name, Multiplier) SELECT '5900000000048',"
				+ " ProductId, 1, 'Książka w pakiecie', 2 FROM Product WHERE Name = 'Książka loyalty@QR'");
		PosTestSupport.login(PosTestSupport.start(), "Kasjer", "2");
	}

	@AfterAll
	static void stop() throws Exception {
		cleanUp();
	}

	private static void cleanUp() throws Exception {
		PosTestSupport.execute(url, "DELETE FROM Product WHERE Name IN ('Ser loyalty', 'Książka loyalty@QR')");
		PosTestSupport.execute(url, "DELETE FROM VatRate WHERE Value = 8 OR IsTaxFree = 1");
	}

	@Test
	void receiptLinesWithTheirVatLetters() throws Exception {
		// A new receipt on the sale engine's shared receipt factory.
		SaleReceipt receipt = new SaleReceipt((SaleReceipts) ReceiptFactory.getInstance(), SplitStrategy.VDPR_STANDARD);
		// Water added directly with quantity 2, so its line carries "2.000" and a unit price of
		// 2.50.
		receipt.addProduct("5900000000017", "5900000000017", Amounts.of(2), null);
		receipt.enterCode("5900000000031");
		receipt.enterCode("5900000000048");
		// An empty [Vat] section leaves every slot at its default.
		LoyaltyJsonMapper mapper = new LoyaltyJsonMapper(settings(""));

		JSONObject order = mapper.buildOrder(receipt.getItems(), receipt);
		JSONArray positions = order.getJSONArray("positions");
		assertEquals(3, positions.length());
		// the rates by their values (23 A, 8 B by default), the tax-free one by the first slot "ZW" (E)
		assertEquals(List.of("A", "B", "E"), List.of(vat(positions, 0), vat(positions, 1), vat(positions, 2)));
		JSONObject water = positions.getJSONObject(0);
		// Quantities are sent with three decimals and prices with two.
		assertEquals("2.000", water.get("quantity").toString());
		assertEquals("2.50", water.getString("sellPrice"));
		assertEquals("szt.", water.getJSONObject("measureUnit").getString("symbol"));
		JSONObject cheese = positions.getJSONObject(1);
		// its package sent with it, the line after it (not the package's) sent as well
		assertEquals("Woda mineralna 0,5 l", cheese.getJSONArray("packages").getJSONObject(0).getString("name"));
		assertEquals(List.of(true, false), List.of(cheese.getBoolean("weightedProduct"), cheese.getBoolean("quantityRequired")));
		JSONObject book = positions.getJSONObject(2);
		// the marker @QR taken off the name; from the description @QR asks for the quantity, @RSB3 gives the ignored weight
		assertEquals("Książka loyalty", book.getString("name"));
		assertEquals(List.of(false, true, 3), List.of(book.getBoolean("weightedProduct"), book.getBoolean("quantityRequired"),
				book.getInt("ignoredWeight")));
		assertEquals("5900000000048", book.getJSONArray("barcodes").getJSONObject(0).getString("normalizedCode"));
		assertEquals(List.of("35.00", "0.00", Integer.toString(receipt.getTransactionNumber())), List.of(order.getString("orderTotal"),
				order.getString("orderTotalDiscount"), order.getString("transactionNumber")));
		// the package's line right after its product goes with the product
		receipt.enterCode("5900000000031");
		receipt.enterCode("5900000000017");
		JSONArray withPackage = mapper.buildOrder(receipt.getItems(), receipt).getJSONArray("positions");
		assertEquals(4, withPackage.length());
		// The package entered right after the water is sent inside the water's line with quantity
		// 1.000, not as a line of its own.
		assertEquals("1.000", withPackage.getJSONObject(3).getJSONArray("packages").getJSONObject(0).get("quantity").toString());

		// with D set to "ZW" the tax-free rate is D, the first slot that says so
		JSONObject exempt = new LoyaltyJsonMapper(settings("VatD=ZW")).buildOrder(receipt.getItems(), receipt);
		assertEquals("D", vat(exempt.getJSONArray("positions"), 2));
	}

	@Test
	void aRateOfNoSlotHasNoLetter() throws Exception {
		SaleReceipt receipt = new SaleReceipt((SaleReceipts) ReceiptFactory.getInstance(), SplitStrategy.VDPR_STANDARD);
		receipt.enterCode("5900000000031");
		// 8% is in no slot; E to G hold the symbols "ZW" and "-", no rates
		JSONObject order = new LoyaltyJsonMapper(settings("VatB=7")).buildOrder(receipt.getItems(), receipt);
		// A rate that matches no slot gets an empty symbol, not an error.
		assertEquals("", vat(order.getJSONArray("positions"), 0));
	}

	@Test
	void finalizedReceiptWithPointsAndCoupons() throws Exception {
		FiscalReportData result = new FiscalReportData();
		result.setPointsBalance(Amounts.of("120.5"));
		result.setPrintText(new String[] {"PARAGON", ""});
		// Dates go out as day-month-year with dashes, as the validFrom and validTo checked below
		// show.
		result.addCoupon(new CouponSummary(new CouponData(CouponType.bon, Clock.parse("20261201 00:00:00"),
				Clock.parse("20261231 00:00:00"), "Bon 10 zł", CouponDiscountType.kwota, Amounts.of(10), "K100")));
		// A coupon with only an amount: its missing fields become "", the missing discount kind
		// becomes "other", and 7.5 becomes "7.50".
		result.addCoupon(new CouponSummary(new CouponData(CouponType.kupon, null, null, null, null, Amounts.of("7.5"), null)));

		JSONObject answer = new LoyaltyJsonMapper(settings("")).buildLoyaltyResult(result);
		assertEquals(120.5, answer.getDouble("loyaltyPointsBalance"));
		// Without transaction points set, the answer carries 0.
		assertEquals(0, answer.getDouble("loyaltyPointsTransaction"));
		// The empty print line is kept, so there are 2 entries.
		assertEquals(2, answer.getJSONArray("printText").length());
		JSONObject voucher = answer.getJSONArray("coupons").getJSONObject(0);
		assertEquals(List.of("voucher", "amount", "10.00", "K100", "Bon 10 zł", "01-12-2026", "31-12-2026"),
				List.of(voucher.getString("type"), voucher.getString("amountType"), voucher.getString("amount"),
						voucher.getString("barcode"), voucher.getString("description"), voucher.getString("validFrom"),
						voucher.getString("validTo")));
		// a coupon with no kind of discount, name, code or dates
		JSONObject coupon = answer.getJSONArray("coupons").getJSONObject(1);
		assertEquals(List.of("coupon", "other", "7.50", "", "", ""), List.of(coupon.getString("type"),
				coupon.getString("amountType"), coupon.getString("amount"), coupon.getString("barcode"),
				coupon.getString("description"), coupon.getString("validFrom")));
	}

	private static String vat(JSONArray positions, int index) {
		return positions.getJSONObject(index).getJSONObject("vat").getString("symbol");
	}

	/** The mapping's settings: the section [Vat] with the lines given. */
	private static AppConfig settings(String lines) throws Exception {
		// Each call gets its own temporary file, deleted when the JVM exits, so tests do not share
		// settings.
		File file = File.createTempFile("loyalty-json", ".ini");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "[Vat]\n" + lines + "\n");
		return new AppConfig(new ConnectionControl(file), "Vat");
	}
}
