package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

/**
 * The products of the data source as {@link ProductManager} keeps them, filled and kept current by
 * its listeners: the stored rows of table Product ({@link CacheChangeListener}), and the products
 * of each barcode ({@link StockChangeListener}). Both are filled while the listeners register.
 */
public class ProductCache extends CachedList<DataRecord> {

	private final ConfigDataSource store;
	private final ActivityLogger logger;
	/** The products of each barcode. */
	private final HashMap<String, ArrayList<ConfigScope>> codes = new HashMap<String, ArrayList<ConfigScope>>();

	public ProductCache(ConfigDataSource store, ActivityLogger logger, ExecutorService executor) {
		super(logger, executor);
		this.store = store;
		this.logger = logger;
	}

	@Override
	protected DataRecord fromRecord(DataRecord record) {
		return record;
	}

	/**
	 * Takes the barcodes of a stored product from the data source, or drops those of a removed one.
	 */
	synchronized void handleCodeChange(ChangeEvent2 event) {
		// The product is first dropped from every code's list. A changed product so loses codes it
		// no longer has and is never listed twice from earlier events. Emptied lists stay in the
		// map, and getByCode treats them as a miss.
		for (ArrayList<ConfigScope> products : codes.values()) {
			products.remove(event.getKey());
		}
		// For a removal, dropping the product is all there is to do.
		if (event.getAction() == ChangeEvent2.Action.REMOVED) {
			return;
		}
		try {
			DataRecord product = store.readRecord(event.getKey());
			// An unreadable product (null) or one without Barcodes ends up under no code.
			DataList barcodes = product == null ? null : product.getList("Barcodes");
			for (int i = 0; barcodes != null && i < barcodes.size(); i++) {
				String code = ((DataRecord) barcodes.get(i)).getString("Code");
				if (!codes.containsKey(code)) {
					codes.put(code, new ArrayList<ConfigScope>());
				}
				// A code that appears twice in the product's Barcodes adds the product twice.
				codes.get(code).add(event.getKey());
			}
		} catch (DatabaseException ex) {
			// The product's codes are already dropped, so it stays unfindable by code until its
			// next change event.
			logger.log(Level.SEVERE, "Błąd odczytu kodów towaru " + event.getKey(), ex);
		}
	}

	/**
	 * The products with the barcode.
	 *
	 * @throws CacheMissException the cache knows no product with it
	 */
	public synchronized ConfigScope[] getByCode(String code) throws CacheMissException {
		ArrayList<ConfigScope> products = codes.get(code);
		if (products == null || products.isEmpty()) {
			throw new CacheMissException("Brak w buforze towaru o kodzie: " + code);
		}
		// A new array: changing it does not touch the cache.
		return products.toArray(new ConfigScope[products.size()]);
	}

	/**
	 * The products of the article.
	 *
	 * @throws CacheMissException the cache knows no product of it
	 */
	public synchronized ConfigScope[] getByArticle(int articleId) throws CacheMissException {
		ArrayList<ConfigScope> products = new ArrayList<ConfigScope>();
		for (int i = 0; i < size(); i++) {
			DataRecord product = get(i);
			// Deleted rows and rows without an ArticleId are skipped.
			if (!isDeleted(i) && product.hasValue("ArticleId") && product.getInteger("ArticleId") == articleId) {
				products.add(product.getScope("ProductId"));
			}
		}
		if (products.isEmpty()) {
			throw new CacheMissException("Brak w buforze towarów artykułu: " + articleId);
		}
		return products.toArray(new ConfigScope[products.size()]);
	}

	/**
	 * Finishes the observer: the cache is filled while its listeners register, so there is no
	 * load left to wait for.
	 */
	public void addObserver(ProgressMonitor observer) {
		// A null observer is ignored.
		if (observer != null) {
			observer.finish();
		}
	}
}
