package unnamed;

/**
 * The operators a receipt's operator is chosen from.
 */
public interface OperatorCollection {

	/** The operators from the first. */
	OperatorIterator iterator();

	/** The operator of the id. */
	UserSession find(ConfigScope operatorId) throws ParameterWriteException, CategoryStorageException;
}
