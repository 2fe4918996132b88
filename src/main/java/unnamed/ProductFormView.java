package unnamed;

/**
 * The product forms (the shapes goods are sold in) as the category and assortment pages show
 * them. The products area implements it.
 */
public interface ProductFormView {
}
