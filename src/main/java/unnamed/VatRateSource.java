package unnamed;

/**
 * VAT rates that the VAT rate editor edits.
 */
public interface VatRateSource extends RecordTable {
}
