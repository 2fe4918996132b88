/*
 * Hands each category change event from the data source to the owning repository's category list;
 * the isPrimary flag is not used.
 */
package unnamed;

class CategoryListener
        implements ChangeListener2 {
    final CategoryRepository owner;

    CategoryListener(CategoryRepository ext) {
        this.owner = ext;
    }

    @Override
    public DataKind getKind() {
        return DataKind.CATEGORY;
    }

    @Override
    public void onChange(ChangeEvent2 record, boolean isPrimary) {
        this.owner.categories.handleChange(record);
    }
}
