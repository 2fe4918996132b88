package unnamed;

/**
 * The optional part of a bill-payment request; no prompt fills it, so its node is sent empty.
 */
public class OptionalData {

	public RequestNode toNode() {
		// Always an empty optionalData node, since no prompt fills it.
		return new RequestNode("optionalData", "");
	}
}
