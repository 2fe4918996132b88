package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

/**
 * A copy of the stored records of one kind (barcode formats, card formats, categories,
 * currencies...) that the data source keeps current through its change events
 * ({@link #handleChange}). Entries keep their index: a removed record stays in the list marked
 * deleted, and comes back when it is stored again.
 */
public abstract class CachedList<T> {

	private final ActivityLogger logger;
	private final ArrayList<T> items = new ArrayList<T>();
	/**
	 * items, keys and deleted are parallel lists: one index addresses the same record in all
	 * three.
	 */
	private final ArrayList<ConfigScope> keys = new ArrayList<ConfigScope>();
	private final ArrayList<Boolean> deleted = new ArrayList<Boolean>();

	/**
	 * @param executor the executor of the owner's background work; the changes are applied on
	 *                 the thread that reports them
	 */
	protected CachedList(ActivityLogger logger, ExecutorService executor) {
		// The executor is not kept; changes are applied on the caller's thread under this object's
		// lock.
		this.logger = logger;
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized T get(int index) {
		return items.get(index);
	}

	public synchronized boolean isDeleted(int index) {
		return deleted.get(index);
	}

	/**
	 * Applies a change of a stored record: adds or replaces its entry, or marks it deleted. A
	 * record that cannot be read is logged and left out.
	 */
	public synchronized void handleChange(ChangeEvent2 event) {
		int index = keys.indexOf(event.getKey());
		if (event.getAction() == ChangeEvent2.Action.REMOVED) {
			// Removing a record never seen is ignored; a removed entry keeps its slot and its
			// index.
			if (index >= 0) {
				deleted.set(index, true);
			}
			return;
		}
		T item;
		try {
			item = fromRecord(event.getRecord());
		} catch (DataException | RuntimeException ex) {
			// A record that cannot be read leaves an existing entry as it was, deleted flag
			// included.
			logger.log(Level.SEVERE, "Błędny rekord " + event.getKind() + " " + event.getKey(), ex);
			return;
		}
		if (index < 0) {
			items.add(item);
			keys.add(event.getKey());
			deleted.add(false);
		} else {
			items.set(index, item);
			// Storing a removed record again revives it in its old slot.
			deleted.set(index, false);
		}
	}

	/**
	 * The entry of a stored record.
	 */
	protected abstract T fromRecord(DataRecord record) throws DataException;
}
