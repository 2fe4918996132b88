package pl.com.galnolix.pcpos7.application.main;

import javax.swing.table.TableModel;

import unnamed.ReceiptLog;
import unnamed.ShopData;

/**
 * Dane lokalne stanowiska: dziennik paragonów i dane sklepu.
 */
public interface DataStore {

	ReceiptLog getReceiptLog();
	ShopData getShopData();

	/** Wiersze raportu 2013 (starego układu) z danych lokalnych. */
	TableModel getLegacyReport();
}
