package pl.com.galnolix.pcpos7.application.main;

/**
 * The session of the logged-in operator.
 */
public interface OperatorSession {

	boolean isShiftOpened();
}
