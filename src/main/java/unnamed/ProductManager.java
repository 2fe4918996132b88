/*
 * Implements ProductLookup on top of a ConfigDataSource store. Most operations follow one pattern:
 * build a task object holding this manager and the arguments, run it on a new Thread with a fresh
 * ProgressMonitor from AppContext, block the caller in waitForCompletion, then rethrow the task's
 * error or failure field or return its result. Checked errors are logged and turned into
 * ParameterWriteException or CategoryStorageException, so callers see only those two types. Code
 * lookups can be answered from a ProductCache when cacheMode is ALL, and setListener wires stock
 * and cache change listeners into the store. A few methods call the store directly on the caller's
 * thread, including attributes, external id, article entries, status flags and the two view
 * builders at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pos72db.ArticleEntry;

/**
 * The cache and notification modes are fixed at construction, while the forced flag and the
 * category listener can change later. Each task receives this manager as its first argument, so it
 * can reach the package-visible store, cache and builder methods.
 */
class ProductManager implements ProductLookup {

	/**
	 * This is the backing data source, set by the constructor. The status, attribute, external-id
	 * and view-building methods use it directly.
	 */
	ConfigDataSource store = null;
	/**
	 * When true, lockStatus returns true at once, without reading recipes or starting a lock task.
	 * Only setForced changes it.
	 */
	private boolean forced =false;

	/**
	 * All arguments are stored as given, with no null checks. The store must be non-null for
	 * nearly every method, and the cache must be non-null whenever cacheMode is ALL or a product
	 * table is created.
	 */
	public ProductManager(
			ConfigDataSource store,
			CacheLevel notifyMode,
			ExecutorService executor,
			ProductCache cache,
			CacheLevel cacheMode) {
		this.store = store;
		this.notifyMode = notifyMode;
		this.executor = executor;
		this.cache = cache;
		this.cacheMode = cacheMode;
	}

	ExecutorService executor;
	/**
	 * createProductTable and createProductTableFor call getCategoryView on this field. They
	 * therefore throw a NullPointerException until setListener has been called with a non-null
	 * value.
	 */
	private CategoryRepository2 listener = null;

	// cache towarów
	ProductCache cache = null;

	// listener aktualizacji stanu
	private CacheLevel notifyMode = CacheLevel.ALL;

	// czy stan towaru cachujemy, czy tez bierzemy z magazynu
	private CacheLevel cacheMode = CacheLevel.ALL;

	// listener kategorii
	public void setListener(CategoryRepository2 listener) {
		// The listener is stored before any registration, so it is in place even when notifyMode
		// is NONE. Each call with notifications enabled goes through registerListeners again.
		this.listener = listener;
		if (notifyMode != CacheLevel.NONE) {
			registerListeners();
		}
	}

	/**
	 * Both store listeners are bound to this manager and are added only when cacheMode is not
	 * NONE. With notifyMode ALL but cacheMode NONE, setListener therefore registers nothing.
	 */
	private void registerListeners() {
		if (cacheMode != CacheLevel.NONE) {
			store.addListener(new StockChangeListener(this));
			store.addListener(new CacheChangeListener(this));
		}
	}

	// status kontroli stanu w magazynie
	@Override
	public StockState getStockState() {
		// Delegates to the store on the caller's thread. buildProductView calls this twice to
		// decide whether a stock amount must be read.
		return store.getStockState();
	}

	@Override
	public boolean isActive() {
		return store.isActive();
	}

	@Override
	public Amount readStatus(
			ConfigScope productRef)
			throws ParameterWriteException {
		// Blocks the caller while ReadStatusTask runs on its own thread. The task fields are read
		// only after pm.waitForCompletion returns. Because the catch takes any Exception, a task
		// error, a failing Amounts.of conversion or a monitor failure all end as the same
		// ParameterWriteException, with the original kept only in the SEVERE log.
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			ReadStatusTask task = new ReadStatusTask(this, productRef, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			Amount result = Amounts
					.of(task.result);
			return result;
		} catch (Exception e) {
			AppContext
					.getLogger()
					.log(java.util.logging.Level.SEVERE,
							"Błąd przy odczycie stanu z magazynu", e);
			throw new ParameterWriteException(
					"Wystąpił błąd przy odczycie stanu magazynu");
		}

	}

	@Override
	public boolean hasStatus(
			ConfigScope productRef,
			Amount amount)
			throws ParameterWriteException {
		// First test: the stock read by readStatus must be at least the requested amount. For
		// example, stock 5 against amount 3 gives compareTo >= 0 and returns true without a recipe
		// lookup. Read errors propagate as ParameterWriteException.
		boolean result = readStatus(productRef).compareTo(amount) >= 0;
		if (result) {
			return result;
		}
		// Otherwise the product still counts as available when a recipe template exists for it,
		// looked up with a zero amount. Any non-null RateTable makes the result true, so stock 2
		// against amount 3 still returns true for a product that has a recipe.
		result = readRecipeTemplate(new RecipeRef(productRef,
				Amounts.ZERO), false) != null;
		if (result) {
			return result;
		}
		return result;
	}

	@Override
	public boolean lockStatus(
			ConfigScope productRef,
			Amount amount,
			LockMode lockMode)
			throws ParameterWriteException {
		// Forced mode skips the recipe check and the lock task and reports success.
		if (forced)
			return true;
		// unlocking ends up true for LockMode.YES, and true for LockMode.NO only when a recipe
		// template exists for the product. It stays false for any other mode. The value is passed
		// to LockStatusTask.
		boolean unlocking = false;
		if (lockMode == LockMode.YES)
			unlocking = true;
		else if (lockMode == LockMode.NO) {
			if (readRecipeTemplate(new RecipeRef(productRef,
					Amounts.ZERO), false) != null)
				unlocking = true;
		}
		// The recipe lookup above runs outside this try, so its ParameterWriteException reaches
		// the caller unchanged. Only DatabaseException and TaskException from the lock task are
		// logged and translated.
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			LockStatusTask task = new LockStatusTask(this, productRef, amount,
					unlocking, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			// The task's Boolean result is unboxed, boxed again, then auto-unboxed to the
			// primitive return value.
			Boolean result = new Boolean(task.result.booleanValue());
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Wystąpił błąd przy zapisie blokady ilości towaru", e);
			throw new ParameterWriteException(
					"Wystąpił błąd przy zapisie blokady ilości towaru");
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Wystąpił błąd przy zapisie blokady ilości towaru", e);
			throw new ParameterWriteException(
					"Wystąpił błąd przy zapisie blokady ilości towaru");
		}
	}

	@Override
	public DataRecord readProductRecord(
			ConfigScope productRef)
			throws CategoryStorageException {
		// Same blocking task pattern as readStatus. A database error in task.error is logged at
		// SEVERE and wrapped with a generic message. A lookup failure in task.failure, or a
		// TaskException, keeps its own message and is not logged here.
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			ReadProductTask task = new ReadProductTask(this, productRef, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Wystąpił błąd przy odczycie produktu", e);
			throw new CategoryStorageException(
					"Błąd odczytu towaru", e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		} catch (TaskException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		}
	}

	@Override
	public void setProductActive(
			ConfigScope productRef,
			boolean active)
			throws ParameterWriteException {
		// Runs SetActiveTask and returns nothing on success. Only task.error is examined, so the
		// task reports problems through that field or by a TaskException.
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			SetActiveTask task = new SetActiveTask(this, productRef, active, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext
					.getLogger()
					.log(java.util.logging.Level.SEVERE,
							"Wystąpił błąd przy aktywacji produktu", e);
			throw new ParameterWriteException(
					"Błąd aktywacji towaru", e);
		} catch (TaskException e) {
			throw new ParameterWriteException(
					e.getMessage(), e);
		}
	}

	@Override
	public String readKit(
			ConfigScope productRef)
			throws ParameterWriteException {
		// Returns task.result from ReadKitTask unchanged. Database errors are logged;
		// TaskException messages are passed on without logging.
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			ReadKitTask task = new ReadKitTask(this, productRef, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			String result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext
					.getLogger()
					.log(java.util.logging.Level.SEVERE,
							"Wystąpił błąd przy odczycie kompletu dla produktu",
							e);
			throw new ParameterWriteException(
					"Błąd odczytu kompletu dla produktu", e);
		} catch (TaskException e) {
			throw new ParameterWriteException(
					e.getMessage(), e);
		}
	}

	@Override
	public ArrayList<ArticleEntry> readProductsForArticle(
			int articleId) throws Exception {
		// Reads straight from the store on the caller's thread, with no progress monitor and no
		// exception translation. Whatever the store throws reaches the caller through the throws
		// Exception clause.
		return store.readEntriesByArticle(articleId);
	}

	@Override
	public List<ProductView> readProductsByIds(
			List<CartItem> list)
			throws CategoryStorageException {

		// Collects the ref of each cart item in list order, duplicates included, so the task gets
		// one ref per cart item. An empty list gives the task an empty ref list.
		List<ConfigScope> productRefs = new ArrayList<ConfigScope>();
		for (CartItem cartItem : list)
			productRefs.add(cartItem.getRef());
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			ReadProductsByIdsTask task = new ReadProductsByIdsTask(this,
					productRefs, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			// Database errors are checked before lookup failures, as in the other read methods.
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			List<ProductView> result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Wystąpił błąd przy odczycie produktu", e);
			throw new CategoryStorageException(
					"Błąd odczytu towaru", e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		} catch (TaskException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		}
	}

	@Override
	public ProductView readProductItem(
			ConfigScope productRef)
			throws CategoryStorageException {
		try {
			// Same error mapping as readProductRecord, but the task returns a ProductView for a
			// single ref.
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			ReadProductItemTask task = new ReadProductItemTask(this,
					productRef, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			ProductView result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Wystąpił błąd przy odczycie produktu", e);
			throw new CategoryStorageException(
					"Błąd odczytu towaru", e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		} catch (TaskException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		}
	}

	@Override
	public ProductView readProductByCode(String code)
			throws CategoryStorageException {
		try {
			// Unlike getProductsByCode, this never consults the cache. The code always goes to
			// ReadProductByCodeTask.
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			ReadProductByCodeTask task = new ReadProductByCodeTask(this, code, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			ProductView result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Wystąpił błąd przy odczycie produktu", e);
			throw new CategoryStorageException(
					"Błąd odczytu towaru", e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		} catch (TaskException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		}
	}

	@Override
	public void saveProduct(
			ProductEditor editor)
			throws ParameterWriteException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			// The editor's record is converted before saving only when the fleet flag is on and
			// the fleet-code option is not switched off. In that case the record returned by
			// DataConverter.convert, built with SaveFleetCode set to true, replaces dr for the
			// task.
			DataRecord dr = editor.getRecord();
			if (AppFlags.isFleetEnabled()
					&& !AppSettings.getGeneral().isFleetCodeOff()) {
				// tylko jeśli nie jest wyłączona opcja kodu floty
				DataStruct settings = new DataStruct();
				settings.put("SaveFleetCode", true);
				dr = DataConverter.convert(dr, settings);
			}

			SaveProductTask task = new SaveProductTask(this, dr, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			// The product id from the task result is copied into the editor before the error
			// fields are checked. The editor can therefore receive a new id even when the save
			// then throws. An id is applied only when the field exists and its scope is non-null
			// and non-empty.
			DataRecord productRecord = task.result;

			if (productRecord != null && productRecord.hasField("ProductId")) {
				ConfigScope pid = productRecord.getScope("ProductId");
				if (pid != null && !pid.isEmpty()) {
					editor.setProductId(pid);
				}
			}

			// task.error is checked before task.dataError. editor.setRecord runs only when neither
			// is set, and gets the same task.result read above. Database and data errors are
			// logged and rethrown with the original message appended to the fixed prefix.
			if (task.error != null)
				throw task.error;
			if (task.dataError != null)
				throw task.dataError;
			editor.setRecord(task.result);
		} catch (DatabaseException e) {
			AppContext
					.getLogger()
					.log(java.util.logging.Level.SEVERE,
							"Wystąpił błąd przy zapisie produktu", e);
			throw new ParameterWriteException(
					"Błąd podczas zapisu produktu: " + e.getMessage(), e);
		} catch (DataException e) {
			AppContext
					.getLogger()
					.log(java.util.logging.Level.SEVERE,
							"Wystąpił błąd przy zapisie produktu", e);
			throw new ParameterWriteException(
					"Błąd podczas zapisu produktu: " + e.getMessage(), e);
		} catch (ProductLookupException e) {
			throw new ParameterWriteException(
					e.getMessage(), e);
		} catch (TaskException e) {
			throw new ParameterWriteException(
					e.getMessage(), e);
		}
	}

	@Override
	public void savePrintLabelProducts(
			HashSet<ConfigScope> set)
			throws ParameterWriteException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();

			// The caller's set is handed to SavePrintLabelTask as is. The bracketed tag in the log
			// text and the exception text marks this path.
			SavePrintLabelTask task = new SavePrintLabelTask(this, set, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext
					.getLogger()
					.log(java.util.logging.Level.SEVERE,
							"[writeProductsPrintLabel] Wystąpił błąd przy zapisie produktu",
							e);
			throw new ParameterWriteException(
					"[writeProductsPrintLabel] Błąd podczas zapisu produktu: "
							+ e.getMessage(), e);
		} catch (TaskException e) {
			throw new ParameterWriteException(
					e.getMessage(), e);
		}

	}

	// Odczyt towarów, dla których nie wykonano wydruku etykiety.
	@Override
	public HashSet<ConfigScope> readProductsWithoutPrintLabel()
			throws ParameterWriteException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();

			// Only task.error is checked for this task. The returned set is task.result without
			// further processing.
			ReadNoPrintLabelTask task = new ReadNoPrintLabelTask(this, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;

			HashSet<ConfigScope> result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext
					.getLogger()
					.log(java.util.logging.Level.SEVERE,
							"[readProductsNotPrintLabel] Wystąpił błąd przy zapisie produktu",
							e);
			throw new ParameterWriteException(
					"[readProductsNotPrintLabel] Błąd podczas zapisu produktu: "
							+ e.getMessage(), e);
		} catch (TaskException e) {
			throw new ParameterWriteException(
					e.getMessage(), e);
		}

	}

	/**
	 * Runs FindByCodeTask and returns a new array holding copy() of each found ref, in the task's
	 * order. Zero matches give a zero-length array. This path is reached from getProductsByCode on
	 * a cache miss or when caching is not ALL.
	 */
	private ConfigScope[] findProductsByCode(
			String code)
			throws CategoryStorageException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			FindByCodeTask task = new FindByCodeTask(this, code, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			ConfigScope[] result = task.result;
			ConfigScope[] productRefs = new ConfigScope[result.length];
			for (int i = 0; i < result.length; i++) {
				productRefs[i] = result[i].copy();
			}
			return productRefs;
		} catch (
				DatabaseException e) {
			// A database error becomes the localized "no product with this code" text plus the
			// code, and is logged only at FINE. When the UI option to hide unknown products is
			// set, the message for the exception is replaced with a fixed Polish text without the
			// code. The log still keeps the code.
			String msg = MessagesBundle
					.getInstance()
					.getString("TProductManager.Nie_ma_towaru_o_kodzie")
					+ ": " + code;
			AppContext.getLogger().log(Level.FINE, msg);
			if (AppSettings.getUi().isHideUnknownProducts()) {
				msg = "Nie znaleziono towaru! Odłóż towar lub poproś o pomoc kogoś z obsługi.";
			}
			throw new CategoryStorageException(msg, e);
		} catch (
				ProductLookupException e) {
			throw new CategoryStorageException(e.getMessage(), e);
		} catch (
				TaskException e) {
			// A TaskException gets the same localized text with the code, but no cause is attached
			// to the new exception.
			AppContext.getLogger().log(
					java.util.logging.Level.FINE,
					"Nie ma w bazie produktu o kodzie: " + code);
			throw new CategoryStorageException(
					MessagesBundle
							.getInstance()
							.getString("TProductManager.Nie_ma_towaru_o_kodzie")
							+ ": " + code);
		}
	}

	/**
	 * Same flow, copying and hide-unknown handling as findProductsByCode. Here both codes and the
	 * in-work flag go to FindByRangeTask. No code is appended to its messages, so a TaskException
	 * yields the localized text followed by ": ".
	 */
	private ConfigScope[] findProductsByRange(
			String productCode1,
			String productCode2,
			boolean isInWork) throws CategoryStorageException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			FindByRangeTask task = new FindByRangeTask(this, productCode1, productCode2, isInWork, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			ConfigScope[] result = task.result;
			ConfigScope[] productRefs = new ConfigScope[result.length];
			for (int i = 0; i < result.length; i++) {
				productRefs[i] = result[i].copy();
			}
			return productRefs;
		} catch (DatabaseException e) {
			String msg = MessagesBundle.getInstance().getString("TProductManager.Nie_ma_towaru_o_kodzie");
			AppContext.getLogger().log(Level.FINE, msg);
			if (AppSettings.getUi().isHideUnknownProducts()) {
				msg = "Nie znaleziono towaru! Odłóż towar lub poproś o pomoc kogoś z obsługi.";
			}
			throw new CategoryStorageException(msg, e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(e.getMessage(), e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.FINE,
					"Nie ma w bazie produktu o kodzie: ");
			throw new CategoryStorageException(
					MessagesBundle
							.getInstance()
							.getString("TProductManager.Nie_ma_towaru_o_kodzie")
							+ ": ");
		}
	}

	/**
	 * Same as the range search, except that a DatabaseException message is never replaced by the
	 * hide-unknown-products text.
	 */
	private ConfigScope[] findProductsByParams(
			DateFormatter typeProfile,
			DateFormatter expiryProfile)
			throws CategoryStorageException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			FindByParamsTask task = new FindByParamsTask(this, typeProfile, expiryProfile, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			ConfigScope[] result = task.result;
			ConfigScope[] productRefs = new ConfigScope[result.length];
			for (int i = 0; i < result.length; i++) {
				productRefs[i] = result[i].copy();
			}
			return productRefs;
		} catch (DatabaseException e) {
			String msg = MessagesBundle.getInstance().getString("TProductManager.Nie_ma_towaru_o_kodzie");
			AppContext.getLogger().log(Level.FINE, msg);
			throw new CategoryStorageException(msg, e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(e.getMessage(), e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.FINE,
					"Nie ma w bazie produktów o podanych parametrach");
			throw new CategoryStorageException(
					MessagesBundle
							.getInstance()
							.getString("TProductManager.Nie_ma_towaru_o_kodzie")
							+ ": ");
		}
	}

	/**
	 * Returns task.result as the task produced it, without checking task.error and without copying
	 * elements. Only a TaskException is caught; it is logged at FINE and turned into an empty
	 * array, so this method declares no checked exception.
	 */
	private ConfigScope[] findProductsByArticleListener(Integer articleId) {
		try {
			ProgressMonitor pm = AppContext.createProgressMonitor();
			FindByArticleListenerTask task = new FindByArticleListenerTask(this,articleId, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			ConfigScope[] result = task.result;
			return result;
			
		} catch (TaskException e) {
			AppContext.getLogger()
					.log(java.util.logging.Level.FINE,
							"Błąd listenera przy odczycie produktów w oparciu o articleId  :"+articleId);
			return new ConfigScope[] {};
		}
	}

	@Override
	public ConfigScope[] getProductsByCode(
			String code)
			throws CategoryStorageException {
		ConfigScope[] result;
		// With cacheMode ALL the cache answers first, and only a CacheMissException falls back to
		// the database search. A code found in the cache returns without starting any thread. Any
		// other mode always searches the database. Cache results are returned as the cache gives
		// them, while database results come back as copies.
		if (cacheMode == CacheLevel.ALL) {
			try {
				result = cache.getByCode(code);
			} catch (CacheMissException e) {
				AppContext.getLogger().log(
						java.util.logging.Level.FINE,
						"Nie ma w buforze produktu o kodzie: " + code);
				result = findProductsByCode(code);
			}
		} else {
			result = findProductsByCode(code);
		}
		return result;
	}

	@Override
	public ConfigScope[] getProductsByArticle(int articleId) {	
		// The empty array is the answer on a cache miss. With cacheMode ALL there is no database
		// fallback here, unlike getProductsByCode. Other modes use the article listener task and
		// never touch the cache.
		ConfigScope[] result = new ConfigScope[] {};

		if (cacheMode == CacheLevel.ALL) {
			try {
				result = cache.getByArticle(articleId);
			} catch (CacheMissException e) {
				AppContext.getLogger().log(
						java.util.logging.Level.FINE,
						"Nie ma w buforze produktów o artykule: " + articleId);
			}
		} else {
			result = findProductsByArticleListener(articleId);
		}
		return result;

	}

	@Override
	public ConfigScope[] findProductsByRangePublic(
			String productCode1,
			String productCode2,
			boolean isInWork)
			throws CategoryStorageException {
		ConfigScope[] result;
		// This is the public entry to the range search, and it never consults the cache.
		result = findProductsByRange(productCode1, productCode2, isInWork);
		return result;
	}

	@Override
	public ConfigScope[] findProducts(
			DateFormatter typeProfile,
			DateFormatter expiryProfile)
			throws CategoryStorageException {
		ConfigScope[] result;
		result = findProductsByParams(typeProfile,expiryProfile);
		return result;
	}

	@Override
	public HashMap<String, Amount> getStatusesBySerialNumbers(
			String[] barcodes)
			throws CategoryStorageException {
		// Messages list every requested serial number via Arrays.toString, for example "[A1, B2]".
		// A null array prints as "null". Lookup failures keep the task's own message.
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			StatusesBySerialTask task = new StatusesBySerialTask(this, barcodes,
					pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			HashMap<String, Amount> result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.FINE,
					"Nie ma w bazie towaru o numerze seryjnym: " + Arrays.toString(barcodes));
			throw new CategoryStorageException(
					"Nie ma towaru o numerze seryjnym: " + Arrays.toString(barcodes), e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.FINE,
					"Nie ma w bazie produktu o numerze seryjnym: " + Arrays.toString(barcodes));
			throw new CategoryStorageException(
					"Nie ma towaru o numerze seryjnym: " + Arrays.toString(barcodes));
		}
	}

	@Override
	public DataRecord[] getProductsBySerialNumber(
			String sn)
			throws CategoryStorageException {
		// Same blocking pattern for a single serial number, returning the task's array of matching
		// records. Both database and task errors are logged at FINE only.
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			FindBySerialTask task = new FindBySerialTask(this, sn, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			DataRecord[] result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.FINE,
					"Nie ma w bazie towaru o numerze seryjnym: " + sn);
			throw new CategoryStorageException(
					"Nie ma towaru o numerze seryjnym: " + sn, e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.FINE,
					"Nie ma w bazie produktu o numerze seryjnym: " + sn);
			throw new CategoryStorageException(
					"Nie ma towaru o numerze seryjnym: " + sn);
		}
	}

	@Override
	public HashMap<String, DataList> getBatchesForProducts(
			ConfigScope[] productRefs)
			throws CategoryStorageException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			// The task maps a String key to a DataList of batches. Database and task errors carry
			// a fixed message that does not name any product; only the database error keeps its
			// cause.
			BatchesTask task = new BatchesTask(this, productRefs, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			if (task.failure != null)
				throw task.failure;
			HashMap<String, DataList> result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.FINE, "Nie ma partii dla towaru: ");
			throw new CategoryStorageException(
					"Nie ma partii dla towaru: ", e);
		} catch (ProductLookupException e) {
			throw new CategoryStorageException(
					e.getMessage(), e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.FINE, "Nie ma partii dla towaru: ");
			throw new CategoryStorageException(
					"Nie ma partii dla towaru: ");
		}
	}

	@Override
	public void deleteProduct(
			final ConfigScope productRef)
			throws ParameterWriteException {
		// Both error kinds are logged at SEVERE and rethrown with the same message and an empty
		// second argument.
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			DeleteProductTask task = new DeleteProductTask(this, productRef, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Błąd podczas usuwania produktu", e);
			throw new ParameterWriteException(
					"Błąd podczas usuwania produktu", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Błąd podczas usuwania produktu", e);
			throw new ParameterWriteException(
					"Błąd podczas usuwania produktu", "", e);
		}

	}

	@Override
	public ProductListSource createProductTable() {
		// Builds a product table over the shared cache, with stock, price and unit settings read
		// from AppConfig at call time. It differs from createProductTableFor only in the last
		// flag, which is fixed to false here.
		return GroupViews.create(cache, AppConfig.getStockSettings(),
				AppConfig.getPriceSettings(), listener.getCategoryView(),
				AppConfig.getUnitSettings(), AppContext.getLogger(), false, false);
	}

	@Override
	public ProductListSource createProductTableFor(boolean forEdit) {
		return GroupViews.create(cache, AppConfig.getStockSettings(),
				AppConfig.getPriceSettings(), listener.getCategoryView(),
				AppConfig.getUnitSettings(), AppContext.getLogger(), false, forEdit);
	}

	@Override
	public boolean isProductAvailable() {
		// Asks the store whether the PRODUCT data kind is enabled, on the caller's thread.
		return store.isEnabled(DataKind.PRODUCT);
	}

	@SneakyThrows
	private DataRecord findProductRecord(final ConfigScope productRef) {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();

			// The single ref is wrapped in a one-element array to match the FindRecordTask
			// constructor. The task result is a single DataRecord.
			ConfigScope[] pRefs = new ConfigScope[1];
			pRefs[0] = productRef;
			FindRecordTask task = new FindRecordTask(this, pRefs, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
			throw new ParameterWriteException(
					"Brak produktu w bazie", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
			throw new ParameterWriteException(
					"Brak produktu w bazie", "", e);
		}
	}

	/**
	 * Like findProductRecord, but calendarDate goes to ReadScopedTask and the checked exception is
	 * declared normally.
	 */
	private DataRecord readProductWithScope(final ConfigScope productRef, DateFormatter calendarDate) throws ParameterWriteException {
		try {
			ProgressMonitor pm = AppContext.createProgressMonitor();
			ReadScopedTask task = new ReadScopedTask(this, productRef, pm, calendarDate);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			DataRecord result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
			throw new ParameterWriteException("Brak produktu w bazie", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
			throw new ParameterWriteException("Brak produktu w bazie", "", e);
		}
	}

	@Override
	public DataRecord getProductRecord(final ConfigScope productRef) {
		DataRecord result = findProductRecord(productRef);
		return result;
	}

	@Override
	public DataRecord getProductRecordScoped(final ConfigScope productRef, DateFormatter calendarDate) throws ParameterWriteException {
		DataRecord result = readProductWithScope(productRef,calendarDate);
		return result;
	}

	@Override
	public DataRecord getSingleProductRecord(final ConfigScope productRef) throws ParameterWriteException {
		// Reads through the array-based readProductRecords and returns the first record. A
		// zero-length result would raise ArrayIndexOutOfBoundsException instead of a
		// ParameterWriteException.
		ConfigScope[] productRefs = new ConfigScope[1];
		productRefs[0] = productRef;
		DataRecord[] records = readProductRecords(productRefs);
		return records[0];
	}
	
	/**
	 * Shared by getSingleProductRecord and getProductRecords; it returns the task's array as is.
	 * Both error kinds are reported as a missing product.
	 */
	private DataRecord[] readProductRecords(ConfigScope[] productRefs) throws ParameterWriteException {
		try {
			ProgressMonitor pm = AppContext.createProgressMonitor();
			ReadRecordsTask task = new ReadRecordsTask(this, productRefs, pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			DataRecord[] records = task.result;
			return records;
		} catch (DatabaseException e) {
		    AppContext.getLogger().log(java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
		    throw new ParameterWriteException("Brak produktu w bazie", "", e);
		} catch (TaskException e) {
		    AppContext.getLogger().log(java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
		    throw new ParameterWriteException("Brak produktu w bazie", "", e);
		}
	}

	@Override
	public void registerObserver(ProgressMonitor observer) {
		// With any cache mode other than NONE the observer is handed to the cache. With cacheMode
		// NONE a non-null observer is finished immediately instead of being registered, so code
		// waiting on it returns. A null observer is ignored in that branch, but would be passed to
		// addObserver in the first branch.
		if (cacheMode != CacheLevel.NONE) {
			cache.addObserver(observer);
		} else if (observer != null) {
			observer.finish();
		}
	}

	@Override
	public boolean isStockReady() {
		return store.isReady();
	}

	@Override
	public RecipeList readRecipeTemplateList(
			ArrayList<RecipeRef> recipeRefList,
			boolean z)
			throws ParameterWriteException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			// Runs RecipeListTask for the whole ref list. A database error is reported with the
			// recipe-list message, while a TaskException is reported as a missing product.
			RecipeListTask task = new RecipeListTask(this, recipeRefList, pm, false);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			RecipeList result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Błąd przy odczycie listy zworców receptur do drukfiska", e);
			throw new ParameterWriteException(
					"Błąd przy odczycie listy zworców receptur do drukfiska", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
			throw new ParameterWriteException(
					"Brak produktu w bazie", "", e);
		}

	}

	@Override
	public RateTable readRecipeTemplate(
			RecipeRef recipeRef,
			boolean z)
			throws ParameterWriteException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			// The z flag is passed through to RecipeTemplateTask. hasStatus and lockStatus call
			// this with a zero-amount RecipeRef and false, and treat a null RateTable as no
			// recipe.
			RecipeTemplateTask task = new RecipeTemplateTask(this, recipeRef, pm, z);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			RateTable result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Błąd przy odczycie listy wzorców receptur do drukfiska", e);
			throw new ParameterWriteException(
					"Błąd przy odczycie listy wzorców receptur do drukfiska", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
			throw new ParameterWriteException(
					"Brak produktu w bazie", "", e);
		}

	}

	@Override
	public RateTable readRecipeTemplateWithList(
			RecipeRef recipeRef,
			ArrayList<RecipeRef> recipeRefList,
			boolean z)
			throws ParameterWriteException {
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			// Same as readRecipeTemplate, but RecipeTemplateListTask also receives the ref list.
			RecipeTemplateListTask task = new RecipeTemplateListTask(this, recipeRef, recipeRefList, pm, false);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;
			RateTable result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Błąd przy odczycie listy wzorców receptur do drukfiska", e);
			throw new ParameterWriteException(
					"Błąd przy odczycie listy wzorców receptur do drukfiska", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE, "Brak produktu w bazie", e);
			throw new ParameterWriteException(
					"Brak produktu w bazie", "", e);
		}

	}

	@Override
	public ConfigScope findProductIdByExternalId(
			String externalId)
			throws ParameterWriteException {
		// Runs on the caller's thread. Catching Throwable means runtime exceptions and errors from
		// the store also come back as ParameterWriteException, logged at SEVERE with their own
		// message.
		try {
			return store.findIdByExternalId(externalId);
		} catch (Throwable e) {
			AppContext.getLogger().log(java.util.logging.Level.SEVERE,
					"[readProductIdByExtId] " + e.getMessage(), e);
			throw new ParameterWriteException(
					"Błąd przy odczycie id towaru dla podanego ExternalId", "", e);
		}
	}

	@Override
	public void setForced(boolean forced) {
		this.forced =forced;
	}

	@Override
	public DataRecord[] getProductRecords(
			ConfigScope[] productRefs)
			throws ParameterWriteException {
		return readProductRecords(productRefs);
	}

	@Override
	public HashMap<Integer, DataRecord>  getProductRecordsById(
			ConfigScope[] productRefs)  throws ParameterWriteException{
		try {
			ProgressMonitor pm = AppContext
					.createProgressMonitor();
			// The map is keyed by Integer as the task builds it, and only task.error is checked.
			RecordsByIdTask task = new RecordsByIdTask(this, productRefs,
					pm);
			new Thread(task).start();
			pm.waitForCompletion();
			if (task.error != null)
				throw task.error;

			HashMap<Integer, DataRecord>  result = task.result;
			return result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Brak produktu w bazie", e);
			throw new ParameterWriteException(
					"Brak produktu w bazie", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(
					java.util.logging.Level.SEVERE,
					"Brak produktu w bazie", e);
			throw new ParameterWriteException(
					"Brak produktu w bazie", "", e);
		}
	}


	  @Override
	    public DataRecord getBatchProfile(int batchId) throws CategoryStorageException {
	        try {
	            ProgressMonitor pm = AppContext
	                    .createProgressMonitor();
	            // Reads one batch profile by id. Database and task errors are logged at FINE with
	            // the id, and only the database error keeps its cause.
	            BatchProfileTask task = new BatchProfileTask(this,batchId, pm);
	            new Thread(task).start();
	            pm.waitForCompletion();
	            if (task.error != null)
	                throw task.error;
	            if (task.failure != null)
	                throw task.failure;
	            DataRecord x = task.result;
	            return x;
	        } catch (DatabaseException e) {
	            AppContext.getLogger().log(
	                    java.util.logging.Level.FINE, "Nie ma profilów parti dla id: " +batchId);
	            throw new CategoryStorageException(
	                    "Nie ma profilów parti dla id: " +batchId, e);
	        } catch (ProductLookupException e) {
	            throw new CategoryStorageException(
	                    e.getMessage(), e);
	        } catch (TaskException e) {
	            AppContext.getLogger().log(
	                    java.util.logging.Level.FINE, "Nie ma profilów parti dla id: " +batchId);
	            throw new CategoryStorageException(
	                    "Nie ma profilów parti dla id: " +batchId);
	        }
	    }


	@Override
	public ArrayList<DataRecord> readProductRecordList(
			ConfigScope[] listRefs,
			boolean isLocation,
			boolean isReplace)
				throws ParameterWriteException {
			try {
				ProgressMonitor pm = AppContext.createProgressMonitor();
				// isLocation and isReplace are passed to RecordListTask unchanged. Database errors
				// are logged at SEVERE before wrapping; lookup and task failures keep their own
				// message.
				RecordListTask task = new RecordListTask(this, listRefs, pm, isLocation, isReplace);
				new Thread(task).start();
				pm.waitForCompletion();
				if (task.error != null)
					throw task.error;
				if (task.failure != null)
					throw task.failure;
				ArrayList<DataRecord> records = task.result;
				return records;
			} catch (DatabaseException e) {
				AppContext.getLogger().log(java.util.logging.Level.SEVERE,"Wystąpił błąd przy odczycie produktu", e);
				throw new ParameterWriteException("Błąd odczytu towaru", e);
			} catch (ProductLookupException e) {
				throw new ParameterWriteException(e.getMessage(), e);
			} catch (TaskException e) {
				throw new ParameterWriteException(e.getMessage(), e);
			}
		}

	@Override
	public HashMap<String, String> readProductAttributes(
			int productId)
				throws ParameterWriteException {
		try
		{
			// Direct store call on the caller's thread. Only a DatabaseException is translated,
			// and it is not logged.
			return store.readAttributes(productId);
		}
		catch(DatabaseException e)
		{
			throw new ParameterWriteException(e.getMessage(), e);
		}
	}

	@Override
	public void writeProductAttributes(
			int productId,
			HashMap<String, String> attrs) throws ParameterWriteException {
		try
		{
			// Writes the given map through the store on the caller's thread, with the same
			// unlogged DatabaseException translation as the read.
			store.writeAttributes(productId, attrs);
		}
		catch(DatabaseException e)
		{
			throw new ParameterWriteException(e.getMessage(), e);
		}
	}

	/**
	 * Builds a display view straight from the store on the calling thread. It reads the product
	 * record, then the unit record named by UnitNameId. When stock control is YES or INFO it also
	 * reads the current amount through readStatus, which itself starts and waits for a
	 * ReadStatusTask; otherwise the amount stays zero.
	 */
	final ProductView buildProductView(ConfigScope productRef) throws Exception {
		DataRecord productRecord = store.readRecord(productRef);
		MeasureUnit u = MeasureUnitFactory.fromRecord(store.read(productRecord.getScope("UnitNameId")));
		boolean stockState = getStockState() == StockState.YES
				|| getStockState() == StockState.INFO;
		Amount amount = Amounts.ZERO;
		if (stockState) {
			amount = readStatus(productRef);
		}

		// For each category entry, the category named by Cat is read, and every item whose ref
		// compares equal to CatVal adds a pair of item name and category code. For example, two
		// entries that each match one item give two pairs, and an entry whose value is not among
		// its category's items adds nothing.
		DataList categoryValues = productRecord.getList("Categories");
		ArrayList<String[]> list = new ArrayList<String[]>();
		for (int i = 0; i < categoryValues.size(); i++) {
			ConfigScope categoryValueRef = ((DataRecord) categoryValues.get(i)).getScope("CatVal");
			ConfigScope categoryRef = ((DataRecord) categoryValues.get(i)).getScope("Cat");
			Category category = CategoryViews.fromRecord(store.readCategory(categoryRef));
			for (int j = 0; j < category.size(); j++) {
				if (category.getItem(j).getRef().compareTo(categoryValueRef) == 0) {
					list.add(new String[] { category.getItem(j).getName(), category.getCode() });
				}
			}
		}

		// The last argument is the current time formatted with the application's label format.
		ProductView pvb = GroupViews.create(productRecord, stockState, amount, u, list,
				AppConfig.getLocale(), AppFlags.getLabelFormat().format(Clock.now()));
		return pvb;
	}
	
	@SuppressWarnings("unused")
	List<ProductView> buildProductViews(List<ConfigScope> itemOrdinals) {
		RecordCursor en = null;
		List<ProductView> views = new ArrayList<ProductView>();
		try {
			en = store.readRecords(itemOrdinals);
			while (en.next()) {
				DataRecord record = en.getRecord();
				ProductViewBuilder product = new ProductViewBuilder();
				product.setId(AppContext.getIdConverter().toScope(DataConverter.toInteger(record.getValue("ProductId"))));
				product.setName(record.getString("Name"));
				product.setBarcode(record.getString("Barcode"));
				views.add(product);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return views;
		} finally {
			if (en != null)
				en.close();
		}
		return views;
	}
}
