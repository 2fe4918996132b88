package unnamed;

import java.util.List;

/**
 * A product of the station's catalogue as a sale outside the cashier's window reads it (the
 * loyalty JSON mapping): its stored record (table Product) with its VAT rate, unit, group and
 * barcodes. The description and the group's carry the markers the mapping reads (@WR weighed, @QR
 * quantity required, @AR age check, @VVR visual check, @RSB ignored weight).
 */
public class CatalogProduct {

	private final DataRecord record;
	private final VatRate vatRate;
	private final MeasureUnit unit;
	private final CatalogProductGroup group;
	private final List<ProductBarcode> barcodes;

	CatalogProduct(DataRecord record, VatRate vatRate, MeasureUnit unit, CatalogProductGroup group,
			List<ProductBarcode> barcodes) {
		this.record = record;
		this.vatRate = vatRate;
		this.unit = unit;
		this.group = group;
		this.barcodes = barcodes;
	}

	public ConfigScope getId() {
		// The id is the ProductId column of the record.
		return record.getScope("ProductId");
	}

	/** The product's code: its default barcode. */
	public String getCode() {
		return record.getString("Barcode");
	}

	public String getExternalId() {
		return record.getString("ExternalId");
	}

	public String getName() {
		return record.getString("Name");
	}

	public Amount getPrice() {
		// Only Price1 is read; any other price column is ignored here.
		return Amounts.of(record.getDecimal("Price1"));
	}

	public VatRate getVatRate() {
		return vatRate;
	}

	public MeasureUnit getMeasureUnit() {
		return unit;
	}

	public CatalogProductGroup getGroup() {
		return group;
	}

	public List<ProductBarcode> getBarcodes() {
		return barcodes;
	}

	/** The product's description; empty for none. */
	public String getDescription() {
		return record.hasValue("Description") ? record.getString("Description") : "";
	}

	public boolean isWeighed() {
		return flag("IsWeighed");
	}

	public boolean isQuantityRequired() {
		return flag("IsQuantityRequired");
	}

	public boolean isVisualValidationRequired() {
		return flag("IsVisualValidation");
	}

	/** The buyer's minimum age; 0 for none. */
	public int getAgeLimit() {
		return record.hasValue("AgeLimit") ? record.getInteger("AgeLimit") : 0;
	}

	public int getIgnoredWeight() {
		return record.hasValue("IgnoredWeight") ? record.getInteger("IgnoredWeight") : 0;
	}

	/** The returnable package sold with the product; an empty scope for none. */
	public ConfigScope getPackageScope() {
		return record.hasValue("PackageId") ? record.getScope("PackageId") : new ConfigScope("");
	}

	// --- the names the self-checkout link (PaymentFacade) calls

	public String getShortName() {
		// Falls back to the full name when AbbrevName has no value.
		return record.hasValue("AbbrevName") ? record.getString("AbbrevName") : getName();
	}

	public DateFormatter getModifyDate() {
		// Null when LastUpdate has no value; callers must check.
		return record.hasValue("LastUpdate") ? Clock.of(record.getDate("LastUpdate")) : null;
	}

	public boolean isActive() {
		return flag("IsActive");
	}

	public CatalogProductGroup getAssortment() {
		return group;
	}

	public String getCategory() {
		// The group must not be null; a group without a record gives an empty name.
		return group.getName();
	}

	public List<ProductBarcode> getKeys() {
		return barcodes;
	}

	/** The product's main code: its first (default) barcode. */
	public String getKey() {
		// This reads the barcode list, not the Barcode column getCode reads, so the two can
		// differ.
		return barcodes.isEmpty() ? "" : barcodes.get(0).getBarcode().getNormalizedCode();
	}

	public String getMainKey() {
		return getKey();
	}

	public Amount getSalePrice() {
		return getPrice();
	}

	/** The multiplier of the product's barcode with the code; an unknown code throws. */
	public Amount getMultiplier(String code) throws NotFoundException {
		for (ProductBarcode barcode : barcodes) {
			// The match is exact against the normalized code, so the caller must pass a normalized
			// code; with duplicates the first one wins.
			if (barcode.getBarcode().getNormalizedCode().equals(code)) {
				return barcode.getBarcode().getMultiplier();
			}
		}
		throw new NotFoundException("Brak kodu " + code);
	}

	/** The product sold with it (its package); an empty id for none. */
	public ConfigScope getScope() {
		return getPackageScope();
	}

	private boolean flag(String column) {
		// A missing value or 0 is false; any other number, 2 for example, is true.
		return record.hasValue(column) && record.getInteger(column) != 0;
	}
}
