package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The goods catalogue of the local database: the assortments, measure units and VAT rates the
 * data source stores, kept current by its change events, and the products found by code in the
 * products repository. It is the context's {@link ProductCatalog} (and the provider of its
 * assortment and group views) and, made by {@link CatalogBuilder}, its {@link MainCatalog}. The
 * entries are counted and indexed without the deleted ones.
 */
public class LocalCatalog implements ProductCatalog, AssortmentProvider, GroupProvider, MainCatalog {

	private final ProductLookup products;
	private final CachedList<Assortment> assortments;
	private final CachedList<MeasureUnit> measureUnits;
	private final CachedList<VatRate> vatRates;

	/**
	 * Registers the catalogue's lists as listeners of the data source, which sends them the
	 * stored rows at once.
	 */
	public LocalCatalog(ConfigDataSource source, ProductLookup products, ActivityLogger logger,
			ExecutorService executor) {
		this.products = products;
		// The lists are built before any listener is registered, since the source sends its stored
		// rows as soon as one is added.
		assortments = new CachedList<Assortment>(logger, executor) {
			@Override
			protected Assortment fromRecord(DataRecord record) {
				return new StoredAssortment(record);
			}
		};
		measureUnits = new CachedList<MeasureUnit>(logger, executor) {
			@Override
			protected MeasureUnit fromRecord(DataRecord record) {
				return new StoredMeasureUnit(record);
			}
		};
		vatRates = new CachedList<VatRate>(logger, executor) {
			@Override
			protected VatRate fromRecord(DataRecord record) {
				return new StoredVatRate(record);
			}
		};
		// Each kind of change reaches only its own list.
		source.addListener(new ListListener(DataKind.ASSORTMENT, assortments));
		source.addListener(new ListListener(DataKind.MEASURE_UNIT, measureUnits));
		source.addListener(new ListListener(DataKind.VAT_RATE, vatRates));
	}

	@Override
	public int getAssortmentCount() {
		return count(assortments);
	}

	@Override
	public Assortment getAssortment(int index) {
		return get(assortments, index);
	}

	@Override
	public int getMeasureUnitCount() {
		return count(measureUnits);
	}

	@Override
	public MeasureUnit getMeasureUnit(int index) {
		return get(measureUnits, index);
	}

	@Override
	public int getVatRateCount() {
		return count(vatRates);
	}

	@Override
	public VatRate getVatRate(int index) {
		return get(vatRates, index);
	}

	@Override
	public ConfigScope[] findProductIds(String code) throws IdParseException {
		try {
			// A CategoryStorageException becomes IdParseException, keeping its message and cause.
			return products.getProductsByCode(code);
		} catch (CategoryStorageException ex) {
			throw new IdParseException(ex.getMessage(), ex);
		}
	}

	/**
	 * Applies an assortment change.
	 */
	@Override
	public void handleChange(ChangeEvent2 event) {
		// Only assortments change here; units and VAT rates change only through their listeners.
		assortments.handleChange(event);
	}

	private static int count(CachedList<?> list) {
		// The list stays locked for the whole scan; deleted entries are skipped, so 5 stored with
		// 2 deleted counts 3.
		synchronized (list) {
			int count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (!list.isDeleted(i)) {
					count++;
				}
			}
			return count;
		}
	}

	/**
	 * The entry at the index among those not deleted.
	 */
	private static <T> T get(CachedList<T> list, int index) {
		synchronized (list) {
			int position = 0;
			for (int i = 0; i < list.size(); i++) {
				// The index counts only live entries: with A, deleted B, C, index 1 gives C;
				// position grows only for live entries, after the comparison.
				if (!list.isDeleted(i) && position++ == index) {
					return list.get(i);
				}
			}
			// A negative index, or one not below the live count, ends here.
			throw new IndexOutOfBoundsException("Brak pozycji " + index);
		}
	}

	/**
	 * Hands the changes of one kind on to the list that keeps it.
	 */
	private static class ListListener implements ChangeListener2 {

		private final DataKind kind;
		private final CachedList<?> list;

		ListListener(DataKind kind, CachedList<?> list) {
			this.kind = kind;
			this.list = list;
		}

		@Override
		public DataKind getKind() {
			return kind;
		}

		@Override
		public void onChange(ChangeEvent2 event, boolean remote) {
			// The remote flag is ignored; local and remote changes are applied alike.
			list.handleChange(event);
		}
	}
}
