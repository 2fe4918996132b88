package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A gastronomy set product's elements, in order, with the set's attributes (ProductDescription
 * type 7: the first character "1" fixes the set's price, the third is sent to the stations).
 */
public class GastroSet implements GastroSetDef {

	/** The set's options. */
	public static class Options {
		private boolean fixedPrice;

		/** Whether the set sells at its own price, its elements' prices not made relative to it. */
		public boolean isFixedPrice() {
			return fixedPrice;
		}
	}

	private final List<GastroElement> elements;
	private final Options options = new Options();
	private boolean thirdAttrib;
	private Database database;

	public GastroSet(List<GastroElement> elements) {
		this.elements = elements;
	}

	/**
	 * The set as it is sent (GastroSetElements, FixedPrice, ThirdAttrib).
	 */
	public static GastroSet of(DataRecord sent) {
		List<GastroElement> elements = new ArrayList<GastroElement>();
		// Each key is checked first. A sent record without elements or flags gives an empty set
		// with both flags false.
		if (sent.hasValue("GastroSetElements")) {
			DataList list = sent.getList("GastroSetElements");
			for (int i = 0; i < list.size(); i++) {
				// Elements of a sent set come with no set product.
				elements.add(new GastroElement((DataRecord) list.get(i), null));
			}
		}
		GastroSet set = new GastroSet(elements);
		set.setFirstAttrib(sent.hasValue("FixedPrice") && sent.getBoolean("FixedPrice"));
		set.setThirdAttrib(sent.hasValue("ThirdAttrib") && sent.getBoolean("ThirdAttrib"));
		return set;
	}

	public void setFirstAttrib(boolean value) {
		// The first attribute is the fixed-price flag, kept in options.
		options.fixedPrice = value;
	}

	public void setThirdAttrib(boolean value) {
		thirdAttrib = value;
	}

	@Override
	public List<GastroElementDef> getElements() {
		// A copy, so changing the returned list leaves the set's elements unchanged.
		return new ArrayList<GastroElementDef>(elements);
	}

	@Override
	public Options getOptions() {
		// The same Options object every time, so setFirstAttrib changes what earlier callers see.
		return options;
	}

	@Override
	public void bind(Database database) {
		this.database = database;
	}

	public DataStruct toStruct() {
		List<DataRecord> list = new ArrayList<DataRecord>();
		for (GastroElement element : elements) {
			list.add(element.toStruct());
		}
		DataStruct struct = new DataStruct();
		struct.put("FixedPrice", options.fixedPrice);
		struct.put("ThirdAttrib", thirdAttrib);
		struct.put("GastroSetElements", DataConverter.toList(list));
		return struct;
	}
}
