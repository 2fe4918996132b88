/*
 * Hands each code definition change event from the data source to the owning repository's
 * definition list; the local flag is not used.
 */
package unnamed;

class DefinitionListener
        implements ChangeListener2 {
    final BarcodeFormatRepository owner;

    DefinitionListener(BarcodeFormatRepository ext) {
        this.owner = ext;
    }

    @Override
    public DataKind getKind() {
        return DataKind.CODE_DEFINITION;
    }

    @Override
    public void onChange(ChangeEvent2 change, boolean local) {
        this.owner.definitions.handleChange(change);
    }
}
