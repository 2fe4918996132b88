package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;
import unnamed.OperationCheck;
import unnamed.OperationMessageListener;

/**
 * Sprawdza uprawnienia do operacji i wykonuje je.
 */
public interface OperationManager {

	/**
	 * True when the operation may run; when it may not, the listener is told why.
	 */
	boolean execute(Operation operation, String capability, OperationMessageListener listener);
	OperationCheck check(Operation operation);
}
