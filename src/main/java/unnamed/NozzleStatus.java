package unnamed;

/**
 * The state of a dispenser's nozzle as the forecourt controller reports it: its fuel and price,
 * the fuelling's quantity and value (currentValue while it runs), the queued sale's id.
 */
public class NozzleStatus {

	private final PumpState state;
	private final Fuel fuel;
	private final Amount price;
	private final Amount quantity;
	private final Amount value;
	private final String saleId;

	/**
	 * All fields are final and set only here; no argument is checked, so any may be null.
	 */
	public NozzleStatus(PumpState state, Fuel fuel, Amount price, Amount quantity, Amount value, String saleId) {
		this.state = state;
		this.fuel = fuel;
		this.price = price;
		this.quantity = quantity;
		this.value = value;
		this.saleId = saleId;
	}

	public PumpState getState() {
		return state;
	}

	public Fuel getFuel() {
		return fuel;
	}

	public Amount getPrice() {
		return price;
	}

	public Amount getQuantity() {
		return quantity;
	}

	public Amount getValue() {
		return value;
	}

	/**
	 * Returns the same field as getValue; there is no separate running value.
	 */
	public Amount getCurrentValue() {
		return value;
	}

	public String getSaleId() {
		return saleId;
	}
}
