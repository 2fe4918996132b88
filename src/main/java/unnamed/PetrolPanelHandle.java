package unnamed;

import java.awt.Component;

/**
 * The petrol station panel made for the main window: its view of the dispensers.
 */
public interface PetrolPanelHandle {

	/**
	 * The Swing component the main window places; PetrolPanel returns itself.
	 */
	Component getView();

	/** The dispensers' products with their current prices. */
	DistributorPrice[] getPrices();

	/** Programs the prices into the dispensers; clearErrors as the window passes it (true when the operator asked). */
	void setPrices(DistributorPrice[] prices, boolean clearErrors) throws DeviceException;
}
