package unnamed;

/**
 * The operator logged in now, for the documents and reports issued in the operator's name.
 */
public interface OperatorSource {

	/**
	 * @throws NotFoundException nobody is logged in
	 */
	UserSession getOperator() throws NotFoundException;
}
