/*
 * Holds the live readings of one dispenser: the sale, hose, tank and selected fuel with its
 * quantity, price and value. Threads share these values through synchronized accessors and
 * volatile fields. Setting the state drives the record: entering LOCK stamps a new lock token, and
 * returning to READY wipes the sale data so the next sale starts empty. PaymentTransaction2 copies
 * these values once when it is built, using resolveFuelPrice to fill in a missing unit price.
 */
package unnamed;

public class DispenserInfo {

	// dispenser unique name
	private String uniqueName;
	// sale id assigned to dispenser
	private String saleId;
	// dispenser number
	private int number;
	// dispenser hose code
	private String hoseCode;
	// dispenser tank code
	private String tankCode;
	// current selected fuel name
	private volatile String fuelName = "";
	// current selected fuel code
	private volatile String fuelCode = "";
	// current selected fuel quantity
	private volatile Amount fuelQuantity = Amounts.ZERO;
	// current selected fuel price
	private volatile Amount fuelPrice = Amounts.ZERO;
	// current selected fuel value
	private volatile Amount fuelValue = Amounts.ZERO;
	// fuel total
	private volatile Amount fuelTotal = Amounts.ZERO;
	// dispenser operational state
	private volatile PumpState state = PumpState.READY;
	// lock token
	private volatile String lockToken = "";

	/**
	 * The stored name joins the given name and the number with a dash, e.g. "P" and 3 give "P-3".
	 */
	public DispenserInfo(int number, String uniqueName) {
		this.number = number;
		this.uniqueName = String.format("%s-%d", uniqueName, number);
	}

	/**
	 * @return the saleId
	 */
	public synchronized String getSaleId() {
		return saleId;
	}

	/**
	 * @param saleId the saleId to set
	 */
	public synchronized void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	/**
	 * @return the uniqueName
	 */
	public synchronized String getUniqueName() {
		return uniqueName;
	}

	/**
	 * @return the number
	 */
	public synchronized int getNumber() {
		return number;
	}

	public synchronized String getHoseCode() {
		return hoseCode;
	}

	public synchronized void setHoseCode(String hoseCode) {
		this.hoseCode = hoseCode;
	}

	public synchronized String getTankCode() {
		return tankCode;
	}

	public synchronized void setTankCode(String tankCode) {
		this.tankCode = tankCode;
	}

	public void setFuelName(String fuelName) {
		this.fuelName = fuelName;
	}

	public synchronized String getFuelCode() {
		return fuelCode;
	}

	public synchronized void setFuelCode(String fuelCode) {
		this.fuelCode = fuelCode;
	}

	public synchronized Amount getFuelQuantity() {
		return fuelQuantity;
	}

	public synchronized void setFuelQuantity(Amount fuelQuantity) {
		this.fuelQuantity = fuelQuantity;
	}

	// with a known quantity and no price, the price is derived from the value
	public synchronized Amount resolveFuelPrice() {
		// With a zero quantity the stored price is returned as is, even when zero, so the value is
		// never divided by zero; e.g. value 50 and quantity 10 with no price give 5.
		if ( !this.fuelQuantity.isZero() ) {
			return this.fuelPrice.isZero() ? this.fuelValue.divide(this.fuelQuantity, 2) : this.fuelPrice;
		}
		return this.fuelPrice;
	}

	public synchronized void setFuelPrice(Amount fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	public synchronized void setFuelValue(Amount fuelValue) {
		this.fuelValue = fuelValue;
	}

	public synchronized PumpState getState() {
		return state;
	}

	public synchronized String getLockToken() {
		return this.lockToken;
	}

	public synchronized void setState(PumpState state) {
		// A new token is stamped only on a change into LOCK; setting LOCK again while locked keeps
		// the current token.
		if ( !this.state.equals(state) && state == PumpState.LOCK ) {
			this.lockToken = ServletUtils.timestamp();
		}
		this.state = state;
		// READY clears the sale, hose, tank, fuel name, amounts and lock token, while the fuel
		// code and fuel price keep their last values.
		if ( this.state == PumpState.READY ) {
			this.fuelValue = Amounts.ZERO;
			this.fuelQuantity = Amounts.ZERO;
			this.fuelTotal = Amounts.ZERO;
			this.fuelName = "";
			this.hoseCode = "";
			this.tankCode = "";
			this.lockToken = "";
			this.saleId = "";
		}
	}

	@Override
	public String toString() {
		// Amounts are shown with three decimals; the fuel total and lock token are not part of the
		// text.
		StringBuilder sb = new StringBuilder();
		sb.append("DispenserInfo ");
		sb.append(state).append(" [");
		sb.append("No=").append(number).append(", ");
		sb.append("HoseCode=").append(hoseCode).append(", ");
		sb.append("TankCode=").append(tankCode).append(", ");
		sb.append("Name=").append(uniqueName).append(", ");
		sb.append("FuelName=").append(fuelName).append(", ");
		sb.append("FuelCode=").append(fuelCode).append(", ");
		sb.append("fuelQuantity=").append(fuelQuantity.format("0.000"))
			.append(", ");
		sb.append("fuelPrice=").append(fuelPrice.format("0.000"))
			.append(", ");
		sb.append("fuelValue=").append(fuelValue.format("0.000"))
			.append(", ");
		sb.append("saleId=").append(saleId).append("]");
		return sb.toString();
	}

}
