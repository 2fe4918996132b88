package unnamed;

/**
 * Receives the changes of one kind of stored data; registered with
 * {@link ConfigDataSource#addListener(ChangeListener2)}.
 */
public interface ChangeListener2 {

    /**
     * The kind of data whose changes this listener receives.
     */
    DataKind getKind();

    /**
     * Called with each change of that kind, and a flag the data source sets for it.
     */
    void onChange(ChangeEvent2 event, boolean remote);
}
