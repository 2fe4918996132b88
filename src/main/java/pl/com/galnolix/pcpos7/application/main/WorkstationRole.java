package pl.com.galnolix.pcpos7.application.main;

/**
 * Rola stanowiska w sieci kas: zwykłe stanowisko kasowe albo stanowisko administracyjne, które
 * może zmieniać konfigurację wspólną w trybie synchronizacji baz.
 */
public enum WorkstationRole {
	PosStation,
	PosAdmin
}
