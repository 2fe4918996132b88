package unnamed;

/**
 * The category groups (the product-group tree) of the catalogue, as the view of the groups and
 * their goods. {@link CategoryGroupRepository} implements it.
 */
public interface CategoryGroupRepository2 {

    GroupView getGroupView();
}
