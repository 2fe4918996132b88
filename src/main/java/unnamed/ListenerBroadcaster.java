/*
 * Forwards every accepted message to each registered listener in registration order. All methods
 * hold this object's lock, so registration and delivery do not interleave.
 */
package unnamed;

import java.util.ArrayList;

class ListenerBroadcaster implements ResultListener {

    final OrderSourceImpl source;
    private ArrayList<ResultListener> listeners;

    ListenerBroadcaster(OrderSourceImpl source) {
        this.source = source;
        this.listeners = new ArrayList<ResultListener>();
    }

// public

    @Override
    public synchronized void accept(String message, ReportRow row, Amount progress) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).accept(message, row, progress);
        }
    }

    @Override
    public synchronized void accept(int messageId) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).accept(messageId);
        }
    }

// package methods

    synchronized void addListener(ResultListener listener) {
        // A listener that is already present, compared by identity, is not added a second time.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

}
