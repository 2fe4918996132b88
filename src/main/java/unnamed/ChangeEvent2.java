package unnamed;

/**
 * A change of stored data (a customer, currency, category... added, changed or removed) that the
 * data source passes to each {@link ChangeListener2} registered for that kind of data; the
 * listeners hand it on to the caches that keep a copy of the data. A listener that registers is
 * first sent one {@link Action#CHANGED} event for each record of its kind already stored.
 */
public class ChangeEvent2 {

	/**
	 * What happened to the record.
	 */
	public enum Action {
		/**
		 * A new listener's first fill arrives as CHANGED, not ADDED, so handlers must treat
		 * CHANGED for an unknown key as an add.
		 */
		ADDED, CHANGED, REMOVED
	}

	private final DataKind kind;
	private final Action action;
	private final ConfigScope key;
	/**
	 * Null for REMOVED, so consumers must go by the key then.
	 */
	private final DataRecord record;

	/**
	 * @param record the record as stored; null for a removed one
	 */
	public ChangeEvent2(DataKind kind, Action action, ConfigScope key, DataRecord record) {
		this.kind = kind;
		this.action = action;
		this.key = key;
		this.record = record;
	}

	public DataKind getKind() {
		return kind;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * The identifier of the changed record.
	 */
	public ConfigScope getKey() {
		return key;
	}

	/**
	 * The record as stored; null when it was removed.
	 */
	public DataRecord getRecord() {
		return record;
	}
}
