package unnamed;

/** The product data the self-checkout link sends: texts without control characters, age and weight limits. */
final class ApiHelper {

	private ApiHelper() {
	}

	static String clean(String text) {
		// Null gives an empty text, and control characters become spaces before trimming, so line
		// breaks don't join words.
		return text == null ? "" : text.replaceAll("\\p{Cntrl}", " ").trim();
	}

	static int getAgeRestriction(CatalogProduct product) {
		return product.getAgeLimit();
	}

	static boolean isWeightRestricted(CatalogProduct product) {
		return product.isWeighed();
	}
}
