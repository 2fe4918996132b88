/*
 * Hands each category group change event from the data source to the owning repository's group
 * list; the isPrimary flag is not used.
 */
package unnamed;

class GroupListener
        implements ChangeListener2 {
    final CategoryGroupRepository owner;

    GroupListener(CategoryGroupRepository ext) {
        this.owner = ext;
    }

    @Override
    public DataKind getKind() {
        return DataKind.CATEGORY_GROUP;
    }

    @Override
    public void onChange(ChangeEvent2 record, boolean isPrimary) {
        this.owner.groups.handleChange(record);
    }
}
