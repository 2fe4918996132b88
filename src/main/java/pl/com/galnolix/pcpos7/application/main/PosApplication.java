package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DataRecord;
import unnamed.DocumentDao;
import unnamed.StoredVatRate;
import unnamed.VatRate;

/**
 * The program as its modules without a window see it (the pay-at-pump station): the modules,
 * registered as they are created; the station's number; the VAT rates of the database.
 */
public class PosApplication {

	/**
	 * Copy-on-write, so modules can register or unregister while others iterate; getModules
	 * returns this live list, not a copy.
	 */
	private final List<ApplicationModule> modules = new CopyOnWriteArrayList<>();
	private final int stationId;

	public PosApplication(int stationId) {
		this.stationId = stationId;
	}

	public void registerModule(ApplicationModule module) {
		modules.add(module);
	}

	public void unregisterModule(ApplicationModule module) {
		modules.remove(module);
	}

	public List<ApplicationModule> getModules() {
		return modules;
	}

	public int getStationId() {
		return stationId;
	}

	/** The VAT rates of the database. */
	public List<VatRate> getVatRegistry() {
		List<VatRate> rates = new ArrayList<>();
		// Reads the rates from the database on every call; throws ClassCastException if the
		// database is not a DocumentDao.
		for (Iterator<DataRecord> i = ((DocumentDao) AppFlags.getDatabase()).vatRateRecords(); i.hasNext();) {
			rates.add(new StoredVatRate(i.next()));
		}
		return rates;
	}
}
