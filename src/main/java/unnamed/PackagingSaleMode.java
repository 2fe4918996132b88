package unnamed;

/**
 * Whether the returnable packaging of a sold product is added to the document: never, always, or
 * after asking the operator.
 */
public enum PackagingSaleMode {
	/**
	 * ParameterAccess.getSaleAutoPackaging returns one of these.
	 */
	NO, YES, ASK
}
