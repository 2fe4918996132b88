/*
 * Builds a discount rule either from a DataRecord or from an XML node, filling fields inherited
 * from RuleBase. The record constructor copies each scalar column only when the field exists and
 * is non-null, so absent columns keep their inherited values. It then reads the Params list, which
 * sets the time window, the weekday set and generic parameters. The Products list is read after
 * that, because the MIX branch builds its thresholds from parameters already collected. The XML
 * constructor reads a fixed structure of named child nodes and builds one cart item per distinct
 * barcode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

/**
 *
 * Klasa tworząca regułę rabatową na podstawie rekordu z bazy danych albo definicji w węźle XML.
 *
 * **/
public class DiscountRule2 extends RuleBase {

	/**
	 * Static factory that passes the record to the package-private constructor, so callers outside
	 * the package can build a rule from a record.
	 */
	public static Rule fromRecord(DataRecord dr)
	{
		return new DiscountRule2(dr);
	}

	/**
	 * Every column is guarded by hasField plus a null check, so a missing or null column leaves
	 * the inherited value in place rather than overwriting it with null.
	 */
	DiscountRule2(DataRecord dr)
	{

		if (dr.hasField("RuleId") && dr.getScope("RuleId") != null) ruleId = dr.getScope("RuleId");

		if (dr.hasField("CardType") && dr.getInteger("CardType") != null) cardType = dr.getInteger("CardType");
		if (dr.hasField("Data1") && dr.getDate("Data1") != null) validFrom = Clock.of(dr.getDate("Data1"));
		if (dr.hasField("Data2") && dr.getDate("Data2") != null) validTo = Clock.of(dr.getDate("Data2"));


		if (dr.hasField("Int1") && dr.getInteger("Int1") != null) int1 = dr.getInteger("Int1");
		if (dr.hasField("Int2") && dr.getInteger("Int2") != null) int2 = dr.getInteger("Int2");
		if (dr.hasField("Int3") && dr.getInteger("Int3") != null) int3 = dr.getInteger("Int3");
		if (dr.hasField("Int4") && dr.getInteger("Int4") != null) int4 = dr.getInteger("Int4");
		if (dr.hasField("Int5") && dr.getInteger("Int5") != null) int5 = dr.getInteger("Int5");

		if (dr.hasField("Name") && dr.getString("Name") != null) name = dr.getString("Name");

		if (dr.hasField("Number1") && dr.getDecimal("Number1") != null) number1 = Amounts.of(dr.getDecimal("Number1"));
		if (dr.hasField("Number2") && dr.getDecimal("Number2") != null) number2 = Amounts.of(dr.getDecimal("Number2"));
		if (dr.hasField("Number3") && dr.getDecimal("Number3") != null) number3 = Amounts.of(dr.getDecimal("Number3"));
		if (dr.hasField("Number4") && dr.getDecimal("Number4") != null) number4 = Amounts.of(dr.getDecimal("Number4"));

		if (dr.hasField("Priority") && dr.getInteger("Priority") != null) priority = dr.getInteger("Priority");

		if (dr.hasField("Str1") && dr.getString("Str1") != null) str1 = dr.getString("Str1");
		if (dr.hasField("str2") && dr.getString("Str2") != null) str2 = dr.getString("Str2");

		// The numeric Type is mapped to a RuleType; that value chooses which Products branch runs
		// below, so it must be set before the Products list is read.
		if (dr.hasField("Type") && dr.getInteger("Type") != null) ruleType = RuleBase.typeOf(dr.getInteger("Type").intValue());

		if (dr.hasField("IsActive") && dr.getInteger("IsActive") != null) active = dr.getInteger("isActive");

		if (dr.hasField("ExternalId") && dr.getString("ExternalId") != null) {

			String str = dr.getString("ExternalId");
			externalId = str;

			// For an ExternalId starting with P or L, externalNumber is the id with that leading
			// letter removed, e.g. "P123" gives "123"; any other prefix leaves externalNumber
			// unset.
			if(str.startsWith("P")){

				externalNumber = str.replaceFirst("P", "");

			}else if(str.startsWith("L")){

				externalNumber = str.replaceFirst("L", "");

			}
		}

		if (dr.hasField("lastUpdate") && dr.getDate("lastUpdate") != null) lastUpdate = Clock.of(dr.getDate("lastUpdate"));

		// Adds days 1 through 7 so the weekday set covers the whole week unless a type-32
		// parameter below replaces it with a set built from its mask.
		for (int i = 1; i <= 7; i++) {
			weekDays.add(i);
		}

		if (dr.hasField("Params") && dr.getList("Params") != null) {
			DataList dataList1 = dr.getList("Params");
			for (int i = 0; i < dataList1.size(); ++i) {


				DataRecord params=(DataRecord) dataList1.get(i);

				Integer param1 = params.getInteger("Param1");
				String param2 = params.getString("Param2");

				// A parameter row with neither Param1 nor Param2 is skipped; otherwise ParamType
				// is unboxed to int, so such a row must carry a non-null ParamType or a
				// NullPointerException is thrown.
				if(param1 !=null || param2 != null ) {
					int paramType=params.getInteger("ParamType");

					DateFormatter gg;

					switch (paramType) {
						case 1:
							// Types 1 and 0 keep Param1 in text form in two separate lists.
							typeOneParams.add(String.valueOf(param1));
							break;
						case 0:
							typeZeroParams.add(String.valueOf(param1));
							break;
						case 30:
							try {
								if (param2 != null) {

									// Param2 is read as hours at positions 0-1 and minutes at 3-4,
									// e.g. "08:30" gives hour 8 and minute 30, set on the value
									// from Clock.now() with seconds zeroed; a shorter or
									// non-numeric text throws, the exception is printed and
									// timeFrom stays as it was.
									String godziny = param2.substring(0, 2);
									String minuty = param2.substring(3, 5);

									gg = Clock.now();
									gg.setTime(Integer.valueOf(godziny), Integer.valueOf(minuty), 0);

									timeFrom = gg;

								}

							} catch (Exception e)

							{
								e.printStackTrace();
							}

							break;
						case 31:
							try {

								if (param2 != null) {

									// Same parsing as for type 30, but the result is stored in
									// timeTo.
									String godziny = param2.substring(0, 2);
									String minuty = param2.substring(3, 5);

									gg = Clock.now();
									gg.setTime(Integer.valueOf(godziny), Integer.valueOf(minuty), 0);

									timeTo = gg;

								}

							} catch (Exception e)

							{
								e.printStackTrace();
							}

							break;
						case 32:
							// Maska dni tygodnia: "1" na pozycji n oznacza dzień n+1.
							if (param2 != null && !param2.equals("")) {

								// A non-empty mask replaces the full-week default with a fresh set
								// holding only the positions that contain "1", e.g. "1111100"
								// yields days 1 to 5.
								weekDays = new HashSet<>();

								for (int r = 0; r < param2.length(); r++) {

									if (param2.substring(r, r + 1).equals("1")) {

										weekDays.add(Integer.valueOf(r + 1));
									}
								}

							}
							break;
						default: {
							// Every other parameter type is kept as a generic RuleParam, including
							// types 1000 to 2000 that the MIX branch turns into thresholds.
							this.params.add(new RuleParam(paramType, param1, param2));
						}
					}

				}



			}
		}


		if (dr.hasField("Products") && dr.getList("Products") != null) {
			DataList dataList2 = dr.getList("Products");
			// ruleType decides which of four loops interprets the product rows.
			if (ruleType == RuleType.Regula_RabatOdWartosciPar) {
				for (int i = 0; i < dataList2.size(); ++i) {
					DataRecord params=(DataRecord) dataList2.get(i);

					ConfigScope productId=params.getScope("ProductId");
					String productCode=params.getString("productcode");

					// The identifier stored in productIds is the product code or the ProductId
					// scope's string, as useProductCodes() selects; every branch makes the same
					// choice.
					String identyfier=useProductCodes()?productCode:productId.toString();

					Integer type=params.getInteger("Type");

					// Only product types 0 and 2 matter here: type 0 becomes both an included id
					// and a cart item, type 2 only an exclusion, and other types are ignored.
					switch (type) {
						case 0:
							productIds.add((identyfier));
							CartItem cartItem = new CartItem(productId,productCode,type, null,null,null);
							items.add(cartItem);
							break;
						case 2:
							excludedProductIds.add((identyfier));
							break;
					}

				}
			} else if (ruleType == RuleType.Regula_MPlatform_PromosztukaZProduktem) {
				// Every product row becomes a cart item carrying its optional quantity, price and
				// Param1 value, and is listed as included whatever its type.
				for (int i = 0; i < dataList2.size(); ++i) {
					DataRecord params=(DataRecord) dataList2.get(i);

					ConfigScope productId=params.getScope("ProductId");
					String productCode=params.getString("productcode");

					int type=params.getInteger("Type");
					Amount quantity=null;
					if (params.getDecimal("quantity") != null)  quantity=Amounts.of(params.getDecimal("quantity"));

					Amount price=null;
					if (params.getDecimal("price") != null)  price=Amounts.of(params.getDecimal("price"));



					Amount paramValue=null;
					if (params.getInteger("Param1") != null)  paramValue=Amounts.of(params.getInteger("Param1").intValue());

					CartItem cartItem = new CartItem(productId,productCode,type, quantity,price,paramValue);
					items.add(cartItem);

					String identyfier=useProductCodes()?productCode:productId.toString();
					productIds.add(identyfier);

				}
			}
			else if(ruleType == RuleType.Regula_MPlatform_Promo_MIX){

				for (int i = 0; i < dataList2.size(); ++i) {
					DataRecord params=(DataRecord) dataList2.get(i);

					ConfigScope productId = params.getScope("ProductId");
					String productCode = params.getString("productcode");
					int type = params.getInteger("Type");

					// Unlike the other branches, quantity and Param1 are read without null checks,
					// so every row of this rule type must carry both.
					Amount quantity = Amounts.of(params.getDecimal("quantity"));
					Amount paramValue = Amounts.of(params.getInteger("Param1").intValue());

					CartItem cartItem = new CartItem(productId, productCode, type, quantity, null, paramValue);
					items.add(cartItem);

					String identyfier = useProductCodes() ? productCode : productId.toString();

					productIds.add(identyfier);

				}

				// Runs after all products are loaded because each threshold takes the items whose
				// Param1 equals the parameter's type.
				for (RuleParam m : params)
				{
					int paramType = m.getType();

					// Parameter types 1000 to 2000 inclusive hold a min|max range in their text,
					// e.g. "10|50" gives min 10 and max 50; the text must contain both parts or
					// reading param[1] throws.
					if( paramType >= 1000 && paramType <= 2000)
					{

						String[] param = m.getText().split("[|]");

						Amount min = Amounts.of(param[0]);
						Amount max = Amounts.of(param[1]);

						ThresholdRule threshold = new ThresholdRule(min, max, paramType, filterItemsByType(paramType));
						thresholds.add(threshold);
					}

				}


			}
			else {
				for (int i = 0; i < dataList2.size(); ++i) {
					DataRecord params = (DataRecord) dataList2.get(i);

					ConfigScope productId = params.getScope("ProductId");
					String productCode = params.getString("productcode");
					int type = params.getInteger("Type");

					// A type-2 product goes to the exclusions only for rule types accepted by
					// isSpecialType; for every other rule type it is handled like any included
					// product.
					if (type != 2 || !isSpecialType(ruleType)) {

						Amount quantity = null;
						if (params.getDecimal("quantity") != null) quantity = Amounts.of(params.getDecimal("quantity"));

						Amount price = null;
						if (params.getDecimal("price") != null) price = Amounts.of(params.getDecimal("price"));


						Amount paramValue = null;
						if (params.getInteger("Param1") != null) paramValue = Amounts.of(params.getInteger("Param1").intValue());


						CartItem cartItem = new CartItem(productId, productCode, type, quantity, price, paramValue);

						boolean found = false;

						// A product already present is merged instead of added again; matching is
						// by code or by product, as useProductCodes() selects.
						for (CartItem c : items) {
							if ((!useProductCodes() && c.sameProduct(cartItem)) || (useProductCodes() && c.sameCode(cartItem))) {

								// If the stored entry has type 1 its quantity is replaced by the
								// new row's quantity, otherwise its price by the new row's price;
								// either way the entry then becomes type 2.
								if (c.getType().intValue() == 1) {
									c.setQuantity(cartItem.getQuantity());
								} else {
									c.setPrice(cartItem.getPrice());

								}

								c.setType(Integer.valueOf(2));

								found = true;

								break;
							}
						}

						if (found == false)
							items.add(cartItem);

						String identyfier = useProductCodes() ? productCode : productId.toString();
						productIds.add(identyfier);

					}
					else
						excludedProductIds.add(useProductCodes()?productCode:productId.toString());



				}
			}

		}

	}

	/**
	 * Returns a new list of the items whose Param1 value equals paramType; getParam().intValue()
	 * is called on each item, so every item must carry a Param1 value.
	 */
	private List<CartItem> filterItemsByType(int paramType) {
		ArrayList<CartItem> filtered = new ArrayList<>();
		for (CartItem c : items) {
			if(c.getParam().intValue() == paramType) {
				filtered.add(c);
			}
		}
		return filtered;
	}

	/*
	 * Typy reguł, dla których towary typu 2 trafiają na listę towarów wykluczonych.
	 */
	private boolean isSpecialType(RuleType type) {
		switch (type) {
			case Regula_RabatOdIlosciTow:
			case Regula_KomunikatDlaKasjera:
			case Regula_KomunikatDlaKlienta:
			case Regula_KuponKwotowyEmisja:
			case Regula_KuponKwotowyRealizacja:
			case Regula_KuponProcentowyEmisja:
			case Regula_KuponProcentowyRealizacja:
			case Regula_SprzedazLimitowanaNaSklep:
			case Regula_SprzedazLimitowanaNaKonto:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Builds a rule from an XML definition with a fresh id from AppContext, the given priority and
	 * active set to 1. Start and end are formed by joining a date node and a time node and parsed
	 * with the pattern yyyy-MM-dd HH:mm.
	 */
	public DiscountRule2(XmlNode x, int priority, ActivityLogger rlog) throws NoSuchFieldException, DateException {
		this.ruleId = AppContext.getInstance().newId();
		this.priority = priority;
		this.active = 1;
		this.name = x.child("Nazwa").text();
		XmlNode warunki = x.child("Warunki");
		String dat1 = warunki.child("DataOd").text() + " " + warunki.child("GodzinaOd").text();
		String dat2 = warunki.child("DataDo").text() + " " + warunki.child("GodzinaDo").text();
		this.validFrom = Clock.parse("yyyy-MM-dd HH:mm", dat1);
		this.validTo = Clock.parse("yyyy-MM-dd HH:mm", dat2);
		// The package size text is parsed as an Amount and converted to int for int1.
		this.int1 = Amounts.of(warunki.child("IlośćWPakiecie").text()).intValue();
		HashSet<String> codes = new HashSet<>();
		List<XmlNode> lk = warunki.child("KodyKreskowe").children();
		// Only children named Kod are used; a barcode already seen is logged as a warning and
		// skipped, so each distinct code yields one cart item with a newly generated id.
		for (XmlNode kod : lk) {
			String kreskowy;
			CartItem pozycja;
			if (kod.name().equals("Kod")) {
				kreskowy = kod.text();
				if (codes.contains(kreskowy)) {
					rlog.log(Level.WARNING, "Błędna definicja towarów w regule: " + this.name + ". Wielokrotne dodanie tego samego towaru nie jest możliwe. Towar o kodzie: " + kreskowy + " zostanie uwzględniony w regule tylko jeden raz. ");
					continue;
				}
				codes.add(kreskowy);
				pozycja = new CartItem(AppContext.getInstance().newId(), kreskowy, 0, null, null, null);
				this.items.add(pozycja);
			}
		}
		XmlNode akcja = x.child("Akcja");
		this.int2 = Amounts.of(akcja.child("IlośćPromowanaWPakiecie").text()).intValue();
		// int3 becomes 1 only when the node reads exactly "tak"; otherwise it keeps its inherited
		// value.
		if (akcja.child("PowtarzajDlaWieluPakietów").text().equals("tak"))
			this.int3 = 1;
		this.number1 = Amounts.of(akcja.child("CenaPromocyjna").text());
		try {
			// Card masks are optional: an absent node leaves cardMasks unchanged, an empty one
			// sets it to null, and any other text is split on semicolons, e.g. "12;34" gives two
			// masks. An exception here is only printed, so construction still completes.
			if (warunki.has("MaskaKartyKlienta")) {
				String maskaKarty = warunki.childText("MaskaKartyKlienta");
				if (maskaKarty == null || maskaKarty.length() == 0) {
					this.cardMasks = null;
				} else {
					this.cardMasks = maskaKarty.split(";");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
