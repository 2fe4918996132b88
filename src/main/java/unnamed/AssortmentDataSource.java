package unnamed;

/**
 * The rows of the assortment table: each assortment with its category, group, product form and
 * measure unit. The products area implements it.
 */
public interface AssortmentDataSource {
}
