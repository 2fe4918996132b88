/*
 * Holds a category group list supplied by the caller and keeps it updated through a GroupListener,
 * which is registered only once initialize is called. It exposes the list as a view built by
 * GroupViews.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

class CategoryGroupRepository
        implements CategoryGroupRepository2 {
    private ConfigDataSource dispatcher = null;
    ExecutorService executor;

    public CategoryGroupRepository(ConfigDataSource dispatcher, ExecutorService executor, GroupList groups) {
        this.dispatcher = dispatcher;
        this.groups = groups;
        this.executor = executor;
    }

    public void initialize() {
        registerGroupListener();
    }

    private void registerGroupListener() {
        this.dispatcher.addListener(new GroupListener(this));
    }

    /**
     * Package-visible so GroupListener can apply change events to it; set in the constructor.
     */
    GroupList groups = null;

    @Override
    public GroupView getGroupView() {
        return GroupViews.createGroupView(this.groups);
    }
}
