package unnamed;

/**
 * One good of a {@link Formula} with its quantity. The products area implements it.
 */
public interface FormulaItem {
}
