package unnamed;

/**
 * The kinds of bill-service operation the cashier picks from the service's products: bills read
 * from their barcode (plain, express, an energy recharge) and free-form transfers (custom, express,
 * ZUS, tax office).
 */
public enum OperationType {

	BillPayment,
	ExpressBillPayment,
	EnergyRecharge,
	CustomPayment,
	ExpressPayment,
	ZUS,
	US;

	/** The operation of the product code picked (its name); null for an unknown code. */
	public static OperationType fromCode(String code) {
		for (OperationType type : values()) {
			// The code must equal a constant name exactly, case included; a null code gives null.
			if (type.name().equals(code)) {
				return type;
			}
		}
		return null;
	}
}
