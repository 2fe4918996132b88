package unnamed;

/**
 * A change of stored data (a customer, currency, category... added, changed or removed) that the
 * data source passes to each {@link ChangeListener2} registered for that kind of data; the
 * listeners hand it on to the caches that keep a copy of the data.
 */
public class ChangeEvent2 {
}
