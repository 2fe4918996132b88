/*
 * Holds the grouped permission for invoicing a receipt; the class only holds constants.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Grupy uprawnień obejmujące kilka operacji.
 */
public final class PermissionGroup {

	public static final Operation INVOICE_FOR_RECEIPT = new Operation("INVOICE_FOR_RECEIPT");

	private PermissionGroup() {
	}
}
