package unnamed;

import java.math.BigDecimal;

/**
 * An element of a gastronomy set (a row of table GastroElement: GastroSetProductId, Ordinal, Name)
 * with the products it offers (GastroSetProducts: rows of GastroElementList with the product's
 * ElementProductId and ProductPrice); the first offered product is the one sold. It is read with
 * its set's product, or taken from a set a station sent with a receipt's line (no product).
 */
public class GastroElement implements GastroElementDef {

	private final DataRecord record;
	private final ProductItem set;
	/**
	 * Stays -1 until a receipt line is saved for the element, and toStruct sends it as it is.
	 */
	private int receiptItemId = -1;

	public GastroElement(DataRecord record, ProductItem set) {
		this.record = record;
		this.set = set;
	}

	public int getOrdinal() {
		return record.getInteger("Ordinal");
	}

	private DataRecord firstProduct() {
		// A record without the list, or with an empty one, offers no product, and then the result
		// is null.
		DataList products = record.hasField("GastroSetProducts") ? record.getList("GastroSetProducts") : null;
		return products == null || products.size() == 0 ? null : (DataRecord) products.get(0);
	}

	@Override
	public Integer getProductId() {
		// No offered product gives a null id, as GastroElementDef allows.
		return firstProduct() == null ? null : firstProduct().getInteger("ElementProductId");
	}

	@Override
	public String getName() {
		return TextCleaner.clean(record.getString("Name"));
	}

	@Override
	public BigDecimal getPrice() {
		// A missing product or a missing price counts as zero.
		return firstProduct() == null || firstProduct().getDecimal("ProductPrice") == null ? BigDecimal.ZERO
				: firstProduct().getDecimal("ProductPrice");
	}

	@Override
	public void setReceiptItemId(int receiptItemId) {
		this.receiptItemId = receiptItemId;
	}

	/**
	 * The element as sent with its set's product: name, ordinal, the offered products and the
	 * receipt line saved for it (-1 for none).
	 */
	public DataStruct toStruct() {
		DataStruct struct = new DataStruct();
		struct.put("name", getName());
		struct.put("Ordinal", getOrdinal());
		// An element taken from a sent set has no set product, so null is sent here.
		struct.put("GastroSetProductId", set == null ? null : set.getProductId());
		// Without the list an empty one is sent, so the key is always present.
		struct.put("GastroSetProducts", record.hasField("GastroSetProducts") ? record.getList("GastroSetProducts")
				: DataConverter.toList(new java.util.ArrayList<DataRecord>()));
		struct.put("ReceiptItemId", receiptItemId);
		return struct;
	}
}
