/*
 * Holds the operation constant checked before a receipt refund; the private constructor keeps the
 * class from being instantiated.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Uprawnienia do dokumentów.
 */
public final class DocumentPermissions {

	public static final Operation RECEIPT_REFUND = new Operation("RECEIPT_REFUND");

	private DocumentPermissions() {
	}
}
