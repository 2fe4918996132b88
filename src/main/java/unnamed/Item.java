package unnamed;

/**
 * An item a loyalty session's conditions apply to.
 */
public interface Item {
}
