package unnamed;

import pl.com.galnolix.pcpos7.application.main.CashCheck;
import pl.com.galnolix.pcpos7.application.main.LogoutRequest;

/**
 * Konfiguracja flag funkcji
 */
public class PosFeatureFlags implements LogoutRequest {

	/**
	 * Konstruktor
	 */
	public PosFeatureFlags() {
	}

	/**
	 * Fixed answers of a logout with no dialogs: allowed and confirmed, with the logout slip
	 * printed, and no drawer, customer pane, gastronomy logout, shift report or receipt.
	 */
	@Override
	public boolean hasPrivileges() {
		return true;
	}

	/**
	 * Each call returns a new cash check with no cash counted.
	 */
	@Override
	public CashCheck getCashCheck() {
		return new DisabledPaymentState(this);
	}

	@Override
	public boolean shouldOpenDrawer() {
		return false;
	}

	@Override
	public boolean shouldShowPane() {
		return false;
	}

	@Override
	public boolean confirm() {
		return true;
	}

	/**
	 * skipReceipt and showMessage do nothing, since no state is kept and nothing is shown.
	 */
	@Override
	public void skipReceipt() {
	}

	@Override
	public void showMessage(String pName) {
	}

	@Override
	public boolean isPrintLogout() {
		return true;
	}

	@Override
	public boolean isGastroLogout() {
		return false;
	}

	@Override
	public boolean isPrintReport() {
		return false;
	}

	@Override
	public boolean shouldPrintReceipt() {
		return false;
	}

}
