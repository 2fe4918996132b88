/*
 * Translates point-of-sale catalog and receipt objects into the JSON shapes used by the loyalty
 * requests. buildProduct does most of the work: it writes ids, the cleaned name, price, tax slot,
 * measure unit, behaviour flags and barcodes. The package, stock and barcode builders start from
 * its output and add fields. Product flags come from group and product settings or from @-markers
 * in descriptions, and stripMarkers removes those markers from displayed text. Tax symbols depend
 * on seven slots read once in the constructor, and the class also finds payment forms and creates
 * the lookup and print objects the receipt session needs.
 */
package unnamed;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoyaltyJsonMapper {

	/**
	 * Seven tax slots A to G, read once from configuration. Each holds either a numeric rate such
	 * as 23 or ZW to mark the slot used for exempt rates, and vatSymbolFor scans them in A-to-G
	 * order.
	 */
	private String vatRateA, vatRateB, vatRateC, vatRateD;
	private String vatSymbolE, vatSymbolF, vatSymbolG;

	LoyaltyJsonMapper(AppConfig config) {
		vatRateA = config.getString("VatA", "23");
		vatRateB = config.getString("VatB", "8");
		vatRateC = config.getString("VatC", "5");
		vatRateD = config.getString("VatD", "0");
		vatSymbolE = config.getString("VatE", "ZW");
		vatSymbolF = config.getString("VatF", "-");
		vatSymbolG = config.getString("VatG", "-");
	}

	/**
	 * Street and house number are joined by a space, and the apartment is appended after a slash
	 * only when present. For example, street Long, house 5 and apartment 12 give Long 5/12.
	 * contractorId is always 0.
	 */
	public JSONObject buildContractor(LookupResult result) {
		JSONObject ganClient = new JSONObject();

		String streetAddress = result.getStreet() + " " + result.getHouseNumber();
		if (result.getApartmentNumber() != null && result.getApartmentNumber().length() > 0) {
			streetAddress += "/" + result.getApartmentNumber();
		}

		ganClient.put("contractorId", 0);
		ganClient.put("nip", result.getNip());
		ganClient.put("city", result.getCity());
		ganClient.put("street", streetAddress);
		ganClient.put("postalCode", result.getPostalCode());
		ganClient.put("name", result.getName());

		return ganClient;
	}

	public JSONObject buildOrder(List<SaleLine> orderItems, SaleReceipt receipt) {
		JSONObject ganOrder = new JSONObject();

		JSONArray items = new JSONArray();
		SaleLine line;

		// Each sale line becomes one position. A line whose conversion throws ItemException is
		// left out, and the loop moves on.
		for (int lineIdx = 0; lineIdx < orderItems.size(); lineIdx++) {
			try {
				line = orderItems.get(lineIdx);

				CatalogProduct product = PosServices.toCatalogProduct(line.product);
				CatalogProduct onePack = null;

				try {
					// A product with a package scope is sent together with its returnable package.
					// If looking up the package throws, the product is still sent without it.
					ConfigScope packScope = product.getPackageScope();
					if (!packScope.isEmpty()) {
						onePack = PosServices.toCatalogProduct(
							PosServices.getApplication().findProduct(packScope));
						// The returnable package's line, where it directly follows its product, is
						// sent with the product.
						if (lineIdx + 1 < orderItems.size() && orderItems.get(lineIdx + 1).getProductId().equals(packScope)) lineIdx++; // skip pack-only line
					}
				} catch (Exception ex) {
				}

				// Quantity and discount come from the product's own line, so the package is sent
				// with that same quantity.
				JSONObject item = buildProductWithPackage(product, onePack,
					line.getQuantity(), line.getDiscount());
				items.put(item);

			} catch (ItemException ex) {
			}
		}
		ganOrder.put("positions", items);

		// Totals are formatted with two decimals, and the transaction number is sent as text.
		ganOrder.put("orderTotal",
			receipt.getTotal().format("0.00"));
		ganOrder.put("orderTotalDiscount",
			receipt.getTotalDiscount().format("0.00"));
		ganOrder.put("transactionNumber",
			Integer.toString(receipt.getTransactionNumber()));

		return ganOrder;
	}

	public JSONObject buildLoyaltyResult(FiscalReportData result) {
		JSONObject ganLoyalty = new JSONObject();

		// Missing point values are sent as 0, and missing message or print lists are sent as empty
		// arrays.
		ganLoyalty.put("loyaltyPointsBalance",
			(result.getPointsBalance() != null ? result.getPointsBalance().doubleValue() : 0));
		ganLoyalty.put("loyaltyPointsTransaction",
			(result.getPointsTransaction() != null ? result.getPointsTransaction().doubleValue() : 0));

		JSONArray customerMessages = new JSONArray();
		if (result.getCustomerMessages() != null) {
			for (String msg : result.getCustomerMessages()) {
				customerMessages.put(msg);
			}
		}
		ganLoyalty.put("loyaltyCustomerMessages", customerMessages);

		JSONArray printLines = new JSONArray();
		if (result.getPrintText() != null) {
			for (String line : result.getPrintText()) {
				printLines.put(line);
			}
		}
		ganLoyalty.put("printText", printLines);

		// Issued and redeemed coupons share one array, in the order they were added to the result.
		JSONArray coupons = new JSONArray();
		for (CouponSummary ci : result.getCoupons()) {
			JSONObject coupon = new JSONObject();
			coupon.put("amount", ci.value);
			coupon.put("amountType", ci.discountKind);
			coupon.put("barcode", ci.code);
			coupon.put("description", ci.name);
			coupon.put("type", ci.type);
			coupon.put("validFrom", ci.validFrom);
			coupon.put("validTo", ci.validTo);
			coupons.put(coupon);
		}
		ganLoyalty.put("coupons", coupons);

		return ganLoyalty;
	}

	public JSONObject buildProduct(CatalogProduct product) {
		JSONObject ganProduct = new JSONObject();

		// An id that does not parse as an integer is sent as 0 for productId and as -1 for
		// productExternalId.
		ganProduct.put("productId",
			StringUtils.parseIntOrDefault(product.getId().toString(), 0));
		ganProduct.put("productExternalId",
			StringUtils.parseIntOrDefault(product.getExternalId(), -1));

		ganProduct.put("name",
			stripMarkers(product.getName()));
		ganProduct.put("sellPrice",
			product.getPrice().format("0.00"));

		// The tax symbol is the configured slot letter, or an empty string when no slot matches.
		JSONObject vat = new JSONObject();
		VatRate rate = product.getVatRate();
		vat.put("symbol", vatSymbolFor(rate));
		vat.put("vatId", rate.getId().toString());
		vat.put("value", rate.getValue().format("0.00"));
		ganProduct.put("vat", vat);

		JSONObject measure = new JSONObject();
		measure.put("symbol",
			stripMarkers(product.getMeasureUnit().getSymbol()));
		measure.put("measureUnitId",
			product.getMeasureUnit().getId().toString());
		ganProduct.put("measureUnit", measure);

		if (hasWeight(product)) {
			ganProduct.put("weightedProduct", true);
		} else {
			ganProduct.put("weightedProduct", false);
		}
		if (requiresAgeCheck(product)) {
			ganProduct.put("ageVerificationRequired", true);
		} else {
			ganProduct.put("ageVerificationRequired", false);
		}
		// A weighted product never reports quantityRequired, even when its settings ask for a
		// quantity.
		if (requiresQuantity(product) && !hasWeight(product)) {
			ganProduct.put("quantityRequired", true);
		} else {
			ganProduct.put("quantityRequired", false);
		}
		if (requiresVisualCheck(product)) {
			ganProduct.put("visualValidationRequired", true);
		} else {
			ganProduct.put("visualValidationRequired", false);
		}

		ganProduct.put("ignoredWeight", getWeightIgnore(product));

		JSONArray barcodes = new JSONArray();
		for (ProductBarcode barcodeEntry : product.getBarcodes()) {
			JSONObject bc = new JSONObject();
			Barcode entity = barcodeEntry.getBarcode();
			bc.put("normalizedCode", entity.getNormalizedCode());
			bc.put("multiplier", entity.getMultiplier());

			// Scale precision maps to 0 to 3 decimal places, and interpretation is 0 for quantity
			// barcodes and 1 otherwise. If reading the format throws, the barcode is still added
			// without these two fields.
			try {
				BarcodeFormat format = entity.getFormat();
				switch (format.getPrecision()) {
					case INTEGRAL:
						bc.put("precision", 0);
						break;
					case TENTH:
						bc.put("precision", 1);
						break;
					case HUNDREDTH:
						bc.put("precision", 2);
						break;
					case THOUSANDTH:
						bc.put("precision", 3);
						break;
				}
				bc.put("interpretation",
					(format.getInterpretation() == BarcodeInterpretation.QUANTITY ? 0 : 1));
			} catch (Exception ex) {
			}

			barcodes.put(bc);
		}
		ganProduct.put("barcodes", barcodes);

		return ganProduct;
	}

	public JSONObject buildProductWithPackage(CatalogProduct product, CatalogProduct onePack,
		Amount qty, Amount discount) {
		// Used for order positions. It adds the package array, a components array that is always
		// empty, the quantity rounded to three places, the per-unit discount and the line
		// discount.
		JSONObject ganProduct = buildProduct(product);

		JSONArray packArray = new JSONArray();
		JSONArray componentArray = new JSONArray();

		if (onePack != null) {
			JSONObject p1 = buildProduct(onePack);
			p1.put("multiplier", "1");
			p1.put("quantity", qty.round(3));
			p1.put("returnablePackage", true);
			packArray.put(p1);
		}

		ganProduct.put("packages", packArray);
		ganProduct.put("components", componentArray);

		ganProduct.put("quantity", qty.round(3));
		// The per-unit discount is the line discount divided by the quantity to two places. For
		// example, a discount of 3.00 over quantity 2 gives 1.50.
		ganProduct.put("discount",
			discount.divide(qty, 2).format("0.00"));
		ganProduct.put("discountTotal",
			discount.format("0.00"));

		return ganProduct;
	}

	public JSONObject buildBarcodeProduct(CatalogProduct product, Barcode barcode,
		Amount stock, CatalogProduct onePack, Amount stockPack) {
		// The stock view is built first, and then the fields derived from the scanned barcode are
		// added.
		JSONObject ganProduct = buildProductWithMagazine(
			product, stock, onePack, stockPack);

		Amount quantity = Amounts.ZERO;
		boolean usedDefault = true;

		// Only a barcode carrying an embedded value yields a quantity, worked out against the
		// product price. Otherwise, or if extraction throws, barcodeQuantity stays 0.000.
		if (barcode.hasEmbeddedValue()) {
			try {
				quantity = barcode.extractQuantity(
					product.getPrice());
				ganProduct.put("barcodeInterpretation",
					(barcode.getFormat().getInterpretation() == BarcodeInterpretation.QUANTITY ? 0 : 1));
			} catch (Exception ex) {
			}
		}
		ganProduct.put("barcodeQuantity",
			quantity.format("0.000"));

		// The multiplier and an optional display name come from the product's own barcode entry
		// with the same normalized code. The scanned barcode's multiplier is used only when no
		// entry matches.
		for (ProductBarcode be : product.getBarcodes()) {
			if (be.getBarcode().getNormalizedCode().equals(barcode.getNormalizedCode())) {
				ganProduct.put("barcodeMultiplier",
					be.getBarcode().getMultiplier().format("0.00"));
				if (be.getName() != null && be.getName().length() > 0) {
					ganProduct.put("name", stripMarkers(be.getName()));
				}
				usedDefault = false;
				break;
			}
		}

		if (usedDefault) {
			ganProduct.put("barcodeMultiplier",
				barcode.getMultiplier().format("0.00"));
		}

		return ganProduct;
	}

	public JSONObject buildProductWithMagazine(CatalogProduct product,
		Amount stock, CatalogProduct onePack, Amount stockPack) {
		JSONObject ganProduct = buildProduct(product);
		// Stock levels are written as doubles for the product and, when present, for its
		// returnable package.
		ganProduct.put("magazineState", stock.doubleValue());

		JSONArray packArray = new JSONArray();
		JSONArray componentArray = new JSONArray();

		if (onePack != null) {
			JSONObject p1 = buildProduct(onePack);
			p1.put("magazineState", stockPack.doubleValue());
			p1.put("multiplier", "1");
			p1.put("returnablePackage", true);
			packArray.put(p1);
		}

		ganProduct.put("packages", packArray);
		ganProduct.put("components", componentArray);
		return ganProduct;
	}

	/**
	 * Wraps the given objects in one array stored under the given key.
	 */
	public JSONObject buildNamedList(String key, List<JSONObject> products) {
		JSONArray arr = new JSONArray();
		for (JSONObject p : products) {
			arr.put(p);
		}
		JSONObject result = new JSONObject();
		result.put(key, arr);
		return result;
	}

	/**
	 * flagStr is a bit mask, and every set bit must pass: 1 means positive sellPrice, 2 positive
	 * magazineState, 4 age verification and 8 weighted. For example, 5 keeps only products with a
	 * positive price that need an age check. A mask that does not parse becomes 0 and keeps
	 * everything, and null is returned when the product is filtered out.
	 */
	public JSONObject filterByFlags(JSONObject product, String flagStr) {
		int flags = StringUtils.parseIntOrDefault(flagStr, 0);
		boolean pass = true;

		if ((flags & 1) != 0) {
			if (!Amounts.of(
				product.optString("sellPrice", "0.00")).isPositive()) {
				pass = false;
			}
		}
		if ((flags & 2) != 0) {
			if (!Amounts.of(
				product.optString("magazineState", "0.00")).isPositive()) {
				pass = false;
			}
		}
		if ((flags & 4) != 0) {
			if (!product.optBoolean("ageVerificationRequired", false)) {
				pass = false;
			}
		}
		if ((flags & 8) != 0) {
			if (!product.optBoolean("weightedProduct", false)) {
				pass = false;
			}
		}

		if (pass) {
			return product;
		} else {
			return null;
		}
	}

	public FormPayment findCardPayment(CurrencyPayments currency) throws Exception {
		// Any failure while reading the forms is rethrown as one generic payment-form error. The
		// error for no card form is thrown after the try, so it keeps its own message.
		try {
			for (int i = 0; i < currency.size(); i++) {
				FormPayment payment;
				try {
					payment = currency.get(i);
				} catch (Exception ex) {
					throw new Exception(ex.getMessage());
				}
				// The first form whose definition is of card kind is returned.
				if (payment.getDefinition().getKind() == PaymentKind.CARD) {
					return payment;
				}
			}
		} catch (Exception ex) {
			throw new Exception("B\u0142\u0105d formy p\u0142atno\u015bci");
		}
		throw new Exception("Brak forma p\u0142atno\u015bci");
	}

	/**
	 * Entries that throw while being read are skipped. The first currency flagged as default is
	 * returned, and an exception is thrown when there is none.
	 */
	public CurrencyPayments findDefaultCurrency(SaleReceipt receipt) throws Exception {
		PaymentList payments = receipt.getPayments();
		for (int i = 0; i < payments.size(); i++) {
			try {
				CurrencyPayments currency = payments.get(i);
				if (currency.isDefault()) {
					return currency;
				}
			} catch (Exception ex) {
			}
		}
		throw new Exception("W programie nie zdefiniowano waluty domy\u015blnej");
	}

	public PcLoyaltyServiceAdapter createPrintHandler(PcLoyaltyOnlineService gateway) {
		return new PcLoyaltyServiceAdapter(this, gateway);
	}

	public FiscalDocumentInfo createLookupParams(boolean fiscal,
		String uniqueNumber, String receiptNumber, String reportNumber) {
		// The arguments are passed on reordered: the receipt number becomes the from value, the
		// report number the to value, and the unique printer number the label.
		return new LoyaltyLookupParams(this,
			receiptNumber, reportNumber, fiscal, uniqueNumber);
	}

	private boolean hasWeight(CatalogProduct product) {
		if (product.getGroup().isWeighed()
			|| product.getGroup().getDescription().contains("@WR")) {
			return true;
		}
		if (product.getDescription().contains("@WR")) {
			return true;
		}
		return product.isWeighed();
	}

	private boolean requiresQuantity(CatalogProduct product) {
		if (product.getGroup().isQuantityRequired()) {
			return true;
		}
		if (product.getDescription().contains("@QR")) {
			return true;
		}
		return product.isQuantityRequired();
	}

	private boolean requiresAgeCheck(CatalogProduct product) {
		if (product.getGroup().getAgeLimit() != 0) {
			return true;
		}
		if (product.getGroup().getDescription().contains("@AR")) {
			return true;
		}
		if (product.getAgeLimit() != 0) {
			return true;
		}
		return product.getDescription().contains("@AR");
	}

	private boolean requiresVisualCheck(CatalogProduct product) {
		if (product.getDescription().contains("@VVR")) {
			return true;
		}
		return product.isVisualValidationRequired();
	}

	private int getWeightIgnore(CatalogProduct product) {
		String s = null;
		if (product.getGroup().getDescription().contains("@RSB")) {
			s = product.getGroup().getDescription();
		}
		if (product.getDescription().contains("@RSB")) {
			s = product.getDescription();
		}
		if (s != null) {
			try {
				int pos = s.indexOf("@RSB");
				return Integer.parseInt(s.substring(pos + 4, pos + 5));
			} catch (Exception ex) {
			}
		}
		return product.getIgnoredWeight();
	}

	private String stripMarkers(String input) {
		String result = input;
		try {
			if (result.contains("@WR")) {
				result = result.replaceAll("@WR", "");
			}
			if (result.contains("@QR")) {
				result = result.replaceAll("@QR", "");
			}
			if (result.contains("@VVR")) {
				result = result.replaceAll("@VVR", "");
			}
			if (result.contains("@AR")) {
				int pos = result.indexOf("@AR");
				result = result.substring(0, pos) + result.substring(pos + 5, result.length());
			}
			if (result.contains("@RSB")) {
				int pos = result.indexOf("@RSB");
				result = result.substring(0, pos) + result.substring(pos + 5, result.length());
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * An exempt rate takes the first slot configured as ZW, in any case, and any other rate takes
	 * the first slot whose number equals it. With the defaults, 23 gives A, 8 gives B, 5 gives C,
	 * 0 gives D and exempt gives E.
	 */
	private String vatSymbolFor(VatRate rate) {
		String symbol = "";
		if (rate.isExempt()) {
			if (vatRateA.toUpperCase().equals("ZW")) {
				symbol = "A";
			} else if (vatRateB.toUpperCase().equals("ZW")) {
				symbol = "B";
			} else if (vatRateC.toUpperCase().equals("ZW")) {
				symbol = "C";
			} else if (vatRateD.toUpperCase().equals("ZW")) {
				symbol = "D";
			} else if (vatSymbolE.toUpperCase().equals("ZW")) {
				symbol = "E";
			} else if (vatSymbolF.toUpperCase().equals("ZW")) {
				symbol = "F";
			} else if (vatSymbolG.toUpperCase().equals("ZW")) {
				symbol = "G";
			}
		} else {
			if (rateMatches(vatRateA, rate)) {
				symbol = "A";
			} else if (rateMatches(vatRateB, rate)) {
				symbol = "B";
			} else if (rateMatches(vatRateC, rate)) {
				symbol = "C";
			} else if (rateMatches(vatRateD, rate)) {
				symbol = "D";
			} else if (rateMatches(vatSymbolE, rate)) {
				symbol = "E";
			} else if (rateMatches(vatSymbolF, rate)) {
				symbol = "F";
			} else if (rateMatches(vatSymbolG, rate)) {
				symbol = "G";
			}
		}
		return symbol;
	}

	private boolean rateMatches(String configured, VatRate rate) {
		try {
			// Values are matched by compareTo rather than as text, and any exception during
			// parsing or comparison counts as no match.
			return Amounts.of(configured).compareTo(rate.getValue()) == 0;
		} catch (Exception ex) {
			return false;
		}
	}

}
