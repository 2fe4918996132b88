/*
 * Maps an operation to an AccessState. OperatorPermissions answers it from the logged-in
 * operator's roles and permissions.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.AccessState;
import unnamed.Operation;

/**
 * Stan dostępności funkcji licencjonowanych.
 */
public interface PermissionChecker {

	AccessState check(Operation operation);
}
