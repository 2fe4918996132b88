/*
 * Lists the active operators for choosing a receipt's operator: the list is read once at
 * construction, and both the iterator and the lookup by position walk that same snapshot, while
 * the lookup by id asks the database anew.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The operators a receipt's operator is chosen from: the database's active operators, by number
 * ({@link SqlOperatorStore#findAll()}), each found again by its id.
 */
final class ReceiptOperators implements OperatorCollection, OperatorFinder {

	/**
	 * Positions 0 to size-1 of this list are the only indexes findByIndex accepts.
	 */
	private final List<UserSession> operators = ((SqlOperatorStore) AppFlags.getDatabase().operators()).findAll();

	@Override
	public OperatorIterator iterator() {
		return new OperatorIterator() {
			private int next;

			@Override
			public void reset() {
				next = 0;
			}

			@Override
			public boolean hasNext() {
				return next < operators.size();
			}

			@Override
			public Object next() {
				return operators.get(next++);
			}
		};
	}

	@Override
	public UserSession find(ConfigScope operatorId) throws CategoryStorageException {
		// Looked up in the database rather than in the snapshot; no match is an error.
		UserSession found = AppFlags.getDatabase().operators().find(operatorId);
		if (found == null) {
			throw new CategoryStorageException("Brak operatora " + operatorId);
		}
		return found;
	}

	@Override
	public ConfigScope findByIndex(int index) throws OperatorLookupException {
		if (index < 0 || index >= operators.size()) {
			throw new OperatorLookupException("Brak operatora na pozycji " + index);
		}
		return operators.get(index).getId();
	}
}
