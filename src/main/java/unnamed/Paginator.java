package unnamed;

/**
 * The paging and column state of a list screen, made and saved by {@link ListColumns}.
 */
public interface Paginator {
}
