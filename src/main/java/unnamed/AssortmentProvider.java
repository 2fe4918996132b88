package unnamed;

/**
 * The assortments an {@link AssortmentView} shows. The products area implements it.
 */
public interface AssortmentProvider {
}
