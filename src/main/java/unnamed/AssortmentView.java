package unnamed;

/**
 * The assortments as the assortment pages show them. The products area implements it.
 */
public interface AssortmentView {
}
