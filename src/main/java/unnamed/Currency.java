package unnamed;

/**
 * A currency accepted at the station; one of them is the default currency.
 */
public interface Currency {

	ConfigScope getId();

	String getName();

	String getCode();

	boolean isDefault();
}
