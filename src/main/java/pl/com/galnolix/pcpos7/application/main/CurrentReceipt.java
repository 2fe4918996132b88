/*
 * Reports whether the station's current receipt is open and which register it belongs to.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.PosStateException;

/**
 * Bieżący paragon na stanowisku.
 */
public interface CurrentReceipt {

	boolean isOpen() throws PosStateException;
	CashRegister getCashRegister();
}
