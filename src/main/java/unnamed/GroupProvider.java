package unnamed;

/**
 * The product groups a {@link GroupView} shows. The products area implements it.
 */
public interface GroupProvider {
}
