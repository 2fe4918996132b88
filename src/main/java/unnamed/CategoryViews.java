package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Makes the categories, the cached category list and its view that {@link CategoryRepository}
 * keeps. The products area registers the {@link Builder} that does the work.
 */
public final class CategoryViews {

    /** The products area's side. */
    public interface Builder {

        CategoryList createList(ActivityLogger logger, ExecutorService executor);

        Category fromRecord(DataRecord record) throws CategoryException;

        CategoryView createView(CategoryList categories, boolean ready);
    }

    /**
     * Null until register is called; every factory method below throws NullPointerException before
     * that.
     */
    private static Builder builder;

    private CategoryViews() {
    }

    public static void register(Builder categoryBuilder) {
        // A later registration replaces the earlier builder for all calls after it.
        builder = categoryBuilder;
    }

    /**
     * An empty list, filled and kept current by the change events handed to it; the executor runs
     * its background work.
     */
    public static CategoryList createList(ActivityLogger logger, ExecutorService executor) {
        // The list starts empty; it holds nothing until change events are handed to it.
        return builder.createList(logger, executor);
    }

    /**
     * The category a stored record holds.
     */
    public static Category fromRecord(DataRecord record) throws CategoryException {
        return builder.fromRecord(record);
    }

    public static CategoryView createView(CategoryList categories, boolean ready) {
        return builder.createView(categories, ready);
    }
}
