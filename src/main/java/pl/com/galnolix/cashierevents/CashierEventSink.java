/*
 * A listener that also accepts another listener through attachListener.
 */
package pl.com.galnolix.cashierevents;

public interface CashierEventSink extends CashierEventListener {
	void attachListener(CashierEventListener listener);
}
