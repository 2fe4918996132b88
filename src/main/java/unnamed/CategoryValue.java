package unnamed;

/**
 * One of the values a product can have in a category.
 */
public interface CategoryValue {

	ConfigScope getRef();

	String getName();
}
