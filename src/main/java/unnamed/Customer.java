package unnamed;

/**
 * Customer record as found in the customer store and printed on documents.
 */
public interface Customer {

	String getAddress();

	String getName();
}
