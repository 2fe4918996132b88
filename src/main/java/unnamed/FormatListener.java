/*
 * Hands each barcode format change event from the data source to the owning repository's format
 * list; the local flag is not used.
 */
package unnamed;

class FormatListener
        implements ChangeListener2 {
    final BarcodeFormatRepository owner;

    FormatListener(BarcodeFormatRepository ext) {
        this.owner = ext;
    }

    @Override
    public DataKind getKind() {
        return DataKind.BARCODE_FORMAT;
    }

    @Override
    public void onChange(ChangeEvent2 change, boolean local) {
        this.owner.formats.handleChange(change);
    }
}
