// Stand-in for the forecourt controller (the petrol station server that drives the fuel
// dispensers): no device, the dispensers are kept here. Each dispenser has a nozzle for every fuel
// of [PetrolService] Fuels; a run or a test tells it what the customer does (lift a nozzle, fuel a
// quantity, hang up; a run by lines on the program's standard input, readCommands), and it moves
// the dispenser READY -> WORK -> LOCK (a finished fuelling waiting for its payment) and back to
// READY when the fuelling is released (paid). The prices are the ones programmed into it (or a
// run's price command); a fuel without a price can't be dispensed.
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForecourtController implements PetrolServer, FuelStationService {

	private static final class Pump {
		final int number;
		PumpState state = PumpState.READY;
		Fuel fuel;
		Amount quantity = Amounts.ZERO;
		boolean locked;

		Pump(int number) {
			this.number = number;
		}
	}

	private final Fuel[] fuels;
	private final Map<String, Amount> prices = new LinkedHashMap<>();
	private final Map<Integer, Pump> pumps = new LinkedHashMap<>();
	private final List<PumpStatusListener> listeners = new ArrayList<>();
	private OperatingMode mode = OperatingMode.DAY;

	/** Dispensers 1..count, each with a nozzle of every fuel. */
	public ForecourtController(int count, Fuel[] fuels) {
		this.fuels = fuels.clone();
		for (Fuel fuel : fuels) {
			prices.put(fuel.getCode(), Amounts.ZERO);
		}
		for (int i = 1; i <= count; i++) {
			pumps.put(i, new Pump(i));
		}
	}

	/** From [PetrolService]: Dispensers (their count) and Fuels ("code:name,code:name"). */
	public static ForecourtController fromSettings(ConnectionControl settings) {
		List<Fuel> fuels = new ArrayList<>();
		for (String fuel : settings.getString("PetrolService", "Fuels", "").split(",")) {
			if (fuel.contains(":")) {
				fuels.add(new Fuel(fuel.substring(0, fuel.indexOf(':')).trim(), fuel.substring(fuel.indexOf(':') + 1).trim()));
			}
		}
		return new ForecourtController(settings.getInt("PetrolService", "Dispensers", 0), fuels.toArray(new Fuel[0]));
	}

	/**
	 * A run's commands, a line each, read on a thread of their own: lift N FUEL, fuel N QUANTITY,
	 * hangup N, price FUEL PRICE; a refused one prints its reason.
	 */
	public void readCommands(InputStream input) {
		Thread reader = new Thread(() -> {
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
				for (String line = lines.readLine(); line != null; line = lines.readLine()) {
					String[] words = line.trim().split("\\s+");
					try {
						if (words[0].equals("lift")) {
							lift(Integer.parseInt(words[1]), words[2]);
						} else if (words[0].equals("fuel")) {
							fuel(Integer.parseInt(words[1]), Amounts.of(words[2]));
						} else if (words[0].equals("hangup")) {
							hangUp(Integer.parseInt(words[1]));
						} else if (words[0].equals("price")) {
							setFuelPrice(words[1], Amounts.of(words[2]));
						} else if (!words[0].isEmpty()) {
							throw new IllegalArgumentException();
						}
					} catch (FuelServiceException e) {
						System.out.println(e.getMessage());
					} catch (RuntimeException e) {
						System.out.println("lift N PALIWO | fuel N ILOŚĆ | hangup N | price PALIWO CENA");
					}
				}
			} catch (IOException e) {
				// the input is closed: no more commands
			}
		}, "forecourt-commands");
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	public PetrolState getState() {
		return PetrolState.ACTIVE;
	}

	@Override
	public synchronized PumpDefinition[] getPumps() {
		List<PumpDefinition> list = new ArrayList<>();
		for (Pump pump : pumps.values()) {
			list.add(new PumpDefinition(pump.number, fuels));
		}
		return list.toArray(new PumpDefinition[0]);
	}

	@Override
	public synchronized OperatingMode getOperatingMode() {
		return mode;
	}

	public void setOperatingMode(OperatingMode mode) {
		List<PumpStatusListener> told;
		synchronized (this) {
			this.mode = mode;
			told = new ArrayList<>(listeners);
		}
		for (PumpStatusListener listener : told) {
			listener.onModeChanged(mode);
		}
	}

	/** The customer lifts the nozzle of the fuel on a ready dispenser. */
	public void lift(int number, String fuelCode) throws FuelServiceException {
		synchronized (this) {
			Pump pump = pump(number);
			if (pump.state != PumpState.READY) {
				throw new FuelServiceException("Dystrybutor " + number + " nie jest wolny");
			}
			if (!prices.containsKey(fuelCode) || prices.get(fuelCode).isZero()) {
				throw new FuelServiceException("Brak ceny paliwa " + fuelCode);
			}
			for (Fuel fuel : fuels) {
				if (fuel.getCode().equals(fuelCode)) {
					pump.fuel = fuel;
				}
			}
			pump.state = PumpState.WORK;
			pump.quantity = Amounts.ZERO;
		}
		notifyStates();
	}

	/** The quantity dispensed through the lifted nozzle. */
	public void fuel(int number, Amount quantity) throws FuelServiceException {
		synchronized (this) {
			Pump pump = pump(number);
			if (pump.state != PumpState.WORK) {
				throw new FuelServiceException("Dystrybutor " + number + " nie tankuje");
			}
			pump.quantity = pump.quantity.add(quantity);
		}
		notifyStates();
	}

	/** The nozzle hung up: a fuelling waits for its payment (LOCK), none leaves the pump ready. */
	public void hangUp(int number) throws FuelServiceException {
		synchronized (this) {
			Pump pump = pump(number);
			pump.state = pump.quantity.isZero() ? PumpState.READY : PumpState.LOCK;
		}
		notifyStates();
	}

	@Override
	public synchronized void lockPump(String stationId, int number, boolean lock) throws FuelServiceException {
		Pump pump = pump(number);
		if (lock && (pump.state != PumpState.LOCK || pump.locked)) {
			throw new FuelServiceException("Dystrybutor " + number + " nie ma tankowania do zapłaty");
		}
		pump.locked = lock;
	}

	@Override
	public void lockSale(String stationId, String saleId, boolean lock) throws FuelServiceException {
		// the fuellings here are not queued: no sale has an id of its own
		throw new FuelServiceException("Brak transakcji " + saleId);
	}

	@Override
	public void releasePump(int number) throws FuelServiceException {
		synchronized (this) {
			Pump pump = pump(number);
			pump.state = PumpState.READY;
			pump.quantity = Amounts.ZERO;
			pump.fuel = null;
			pump.locked = false;
		}
		notifyStates();
	}

	@Override
	public void releaseSale(String saleId) throws FuelServiceException {
		throw new FuelServiceException("Brak transakcji " + saleId);
	}

	@Override
	public void setFuelPrice(String fuelCode, Amount price) throws FuelServiceException {
		synchronized (this) {
			if (!prices.containsKey(fuelCode)) {
				throw new FuelServiceException("Brak paliwa " + fuelCode);
			}
			prices.put(fuelCode, price);
		}
		notifyStates();
	}

	@Override
	public void addPumpStatusListener(PumpStatusListener listener) {
		synchronized (this) {
			listeners.add(listener);
		}
		notifyStates();
	}

	@Override
	public void addConnectionListener(StationConnectionListener listener) {
		// the stand-in's connection never breaks
	}

	private Pump pump(int number) throws FuelServiceException {
		Pump pump = pumps.get(number);
		if (pump == null) {
			throw new FuelServiceException("Brak dystrybutora " + number);
		}
		return pump;
	}

	/** Every listener gets the states of all dispensers (a nozzle for each pump not ready). */
	private void notifyStates() {
		PumpStatus[] states;
		List<PumpStatusListener> told;
		synchronized (this) {
			List<PumpStatus> list = new ArrayList<>();
			for (Pump pump : pumps.values()) {
				if (pump.state == PumpState.READY) {
					list.add(new PumpStatus(pump.number, new NozzleStatus[0]));
				} else {
					Amount price = prices.get(pump.fuel.getCode());
					list.add(new PumpStatus(pump.number, new NozzleStatus[] { new NozzleStatus(pump.state, pump.fuel, price,
							pump.quantity, pump.quantity.multiply(price).round(2), "") }));
				}
			}
			states = list.toArray(new PumpStatus[0]);
			told = new ArrayList<>(listeners);
		}
		for (PumpStatusListener listener : told) {
			listener.updatePumpStates(states);
		}
	}

	/** The fuels with their programmed prices. */
	public synchronized Map<String, Amount> getPrices() {
		return new LinkedHashMap<>(prices);
	}
}
