package unnamed;

/**
 * A banknote or coin counted in a payment; toString gives the text stored with the shift.
 */
public interface Nominal {

	/**
	 * Object's toString already satisfies this, so implementers must override it themselves.
	 */
	@Override
	String toString();
}
