package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The category groups {@link CategoryGroupRepository} keeps: the rows of the product-group tree
 * (table ProductGroupTree), filled and kept current by the data source's change events. It is the
 * provider of the groups the repository's {@link GroupView} shows.
 */
public class GroupList extends CachedList<DataRecord> implements GroupProvider {

    public GroupList(ActivityLogger logger, ExecutorService executor) {
        super(logger, executor);
    }

    @Override
    protected DataRecord fromRecord(DataRecord record) {
        // Rows are kept as read, with no conversion, so the cached items are the records
        // themselves.
        return record;
    }
}
