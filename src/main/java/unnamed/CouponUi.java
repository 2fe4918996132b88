package unnamed;

/** Asks the self-checkout customer for a coupon's value. */
public class CouponUi {

	private final PosEngine engine;

	public CouponUi(PosEngine engine) {
		this.engine = engine;
	}

	Amount askValue() {
		// Two decimal places; a null answer makes addPayment refuse the coupon.
		return engine.askNumber(false, true, "Podaj wartość bonu", 2);
	}
}
