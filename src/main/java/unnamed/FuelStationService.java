package unnamed;

/**
 * The fuel service: the forecourt controller that drives the dispensers (pumps, their nozzles and
 * fuels, the fuellings). The till's petrol panel and the pay-at-pump station's PumpEngine read the
 * pumps, follow their states through the listeners and lock or release a finished fuelling.
 */
public interface FuelStationService {

	/**
	 * This throws FuelServiceException when the controller refuses or fails, like every call here
	 * that declares it.
	 */
	PumpDefinition[] getPumps() throws FuelServiceException;

	OperatingMode getOperatingMode();

	/** Reserves (or, with lock false, frees) the pump's finished fuelling for one payment. */
	void lockPump(String stationId, int pumpNumber, boolean lock) throws FuelServiceException;

	/** The same for a queued sale of a pump, by its sale id. */
	void lockSale(String stationId, String saleId, boolean lock) throws FuelServiceException;

	/** The pump's finished fuelling is paid: the pump is ready for the next one. */
	void releasePump(int pumpNumber) throws FuelServiceException;

	/**
	 * Frees a paid queued sale by its id, as releasePump does for a pump.
	 */
	void releaseSale(String saleId) throws FuelServiceException;

	/** Programs the fuel's unit price into the dispensers. */
	void setFuelPrice(String fuelCode, Amount price) throws FuelServiceException;

	/**
	 * Listeners can only be added; this interface has no way to remove one.
	 */
	void addPumpStatusListener(PumpStatusListener listener);

	void addConnectionListener(StationConnectionListener listener);
}
