package unnamed;

/**
 * The product forms of the catalogue. The data source keeps no product forms, so there are none.
 */
public class ProductForms implements ProductFormView {
}
