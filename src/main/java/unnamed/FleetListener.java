/*
 * Callback interface for lifecycle events: start, stop, selection, update, cancel, timeout, retry
 * and completion.
 */
package unnamed;

public interface FleetListener {

    void onStart();

    void onStop();

    void onSelect(Object item);

    void onUpdate(Object update);

    void onCancel();

    void onTimeout();

    void onRetry();

    void onComplete();
}
