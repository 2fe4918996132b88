package unnamed;

/**
 * Discount level list that the discount table editor edits: the customers area's discount level
 * cache ({@link CustomerService#getDiscountLevelProvider()}).
 */
public interface DiscountLevelProvider {}
