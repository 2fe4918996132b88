package pl.com.galnolix.pcpos7.application.main;

/**
 * The session of the logged-in operator: the operator's shift at the station, open while the
 * session holds it.
 */
public interface OperatorSession extends CashierShift {
}
