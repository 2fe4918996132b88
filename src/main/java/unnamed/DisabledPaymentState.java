package unnamed;

import pl.com.galnolix.pcpos7.application.main.PaymentState;

/*package*/ class DisabledPaymentState implements PaymentState {

	/**
	 * Held for reference only; none of the methods read it.
	 */
	final PosFeatureFlags owner;

	/**
	 * Konstruktor
	 */
	DisabledPaymentState(PosFeatureFlags owner) {
		this.owner = owner;
	}

	/**
	 * Always disabled, never required, and offers no actions.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public PosAction[] getActions() {
		return new PosAction[0];
	}

	@Override
	public boolean isRequired() {
		return false;
	}

}
