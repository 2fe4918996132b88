/*
 * Status values that sendEvent writes into each message's status field.
 */
package pl.com.galnolix.cashierevents;

enum CashierEventType {
	inicjacja,
	nowytowar,
	stornopozycji,
	zwrotopakowania,
	anulowanie,
	kartaklienta,
	rabat,
	zmiana,
	zakonczenie;
}
