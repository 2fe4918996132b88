package unnamed;

import pl.com.galnolix.pcpos7.application.main.FeatureFlags;
import pl.com.galnolix.pcpos7.application.main.PaymentState;

/**
 * Konfiguracja flag funkcji
 */
public class PosFeatureFlags implements FeatureFlags {

	/**
	 * Konstruktor
	 */
	public PosFeatureFlags() {
	}

	/**
	 * Fixed answers: the feature is on, sales and returns are allowed, and no confirmation or
	 * customer is needed.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Each call returns a new payment state that is always disabled.
	 */
	@Override
	public PaymentState createPaymentState() {
		return new DisabledPaymentState(this);
	}

	@Override
	public boolean isConfirmationRequired() {
		return false;
	}

	@Override
	public boolean isCustomerRequired() {
		return false;
	}

	@Override
	public boolean isSaleAllowed() {
		return true;
	}

	/**
	 * Reset and setName do nothing, since no state is kept.
	 */
	@Override
	public void reset() {
	}

	@Override
	public void setName(String pName) {
	}

	@Override
	public boolean isReturnAllowed() {
		return true;
	}

	@Override
	public boolean isTrainingMode() {
		return false;
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

}
