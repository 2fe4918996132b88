package unnamed;

/** The codes of a receipt the self-checkout station prints for it: its parts joined by "/". */
final class ReceiptCodes {

	private ReceiptCodes() {
	}

	static String buildCode(String... parts) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			// A null part is written empty, so buildCode("a", null, "c") gives "a//c"; no parts at
			// all give "".
			code.append(i == 0 ? "" : "/").append(parts[i] == null ? "" : parts[i]);
		}
		return code.toString();
	}
}
