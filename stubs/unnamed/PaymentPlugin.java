package unnamed;

/**
 * Stand-in for the maker's plug-in framework: the definition of a payment-type plug-in (payment
 * terminal, coupons, gift cards, fleet cards, prepaid, bills) that the configuration dialog offers
 * for choice. Definition only: no plug-in runs behind it.
 */
public interface PaymentPlugin {

	/** The plug-in's class, stored in the settings as the chosen service. */
	String getCfgClassName();

	String getCfgDeviceDescription();

	/** The name shown to the operator. */
	String getCfgDeviceName();

	String getCfgDeviceUniqueName();
}
