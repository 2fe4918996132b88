package unnamed;

/**
 * A set (food set) added to a sale line.
 */
public interface SetModel {
}
