/*
 * Adapts a local MiniMarketStorage to the point-of-sale program's database interfaces, covering
 * categories, assortments, measure units, VAT rates, barcode and card formats, discount levels,
 * customers and warehouse documents. Most operations build a task around the storage and a
 * progress monitor, start it on a fresh thread and block on the monitor until it finishes. They
 * then rethrow any error the task recorded and return its result. Some lookups try the inherited
 * in-memory catalog first and reach the storage only on a miss, while the PosDatabase part hands
 * out gateways set after construction or runs SQL directly on the storage connection. The static
 * configurations must be set before createInstance, mainCatalog and resultCache stay null until
 * initialize runs, and shutdown closes the storage and the shared executor.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;
import pl.com.galnolix.pos72db.BarcodeFormatMatch;
import pl.com.galnolix.pos72db.CampaignLine;
import pl.com.galnolix.pos72db.DocumentIdResolver;
import pl.com.galnolix.pos72db.ProductReference;

public class ThreadedMiniMarketDatabase extends AppContext implements
		DocumentDao, PosDatabase, DocumentDatabase, PosDatabase.RecordStore {

	/**
	 * Stays null until initialize creates it with the logger and the executor; getCatalogView
	 * passes it to CatalogFactory.createView, so calling that earlier hands on null.
	 */
	MainCatalog mainCatalog = null;
	/**
	 * Created in initialize next to mainCatalog and given the same single-thread executor.
	 */
	ResultCache resultCache = null;

	/**
	 * Assigned in the constructor only after MiniMarketStorage.create has succeeded, so it is
	 * still null if the storage cannot be created; most catch blocks below log through it before
	 * rethrowing.
	 */
	private ActivityLogger logger = null;
	/**
	 * The storage that every task, listener and direct SQL call in this class works on; created
	 * once in the constructor from the three static configurations and closed by shutdown.
	 */
	private MiniMarketStorage database = null;
	/**
	 * One worker thread, created with the object, handed to ResultCache and the main catalog in
	 * initialize and stopped in shutdown; the per-call tasks below do not use it and each start
	 * their own Thread instead.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Static, so one set of configurations holds for every instance built afterwards: the
	 * constructor reads all three, and resolveDocumentId opens connections from mainConfig
	 * directly.
	 */
	static DatabaseConfig mainConfig;
	static DatabaseConfig backupConfig;
	static DatabaseConfig ioConfig;

	/**
	 * Sets the main, backup and import/export database configurations, before createInstance.
	 */
	public static void setConfigs(DatabaseConfig main, DatabaseConfig backup, DatabaseConfig io) {
		// Only stores the references; nothing is checked or opened until the constructor passes
		// them to MiniMarketStorage.create.
		mainConfig = main;
		backupConfig = backup;
		ioConfig = io;
	}

	/**
	 * Runs the deletion on a new thread and blocks the caller on the monitor until the task
	 * reports completion. The task keeps its failure in databaseError instead of throwing it,
	 * since an exception raised on the worker thread would never reach this caller. A
	 * DatabaseException, whether the stored one or one raised here, and a TaskException are each
	 * logged and rethrown as a fresh DatabaseException wrapping the original.
	 */
	@Override
	public void deleteCategory(ConfigScope categoryId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			DeleteLocalCategoryTask task = new DeleteLocalCategoryTask(database,
					categoryId, monitor);

			new Thread(task).start();
			// The task's fields are read only after this returns; reading them earlier would race
			// the worker thread and could see neither result nor error.
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_usuwania_kategorii"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_kategorii"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_usuwania_kategorii"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_kategorii"), e);
		}
	}

	/**
	 * Served from the inherited category catalogue on the calling thread, without a task or a
	 * wait.
	 */
	@Override
	public ProductFormView getProductForms() {
		return categoryCatalog().getProductForms();
	}

	/**
	 * Fixed answers: the local categories are reported as writable and not shared.
	 */
	@Override
	public boolean isCategoryReadOnly() {
		return false;
	}

	@Override
	public boolean isCategoryShared() {
		return false;
	}

	/**
	 * Read straight from the category catalogue on the calling thread; its ParameterWriteException
	 * becomes a DatabaseException with the same message, while CategoryStorageException passes
	 * through unchanged.
	 */
	@Override
	public Category getCategory(ConfigScope categoryId)
			throws DatabaseException, CategoryStorageException {
		try {
			return categoryCatalog().getCategory(categoryId);
		} catch (ParameterWriteException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Sends the category's record to the storage and, on success, applies the record the task
	 * returned back onto the category, so the caller's object ends up holding what the storage
	 * returned. A DataException from building or applying the record is logged and wrapped like
	 * the other failures.
	 */
	@Override
	public void saveCategory(Category category) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SaveLocalCategoryTask task = new SaveLocalCategoryTask(database,
					category.toRecord(), monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
			
			// Not reached when the task recorded an error, so a failed save never applies a record
			// to the category.
			category.setRecord(task.result);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), e);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), e);
		}
	}

	/**
	 * Same flow as saveCategory, for an assortment: its record goes out, the returned record comes
	 * back through setRecord, and every failure surfaces as a DatabaseException under the
	 * assortment save key.
	 */
	@Override
	public void saveAssortment(Assortment assortment) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SaveAssortmentTask task = new SaveAssortmentTask(database,
					assortment.toRecord(), monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			assortment.setRecord(task.result);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), e);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), e);
		}
	}

	/**
	 * Same wait-then-check flow as deleteCategory; there is no result, so success is simply
	 * returning without an exception.
	 */
	@Override
	public void deleteAssortment(ConfigScope assortmentId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			DeleteAssortmentTask task = new DeleteAssortmentTask(database,
					assortmentId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_usuwania_asortymentu"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_asortymentu"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_usuwania_asortymentu"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_asortymentu"), e);
		}
	}

	/**
	 * Lists every stored assortment through a task, then on the calling thread drains the task's
	 * record cursor into a list, closes it and converts each record with GroupViews.toAssortment.
	 * Failures map by type: IdParseException, DatabaseException and TaskException become
	 * DatabaseException, while a DataException becomes CategoryStorageException.
	 */
	@Override
	public Assortment[] getAssortments() throws DatabaseException,
			CategoryStorageException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			ListAssortmentsTask task = new ListAssortmentsTask(database, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			// The cursor is read to its end before any conversion, so the array can be sized
			// exactly; with no rows the result is an empty array, never null.
			ArrayList<DataRecord> records = new ArrayList<DataRecord>();
			
			while ( task.records.next() )
				records.add(task.records.getRecord());
			
			// Closed before the conversion loop starts, so a conversion failure below happens with
			// the cursor already released.
			task.records.close();
			
			Assortment[] assortments = new Assortment[records.size()];
			
			for ( int i = 0; i < records.size(); i++ )
				assortments[i] = GroupViews.toAssortment(records.get(i));
			
			return assortments;
		} catch (IdParseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Blad_podczas_odczytu_formy_asortymentu"), e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), e);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"),
							e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), e);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"),
					e);
			throw new CategoryStorageException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"),
					e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), e);
		}
	}

	/**
	 * Looks first in the inherited catalog by a linear scan, matching ids with compareTo, and
	 * starts a storage task only on a miss. With three catalogued assortments and the id of the
	 * second, the loop returns at i = 1 and no thread is started; an id not catalogued is read
	 * from storage.
	 */
	@Override
	public Assortment getAssortment(ConfigScope assortmentId) throws DatabaseException,
	CategoryStorageException {
		try {
			for (int i = 0; i < catalog.getAssortmentCount(); i++) {
				Assortment assortment = catalog.getAssortment(i);
				if (assortment.getId().compareTo(assortmentId) == 0)
					return assortment;
			}

			ProgressMonitor monitor = newProgressMonitor();
			GetAssortmentTask task = new GetAssortmentTask(database,
					assortmentId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			// The stored record is converted on every miss; this method adds nothing to the
			// catalog, so repeated calls for an uncatalogued id each read the storage again.
			return GroupViews.toAssortment(task.result);
		} catch (IdParseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Blad_podczas_odczytu_formy_asortymentu"), e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), e);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"),
					e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), e);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"),
					e);
			throw new CategoryStorageException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"),
					e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), e);
		}
	}
	
	/**
	 * Casts the catalog to AssortmentProvider here and to GroupProvider in getGroupView; a catalog
	 * that does not implement them fails with ClassCastException when the view is requested.
	 */
	@Override
	public AssortmentView getAssortmentView() {
		return GroupViews.createAssortmentView((AssortmentProvider) catalog);
	}

	@Override
	public GroupView getGroupView() {
		return GroupViews.createGroupView((GroupProvider) catalog);
	}

	/**
	 * Builds a data source over the catalog with category, group and unit lookups bound to this
	 * object, plus the product forms and the logger; both trailing flags are passed as false.
	 */
	@Override
	public AssortmentDataSource getAssortmentDataSource() {
		return GroupViews.createDataSource(catalog, GroupHelper.categoryLookup(this), GroupHelper.groupLookup(this), getProductForms(),
				GroupHelper.unitLookup(this), logger, false, false);
	}
	
	/**
	 * Checks two error fields in order, the storage error first and the read error second, and
	 * throws the first one set. A ReadFailedException becomes CategoryStorageException carrying
	 * its own message, whereas storage and task failures become DatabaseException with the bundle
	 * text.
	 */
	@Override
	public DataRecord getProduct(ConfigScope productId) throws DatabaseException,
			CategoryStorageException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetProductTask task = new GetProductTask(database, productId,
					monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			if (task.readError != null)
				throw task.readError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"),
							e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_odczytu_towaru"), e);
		} catch (ReadFailedException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"),
							e);

			throw new CategoryStorageException(e.getMessage(), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"),
							e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_odczytu_towaru"), e);
		}
	}

	/**
	 * Searches the catalog by code on the calling thread; an IdParseException is the only failure
	 * it wraps.
	 */
	@Override
	public ConfigScope[] findProductIds(String code) throws DatabaseException {
		try {
			return catalog.findProductIds(code);
		} catch (IdParseException e) {
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_odczytu_id_towaru"), e);
		}
	}
	
	/**
	 * Unlike most wrappers here, the rethrown message is the bundle text followed directly by the
	 * original message, with no separator placed between them.
	 */
	@Override
	public void deleteMeasureUnit(ConfigScope measureUnitId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			DeleteMeasureUnitTask task = new DeleteMeasureUnitTask(database,
					measureUnitId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_usuwnia_jednostki_miary"),
							e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_usuwania_jednostki_miary")
							+ e.getMessage(), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Blad_podczas_usuwnia_jednostki_miary"),
							e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_usuwania_jednostki_miary")
							+ e.getMessage(), e);
		}
	}

	/**
	 * Same thread-and-wait flow; the log line and the rethrown exception use two separate bundle
	 * keys.
	 */
	@Override
	public void deleteVatRate(ConfigScope vatRateId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			DeleteVatRateTask task = new DeleteVatRateTask(database, vatRateId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_usuwnia_stawki_vat"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_stawki_vat"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_usuwnia_stawki_vat"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_usuwania_stawki_vat"),
							e);
		}
	}

	/**
	 * Converts every measure unit the catalog holds at this moment into a record in a fresh
	 * iterator; units added to the catalog later are not seen through it, and an empty catalog
	 * gives an iterator with no elements.
	 */
	@Override
	public Iterator<DataRecord> measureUnitRecords() {
		RecordIterator iterator = new RecordIterator();

		for (int i = 0; i < catalog.getMeasureUnitCount(); i++)
			iterator.add((catalog.getMeasureUnit(i)).toRecord());

		return iterator;
	}

	/**
	 * The same point-in-time snapshot as measureUnitRecords, taken over the catalog's VAT rates
	 * instead.
	 */
	@Override
	public Iterator<DataRecord> vatRateRecords() {
		RecordIterator iterator = new RecordIterator();

		for (int i = 0; i < catalog.getVatRateCount(); i++)
			iterator.add((catalog.getVatRate(i)).toRecord());

		return iterator;
	}

	/**
	 * Always true: measure units here may be edited.
	 */
	@Override
	public boolean isUnitEditable() {
		return true;
	}

	/**
	 * Catalog first, storage second, as in getAssortment; a stored record is turned into a
	 * MeasureUnit by MeasureUnitFactory.fromRecord, whose DataException is logged and wrapped with
	 * the other failures.
	 */
	@Override
	public MeasureUnit getMeasureUnit(ConfigScope measureUnitId) throws DatabaseException {
		try {
			for (int i = 0; i < catalog.getMeasureUnitCount(); i++) {
				MeasureUnit measureUnit = catalog.getMeasureUnit(i);
				if (measureUnit.getId().compareTo(measureUnitId) == 0)
					return measureUnit;
			}

			ProgressMonitor monitor = newProgressMonitor();
			GetMeasureUnitTask task = new GetMeasureUnitTask(database,
					measureUnitId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return MeasureUnitFactory.fromRecord(task.result);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_jednostki_miary"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_jednostki_miary"),
					e);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_jednostki_miary"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_jednostki_miary"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_jednostki_miary"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_jednostki_miary"),
					e);
		}
	}

	/**
	 * Catalog first, then storage. No catch covers DatabaseException, so an error the task stored
	 * is thrown as it is, without logging or a bundle message; only DataException and
	 * TaskException are logged and wrapped.
	 */
	@Override
	public VatRate getVatRate(ConfigScope vatRateId)
			throws DatabaseException {
		try {
			for (int i = 0; i < catalog.getVatRateCount(); i++) {
				VatRate vatRate = catalog.getVatRate(i);
				if (vatRate.getId().compareTo(vatRateId) == 0)
					return vatRate;
			}

			ProgressMonitor monitor = newProgressMonitor();
			GetVatRateTask task = new GetVatRateTask(database, vatRateId,
					monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return VatRateFactory.fromRecord(task.result);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_stawki_vat"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_stawki_vat"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_stawki_vat"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_stawki_vat"), e);
		}
	}

	/**
	 * Writes the unit through a task and applies the returned record to it, just as saveCategory
	 * does for categories.
	 */
	@Override
	public void saveMeasureUnit(MeasureUnit measureUnit) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SaveMeasureUnitTask task = new SaveMeasureUnitTask(database,
					measureUnit.toRecord(), monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			measureUnit.setRecord(task.result);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_jednostki_miary"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_jednostki_miary"), e);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_jednostki_miary"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_jednostki_miary"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_jednostki_miary"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_jednostki_miary"), e);
		}
	}

	/**
	 * As in getVatRate, a stored DatabaseException leaves this method unlogged and unwrapped; only
	 * DataException and TaskException are logged and rethrown under the VAT save key.
	 */
	@Override
	public void saveVatRate(VatRate vatRate) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SaveVatRateTask task = new SaveVatRateTask(database, vatRate.toRecord(),
					monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			vatRate.setRecord(task.result);
		} catch (DataException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString(
					"TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_stawki_vat"), e);
			throw new DatabaseException(MessagesBundle.getInstance().getString(
					"TMiniMarketDatabase.Blad_zapisu_stawki_vat"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString(
					"TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_stawki_vat"), e);
			throw new DatabaseException(MessagesBundle.getInstance().getString(
					"TMiniMarketDatabase.Blad_zapisu_stawki_vat"), e);
		}
	}

	/**
	 * Served by the barcode format catalogue on the calling thread, not by the storage.
	 */
	@Override
	public BarcodeFormat[] getBarcodeFormats() {
		return barcodeFormatCatalog().getFormats();
	}

	/**
	 * This task reports its failure through taskError rather than databaseError; whatever is
	 * stored there is thrown and then handled by the catch block matching its type.
	 */
	@Override
	public void saveBarcodeFormat(BarcodeFormat barcodeFormat)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SaveBarcodeFormatTask task = new SaveBarcodeFormatTask(database,
					barcodeFormat.toRecord(), monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.taskError != null)
				throw task.taskError;

			barcodeFormat.setRecord(task.result);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_formatu_kodu_kreskowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_zapisu_formatu_kodu_kreskowego"), e);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_formatu_kodu_kreskowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_zapisu_formatu_kodu_kreskowego"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_formatu_kodu_kreskowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_zapisu_formatu_kodu_kreskowego"), e);
		}
	}

	/**
	 * A NotFoundException from the catalogue becomes a DatabaseException with the same message and
	 * cause.
	 */
	@Override
	public BarcodeFormat getBarcodeFormat(String src)
			throws DatabaseException {
		try {
			return barcodeFormatCatalog().getFormat(src);
		} catch (NotFoundException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Matches the target string against the catalogue's formats; a NotFoundException surfaces as a
	 * DatabaseException with the same message.
	 */
	@Override
	public BarcodeFormatMatch matchBarcodeFormat(String target)
			throws DatabaseException {
		try {
			return barcodeFormatCatalog().match(target);
		} catch (NotFoundException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Catches RuntimeException rather than DatabaseException, so unchecked failures while building
	 * or running the task are also logged and wrapped.
	 */
	@Override
	public void deleteBarcodeFormat(ConfigScope barcodeFormatId)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			DeleteBarcodeFormatTask task = new DeleteBarcodeFormatTask(
					database, barcodeFormatId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (RuntimeException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwaniaformatu_kodu_kreskowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_usuwaniaformatu_kodu_kreskowego"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwaniaformatu_kodu_kreskowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_usuwaniaformatu_kodu_kreskowego"), e);
		}
	}

	/**
	 * Calls the storage directly on the calling thread, with no task and no monitor; a
	 * DataException is logged at INFO with an empty message and rethrown as a DatabaseException
	 * with the bundle text.
	 */
	@Override
	public void saveCustomerCardFormat(CustomerCardFormat customerCardFormat)
			throws DatabaseException {
		try {
			customerCardFormat.setRecord(database.saveCustomerCardFormat(customerCardFormat.toRecord()));
		} catch (DataException e) {
			logger.log(Level.INFO, "", e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_zapisu_formatu_karty_dla_klienta"), e);
		}
	}

	/**
	 * NotFoundException from the card format catalogue reaches the caller unchanged.
	 */
	@Override
	public CustomerCardFormat getCustomerCardFormat(String target) throws NotFoundException {
		return customerCardCatalog().getFormat(target);
	}

	/**
	 * Delegates to the storage on the calling thread; any DatabaseException it raises passes
	 * straight through unlogged.
	 */
	@Override
	public void deleteCustomerCardFormat(ConfigScope customerCardFormatId)
			throws DatabaseException {
		database.deleteCustomerCardFormat(customerCardFormatId);
	}

	/**
	 * Constant: card formats are reported as not shared.
	 */
	@Override
	public boolean isCardFormatShared() {
		return false;
	}

	@Override
	public CustomerCardFormat[] getCustomerCardFormats() {
		return customerCardCatalog().getFormats();
	}

	/**
	 * Every failure here, a storage error included, is rethrown as CategoryStorageException, the
	 * only checked exception this method declares; the stored record is converted by
	 * CatalogFactory.toDiscountLevel.
	 */
	@Override
	public DiscountLevel getDiscountLevel(ConfigScope discountLevelId)
			throws CategoryStorageException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetDiscountLevelTask task = new GetDiscountLevelTask(database,
					discountLevelId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return CatalogFactory.toDiscountLevel(task.result);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_rabatowego"), e);
			throw new CategoryStorageException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_odczytu_poziomu_rabatowego"), e);
		} catch (DataException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_rabatowego"), e);
			throw new CategoryStorageException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_odczytu_poziomu_rabatowego"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_odczytu_rabatowego"), e);
			throw new CategoryStorageException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_odczytu_poziomu_rabatowego"), e);
		}
	}

	/**
	 * Thread-and-wait deletion with the usual two catches, both under the discount level deletion
	 * key.
	 */
	@Override
	public void deleteDiscountLevel(ConfigScope discountLevelId)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			DeleteDiscountLevelTask task = new DeleteDiscountLevelTask(
					database, discountLevelId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_poziomu_rabatowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_usuwania_poziomu_rabatowego"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_poziomu_rabatowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_usuwania_poziomu_rabatowego"), e);
		}
	}

	/**
	 * Writes the level through a task and applies the returned record to it; DataException,
	 * storage and task failures are all rethrown as DatabaseException.
	 */
	@Override
	public void saveDiscountLevel(DiscountLevel discountLevel) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SaveDiscountLevelTask task = new SaveDiscountLevelTask(database,
					discountLevel.toRecord(), monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			discountLevel.setRecord(task.result);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), e);
		} catch (DataException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString(
							"TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), e);
		}
	}

	/**
	 * Asks the customer catalogue only; the plu flag takes no part in the answer.
	 */
	@Override
	public boolean customerExists(String customerId, boolean plu) {
		return customerCatalog().hasCustomer(customerId);
	}

	/**
	 * Loads the customer matching the search from the customer catalogue on the calling thread;
	 * ParameterWriteException becomes DatabaseException, while BusinessException passes through.
	 */
	@Override
	public Customer findCustomer(CustomerSearch customerSearch, boolean plu)
			throws DatabaseException, BusinessException {
		String customerId = customerSearch.getCustomerId();
		// the parsed number is not used; a non-numeric id is silently accepted
		if (plu)
			try {
				new BigInteger(customerId).toString();
			} catch (NumberFormatException e) {
			}

		try {
			return customerCatalog().loadCustomer(customerSearch);
		} catch (ParameterWriteException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}
	
	/**
	 * Name search, general search and lookup by id each go to a different customer catalogue
	 * method; each maps ParameterWriteException to DatabaseException with the same message.
	 */
	@Override
	public Customer[] findCustomers(String customerSearch)
			throws DatabaseException, BusinessException {
		try {
			return customerCatalog().findCustomersByName(customerSearch);
		} catch (ParameterWriteException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	@Override
	public Customer[] searchCustomers(String customerSearch) throws DatabaseException,
			BusinessException {
		try {
			return customerCatalog().searchCustomers(customerSearch);
		} catch (ParameterWriteException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	@Override
	public Customer findFirstCustomer(String customerSearch) throws DatabaseException {
		try {
			return customerCatalog().getCustomerById(customerSearch);
		} catch (ParameterWriteException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Reads one customer by id from the catalogue; CategoryStorageException passes through,
	 * ParameterWriteException is wrapped.
	 */
	@Override
	public Customer getCustomer(ConfigScope customerId)
			throws DatabaseException, CategoryStorageException {
		try {
			return customerCatalog().readCustomer(customerId);
		} catch (ParameterWriteException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Thread-and-wait deletion of one customer; both catches use the same bundle key for log and
	 * exception.
	 */
	@Override
	public void deleteCustomer(ConfigScope customerId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			DeleteCustomerTask task = new DeleteCustomerTask(database, customerId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_klienta"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_klienta"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_klienta"), e);
			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_usuwania_klienta"), e);
		}
	}

	/**
	 * Unlike the other save methods, this task is built on the inherited accountLink instead of
	 * the storage; the constructor gave accountLink the storage's connection. The returned record
	 * is applied to the customer on success.
	 */
	@Override
	public void saveCustomer(Customer customer) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SaveCustomerTask task = new SaveCustomerTask(accountLink, customer.toRecord(), monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			customer.setRecord(task.result);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"),
					e);
		} catch (DataException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), e);
			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"),
					e);

		}
	}

	/**
	 * Uses a titled monitor from the current settings provider rather than newProgressMonitor.
	 * Both the storage error and the task error are checked, and any exception at all, unchecked
	 * ones included, is logged and rethrown with the original message appended to a fixed text.
	 */
	@Override
	public DataRecord saveDocument(DataRecord record) throws DatabaseException {
		try {

			ProgressMonitor monitor;
			monitor = SettingsProvider.current().createProgressMonitor(
					"Zapis dokumentu do bazy lokalnej", 0, true);
			monitor.setTitle("Zapis dokumentu do bazy lokalnej");

			SaveDocumentTask task = new SaveDocumentTask(database, record,
					monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			if (task.taskError != null)
				throw task.taskError;

			return task.result;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Wystąpił błąd podczas zapisu dokumentu ", e);
			throw new DatabaseException(
					"Wystąpił błąd podczas zapisu dokumentu " + e.getMessage(),
					e);
		}
	}

	/**
	 * Saves the document together with its delivery lines in one task; a storage error is rethrown
	 * with the bundle text plus the original message, while a TaskException keeps only its own
	 * message.
	 */
	@Override
	public DataRecord saveDocumentWithLines(DataRecord record,
			ArrayList<DocumentLine> deliveryLines) throws DatabaseException {
		try {
			ProgressMonitor monitor = SettingsProvider.current().createProgressMonitor(
					"Zapis dokumentu do bazy lokalnej", 0, true);
			monitor.setTitle("Zapis dokumentu do bazy lokalnej");

			SaveDocumentWithLinesTask task = new SaveDocumentWithLinesTask(
					database, record, deliveryLines, monitor);
			new Thread(task).start();

			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_zapisie_produktu"),
					e);

			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_produktu")
					+ e.getMessage(), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_przy_zapisie_produktu"),
					e);

			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Picks the monitor by case: an invoice uses the default monitor; otherwise the current
	 * settings provider makes one when there is one, and the main frame makes one when there is
	 * not. The title is set in all three cases, then the task receives every part of the sale and
	 * runs like the others.
	 */
	@Override
	public DataRecord saveInvoice(DataRecord record,
			ArrayList<DocumentLine> deliveryLines, DataRecord delivery,
			DataRecord debt, DataRecord account, ConfigScope customerCardId,
			ConfigScope companyId, List<CampaignLine> campaignLines, boolean isInvoice)
					throws DatabaseException {
		try {
			ProgressMonitor monitor = null;
			if (isInvoice)
				monitor = newProgressMonitor();
			else if (SettingsProvider.current() != null) {
				monitor = SettingsProvider.current().createProgressMonitor(
						"Zapis faktury VAT do bazy lokalnej", 0, true);
			} else {
				monitor = AppSettings.getMainFrame().createProgressMonitor("Zapis faktury VAT do bazy lokalnej", 100, true, false, false, true);
			}
			monitor.setTitle("Zapis faktury VAT do bazy lokalnej");

			SaveInvoiceTask task = new SaveInvoiceTask(database, record,
					deliveryLines, delivery, debt, account, customerCardId,
					companyId, campaignLines, monitor);
			new Thread(task).start();

			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_zapisie_produktu"), e);

			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_produktu")
					+ e.getMessage(), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_przy_zapisie_produktu"),
					e);

			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Reads the counter's value for the given date through a task and returns the int the task
	 * left in result.
	 */
	@Override
	public int getDocumentCounter(int counterId, DateFormatter dateFormatter)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetDocumentCounterTask task = new GetDocumentCounterTask(database,
					counterId, dateFormatter, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_produktu"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"),
							e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"),
					e);
		}
	}

	/**
	 * Returns the counter's name as the task stored it; failures are logged and rethrown under the
	 * counter keys.
	 */
	@Override
	public String getDocumentCounterName(int counterId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetDocumentCounterNameTask task = new GetDocumentCounterNameTask(
					database, counterId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"),
					e);
		}
	}

	/**
	 * Failures keep their own message rather than a bundle text, both in the log and in the
	 * rethrown DatabaseException.
	 */
	@Override
	public int getNextDocumentNumber() throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetNextDocumentNumberTask task = new GetNextDocumentNumberTask(
					database, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new DatabaseException(e.getMessage(), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Runs on the calling thread straight against the storage, with no monitor; its exceptions are
	 * neither logged nor wrapped here.
	 */
	@Override
	public void setDocumentNumber(Integer counterId, Integer documentId,
			Integer documentNumber, String documentNumberString)
					throws DatabaseException {
		database.setDocumentNumber(counterId, documentId, documentNumber,
				documentNumberString);
	}

	/**
	 * A caller-supplied monitor replaces the default one, and whichever is kept is the one the
	 * task reports to and this thread waits on. With a null monitor the default one is used;
	 * otherwise the default one is still created first and then dropped.
	 */
	@Override
	public DataRecord getDeliveryDocument(ConfigScope deliveryId, ProgressMonitor monitor)
			throws DatabaseException {
		try {
			ProgressMonitor _monitor = newProgressMonitor();
			if (monitor != null)
				_monitor = monitor;

			GetDeliveryDocumentTask task = new GetDeliveryDocumentTask(
					database, deliveryId, _monitor);

			new Thread(task).start();
			_monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"),
					e);
		}
	}

	/**
	 * Opens its own connection from the static main configuration, resolves the id string through
	 * DocumentIdResolver and closes the connection in every case. Any failure, a failed open
	 * included, is only printed to standard error and yields null, so callers have to treat null
	 * as not resolved.
	 */
	@Override
	public ConfigScope resolveDocumentId(String documentIdStr) {

		DbConnection c = null;

		try {
			c = ThreadedMiniMarketDatabase.mainConfig.openConnection();

			ConfigScope documentId = DocumentIdResolver.resolve(c, documentIdStr, false);
			return documentId;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// c stays null when openConnection throws, so this guard skips closing a connection
			// that was never opened.
			if (c != null)
				c.close();
		}

		return null;
	}

	/**
	 * Same monitor choice as getDeliveryDocument, but with a loading task; errors are reported
	 * under the same delivery document keys.
	 */
	@Override
	public DataRecord loadDeliveryDocument(ConfigScope deliveryId, ProgressMonitor monitor)
			throws DatabaseException {
		try {
			ProgressMonitor _monitor = newProgressMonitor();
			if (monitor != null)
				_monitor = monitor;

			LoadDeliveryDocumentTask task = new LoadDeliveryDocumentTask(
					database, deliveryId, _monitor);

			new Thread(task).start();
			_monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"),
					e);
		}
	}

	/**
	 * Runs the query through a task and returns the task's list as it is.
	 */
	@Override
	public List<DataRecord> getDeliveryDocuments(DeliveryQuery deliveryQuery)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();

			GetDeliveryDocumentsTask task = new GetDeliveryDocumentsTask(
					database, deliveryQuery, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"),
					e);
		}
	}

	/**
	 * Logs and rethrows with a fixed text rather than a bundle key.
	 */
	@Override
	public DataRecord getContractDocument(ConfigScope contractId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetContractDocumentTask task = new GetContractDocumentTask(
					database, contractId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, "Wystąpił błąd podczas odczytu dokumentu kontraktu", e);
			throw new DatabaseException(
					"Wystąpił błąd podczas odczytu dokumentu kontraktu", e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, "Wystąpił błąd podczas odczytu dokumentu kontraktu", e);
			throw new DatabaseException(
					"Wystąpił błąd podczas odczytu dokumentu kontraktu", e);
		}
	}

	/**
	 * All filter arguments reach the task unchanged; in the task's constructor the monitor sits
	 * between onlyAccepted and filter, unlike the order of this method's parameters.
	 */
	@Override
	public DocumentList getDocumentList(int[] types_id, DateFormatter dateFrom,
			DateFormatter dateTo, boolean onlyAccepted, ListFilter filter,
			ConfigScope contractorId, Integer accepted, ListOptions options)
					throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetDocumentListTask task = new GetDocumentListTask(database,
					types_id, dateFrom, dateTo, onlyAccepted, monitor, filter,
					contractorId, accepted, options);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
					e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
					e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
					e);
		}
	}

	/**
	 * Catches every Exception, so unchecked failures are wrapped as DatabaseException too.
	 */
	@Override
	public DocumentList getDocumentListByType(int documentType, DateFormatter dateFrom,
			DateFormatter dateTo, ListFilter filter, ConfigScope contractorId,
			ListOptions options) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetDocumentListByTypeTask task = new GetDocumentListByTypeTask(
					database, documentType, dateFrom, dateTo, monitor, filter,
					contractorId, options);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (Exception e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
									e);
		}
	}

	/**
	 * Reads the documents for the given ids through a task and returns its list.
	 */
	@Override
	public DocumentList getDocumentListByIds(int[] ids) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetDocumentListByIdsTask task = new GetDocumentListByIdsTask(
					database, monitor, ids);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
					e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
					e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"),
					e);
		}
	}

	/**
	 * Served by the customer catalogue on the calling thread.
	 */
	@Override
	public CustomerList getCustomerList() {
		return customerCatalog().getCustomerList();
	}

	/**
	 * Reads mainCatalog, which is null until initialize has run.
	 */
	@Override
	public CatalogView getCatalogView() {
		return CatalogFactory.createView(mainCatalog);
	}

	/**
	 * Constant answers describing this database as local, writable and unshared.
	 */
	@Override
	public boolean isCatalogShared() {
		return false;
	}

	@Override
	public boolean isCatalogReadOnly() {
		return false;
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	/**
	 * Both listeners are registered from initialize; each is given this object, so the storage can
	 * call back into it.
	 */
	private void registerDocumentListener() {
		database.addListener(new DocumentChangeListener(this));
	}

	private void registerAssortmentListener() {
		database.addListener(new AssortmentChangeListener(this));
	}

	/**
	 * Private, so instances come only from createInstance, which supplies a fresh ContextBuilder.
	 * The superclass is set up first, then the storage is created from the static configurations
	 * with the storage name and connection timer read from the superclass. Only afterwards is the
	 * storage connection handed to accountLink and the account settings pushed into the storage.
	 */
	private ThreadedMiniMarketDatabase(AppEnvironment builder,
			ConnectionControl connectionControl, ActivityLogger logger,
			SessionOptions options, boolean isMainPos, boolean ignoreRefId,
			String terminalId, DateFormatter dateFormatter,
			IdConverter converter) throws ParameterWriteException {
		super(builder, connectionControl, logger, options, isMainPos,
				ignoreRefId, terminalId, dateFormatter, converter);

		String storageName = getStorageName();
		int connectionTimer = getConnectionTimer();

		try {
			database = MiniMarketStorage.create(backupConfig, mainConfig, ioConfig,
					connectionControl, converter, false, storageName, true,
					connectionTimer);
		} catch (DatabaseException e) {
			// Wraps the cause of the DatabaseException, not the exception itself, so when it has
			// no cause the ParameterWriteException carries none either.
			throw new ParameterWriteException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_przy_inicjalizowaniu_bazy"), e
					.getCause());
		}

		this.logger = logger;
		// The connection is set on accountLink before its account settings are read on the next
		// line and applied to the storage.
		accountLink.setStorageConnection(database.getConnection());
		database.applyAccountSettings(accountLink.getAccountSettings());
	}

	/**
	 * Passes the flag to the superclass first and then to the storage, so both switch together.
	 */
	@Override
	public void setActive(boolean flag) {
		super.setActive(flag);
		database.setActive(flag);
	}

	/**
	 * dataSource is bound to this object before super.initialize() runs; the cache and the main
	 * catalogue are created after it and share the one executor, and the two storage listeners are
	 * registered last.
	 */
	@Override
	public void initialize() {
		dataSource = new ContextBinding(this);

		super.initialize();

		resultCache = new ResultCache(logger, executor);
		mainCatalog = CatalogFactory.createCatalog(logger, executor);

		registerDocumentListener();
		registerAssortmentListener();
	}

	/**
	 * Static helper behind almost every task-based method; it delegates to the inherited
	 * createProgressMonitor.
	 */
	static ProgressMonitor newProgressMonitor() {
		return createProgressMonitor();
	}

	/**
	 * The only way to build an instance; setConfigs should have been called first, because the
	 * constructor passes the three static configurations to MiniMarketStorage.create.
	 */
	public static ThreadedMiniMarketDatabase createInstance(
			ConnectionControl connectionControl, ActivityLogger logger,
			SessionOptions options, boolean isMainPos, boolean ignoreRefId,
			String terminalId, DateFormatter dateFormatter,
			IdConverter converter) throws ParameterWriteException {
		return new ThreadedMiniMarketDatabase(new ContextBuilder(),
				connectionControl, logger, options, isMainPos, ignoreRefId,
				terminalId, dateFormatter, converter);
	}

	/**
	 * Closes the storage and then stops the executor; ExecutorService.shutdown lets already
	 * submitted work finish but accepts nothing new.
	 */
	@Override
	public void shutdown() {
		database.close();
		executor.shutdown();
	}

	/**
	 * Reads one document by id through a task and returns the stored record.
	 */
	@Override
	public DataRecord getDocument(ConfigScope documentId)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetDocumentTask task = new GetDocumentTask(database, documentId,
					monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu"),
					e);
		}
	}

	/**
	 * Changes the document's state for the given period through a task; there is nothing to
	 * return.
	 */
	@Override
	public void changeDocumentState(ConfigScope documentId, DateFormatter startDate,
			DateFormatter endDate, boolean isSummary) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			ChangeDocumentStateTask task = new ChangeDocumentStateTask(
					database, documentId, startDate, endDate, isSummary,
					monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		}
	}

	/**
	 * Direct call on the storage on the calling thread, without a task, a monitor or logging;
	 * setVisibilityLevel below works the same way.
	 */
	@Override
	public void updateLimitName(ConfigScope limitId, String limitName)
			throws DatabaseException {
		database.updateLimitName(limitId, limitName);
	}

	@Override
	public void setVisibilityLevel(ConfigScope productId, int newVisibilityLevel)
			throws DatabaseException {
		database.setVisibilityLevel(productId, newVisibilityLevel);
	}

	/**
	 * The task leaves its outcome in its record field rather than result, and that record is
	 * returned.
	 */
	@Override
	public DataRecord transferStock(ConfigScope fromDocumentId,
			ConfigScope toDocumentId, ConfigScope deliveryId,
			DataList targetNumbers, int expectedStatus)
					throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			TransferStockTask task = new TransferStockTask(database,
					fromDocumentId, toDocumentId, deliveryId, monitor,
					targetNumbers, expectedStatus);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.record;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		}
	}

	/**
	 * Returns the string the task produced; the numbering scheme, data and values are passed
	 * through unchanged.
	 */
	@Override
	public String changeDocumentStateNumbered(ConfigScope fromDocumentId, ConfigScope toDocumentId,
			NumberingScheme scheme, DataList data, String valuesForNumber)
					throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			ChangeDocumentStateNumberedTask task = new ChangeDocumentStateNumberedTask(
					database, fromDocumentId, toDocumentId, scheme, monitor,
					data, valuesForNumber);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		}
	}

	/**
	 * Thread-and-wait reset of one document; failures use the state change keys.
	 */
	@Override
	public void resetDocumentState(ConfigScope regularDocumentId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			ResetDocumentStateTask task = new ResetDocumentStateTask(database,
					regularDocumentId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		}
	}

	/**
	 * Sets the given status number on the document through a task.
	 */
	@Override
	public void setDocumentStatus(ConfigScope documentId, int state)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SetDocumentStatusTask task = new SetDocumentStatusTask(database,
					documentId, state, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"),
					e);
		}
	}

	/**
	 * Builds a new view on every call from this object, the storage, the application configuration
	 * and the logger.
	 */
	@Override
	public DatabaseView getDatabaseView() {
		return DatabaseViewFactory.create(this, database, AppFlags.getConfig(), logger);
	}

	/**
	 * count is handed to the task as given; nothing here checks its range.
	 */
	@Override
	public DocumentList getLastImportDocuments(int count) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetLastImportDocumentsTask task = new GetLastImportDocumentsTask(
					database, count, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"),
									e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"),
									e);
		}
	}

	/**
	 * Returns the ids the task found for the contractor and document type, ignoring acceptance
	 * when the flag says so.
	 */
	@Override
	public ConfigScope[] findDocumentIds(ConfigScope contractorId,
			boolean ignoreAccepted, int documentType) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			FindDocumentIdsTask task = new FindDocumentIdsTask(database,
					contractorId, ignoreAccepted, documentType, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"),
									e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"),
									e);
		}
	}

	/**
	 * Finds a delivery document by its identifier string through a task.
	 */
	@Override
	public DataRecord getDeliveryDocumentByNumber(String identifier) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetDeliveryDocumentByNumberTask task = new GetDeliveryDocumentByNumberTask(
					database, identifier, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"),
					e);
		}
	}

	/**
	 * Two monitors are involved: the default one made here is the one this thread waits on, while
	 * the caller's cancel monitor is handed to the task. The task may store a storage error or a
	 * read error; ReadFailedException and TaskException are rethrown with only their own message.
	 */
	@Override
	public DataRecord acceptInventory(DataRecord inventory, ProgressMonitor cancel)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			AcceptInventoryTask task = new AcceptInventoryTask(database,
					inventory, monitor, cancel);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			if (task.readError != null)
				throw task.readError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_akceptacji_remanentu"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_podczas_zapisu_produku")
					+ e.getMessage(), e);
		} catch (ReadFailedException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_akceptacji_remanentu"), e);

			throw new DatabaseException(e.getMessage(), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_akceptacji_remanentu"), e);

			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Writes the counter's value for the date through a task; there is no result.
	 */
	@Override
	public void setStockCounter(int counterId, DateFormatter dateFormatter,
			int countersValue) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			SetStockCounterTask task = new SetStockCounterTask(database,
					counterId, dateFormatter, countersValue, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"),
					e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance()
							.getString(
									"TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"),
									e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"),
					e);
		}
	}

	/**
	 * The task's list is copied into an array sized to match, so no formulas give an empty array
	 * rather than null.
	 */
	@Override
	public Formula[] getFormulas() throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetFormulasTask task = new GetFormulasTask(database, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			ArrayList<Formula> array = task.result;
			return array.toArray(new Formula[array.size()]);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_formul"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_formul"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_formul"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_formul"), e);
		}
	}

	/**
	 * Same copying as getFormulas, for the items of one formula.
	 */
	@Override
	public FormulaItem[] getFormulaItems(ConfigScope formulaId)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetFormulasForTask task = new GetFormulasForTask(database, formulaId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			ArrayList<FormulaItem> array = task.result;
			return array.toArray(new FormulaItem[array.size()]);
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_formul"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_formul"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_formul"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_formul"), e);
		}
	}

	/**
	 * Writes the document through a task and returns the record the task stored.
	 */
	@Override
	public DataRecord writeDocument(DataRecord regularDocument)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			WriteDocumentTask task = new WriteDocumentTask(database, regularDocument, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_dokumentu"), e);

			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_dokumentu"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_dokumentu"), e);

			throw new DatabaseException(MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_zapisu_dokumentu"), e);
		}
	}

	/**
	 * Logs a fixed text but rethrows with the bundle text.
	 */
	@Override
	public DataRecord getRecipeDocument(ConfigScope recipeId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetRecipeDocumentTask task = new GetRecipeDocumentTask(database, recipeId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE,
					"Wystąpił błąd podczas odczytu dokumentu receptury", e);

			throw new DatabaseException(MessagesBundle.getInstance().getString(
					"TMiniMarketDatabase.Blad_odczytu_dokumentu_receptury"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE,
					"Wystąpił błąd podczas odczytu dokumentu receptury", e);

			throw new DatabaseException(MessagesBundle.getInstance().getString(
					"TMiniMarketDatabase.Blad_odczytu_dokumentu_receptury"), e);
		}
	}

	/**
	 * Both error fields are checked; every exception is wrapped with a fixed text followed
	 * directly by the original message.
	 */
	@Override
	public DataRecord acceptDocument(DataRecord record) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			AcceptDocumentTask task = new AcceptDocumentTask(database, record, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			if (task.taskError != null)
				throw task.taskError;

			return task.result;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Błąd podczas akceptacji dokumentu", e);

			throw new DatabaseException(
					"Błąd podczas akceptacji dokumentu" + e.getMessage(), e);
		}
	}

	/**
	 * Fixed text for both log and exception, shared with getContractListFor.
	 */
	@Override
	public DocumentList getContractList() throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetContractListTask task = new GetContractListTask(database, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, "Błąd podczas odczytu listy kontraktów", e);
			throw new DatabaseException("Błąd podczas odczytu listy kontraktów", e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, "Błąd podczas odczytu listy kontraktów", e);
			throw new DatabaseException("Błąd podczas odczytu listy kontraktów", e);
		}
	}

	/**
	 * Lists contracts for one contract id and usage date through a task.
	 */
	@Override
	public DocumentList getContractListFor(ConfigScope contractId,
			DateFormatter usageDate) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetContractListForTask task = new GetContractListForTask(database,
					contractId, usageDate, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, "Błąd podczas odczytu listy kontraktów", e);
			throw new DatabaseException("Błąd podczas odczytu listy kontraktów", e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, "Błąd podczas odczytu listy kontraktów", e);
			throw new DatabaseException("Błąd podczas odczytu listy kontraktów", e);
		}
	}

	/**
	 * Takes no default monitor: the caller's monitor is the one waited on, so it has to be
	 * non-null.
	 */
	public void repairStockLevels(ProgressMonitor monitor) throws DatabaseException {
		try {
			RepairStockLevelsTask task = new RepairStockLevelsTask(database, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, "Błąd podczas naprawy stanów magazynowych", e);
			throw new DatabaseException("Błąd podczas naprawy stanów magazynowych", e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, "Błąd podczas naprawy stanów magazynowych", e);
			throw new DatabaseException("Błąd podczas naprawy stanów magazynowych", e);
		}
	}

	/**
	 * Returns null when the task leaves no record for that id and date, instead of throwing.
	 */
	@Override
	public VatRate getVatRateFor(DateFormatter operationDate,
			ConfigScope vatRateId) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetVatRateForTask task = new GetVatRateForTask(database, monitor, operationDate, vatRateId);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result != null ? VatRateFactory.fromRecord(task.result) : null;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, "Błąd podczas odczytu stawki vat", e);
			throw new DatabaseException("Błąd podczas odczytu stawki vat", e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, "Błąd podczas odczytu stawki vat", e);
			throw new DatabaseException("Błąd podczas odczytu stawki vat", e);
		}
	}

	/**
	 * Reads a product by the given reference through a task and returns the stored record.
	 */
	@Override
	public DataRecord getProductByData(ProductReference fkId)
			throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			GetProductByDataTask task = new GetProductByDataTask(database, fkId, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;

			return task.result;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), e);
		}
	}

	/**
	 * Passes the product, unit, formulas, counter group and parameters to the task; there is no
	 * result to return.
	 */
	@Override
	public void updateProductStock(DataRecord product,
			DataRecord measureUnit, DataRecord[] formulas, int countersGroupId,
			DataArray params) throws DatabaseException {
		try {
			ProgressMonitor monitor = newProgressMonitor();
			UpdateProductStockTask task = new UpdateProductStockTask(database,
					product, measureUnit, formulas, countersGroupId,
					params, monitor);

			new Thread(task).start();
			monitor.waitForCompletion();

			if (task.databaseError != null)
				throw task.databaseError;
		} catch (DatabaseException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), e);
		} catch (TaskException e) {
			logger.log(Level.SEVERE, MessagesBundle.getInstance()
					.getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), e);

			throw new DatabaseException(
					MessagesBundle.getInstance().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), e);
		}
	}

	// --- the station's database as the main window sees it (PosDatabase)

	@Override
	public ServerMode getServerMode() {
		// Read from the application's POS configuration, not from the storage; getPosNumber works
		// the same way.
		return AppFlags.getPosConfig().getServerMode();
	}

	@Override
	public int getPosNumber() {
		return AppFlags.getPosConfig().getPosNumber();
	}

	/**
	 * The id of the station's row in table Pos, by the station's number; 0 when it has none.
	 */
	@Override
	public int getPosId() {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("Number", getPosNumber()));
		try {
			// The number is bound as a named parameter; for a station numbered 3 with no Pos row
			// of Number 3, selectFirst gives null and the method returns 0.
			DataRecord row = SqlQuery.selectFirst(database.getConnection(), "SELECT PosId FROM Pos WHERE Number = :Number",
					params, null, true);
			return row == null ? 0 : row.getInteger("PosId");
		} catch (DatabaseException2 e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return 0;
		}
	}

	/**
	 * Asks the database server itself through SELECT version(); a query failure is rethrown as
	 * ParameterWriteException with a fixed message.
	 */
	@Override
	public String getServerVersion() throws ParameterWriteException {
		try {
			return SqlQuery.selectFirst(database.getConnection(), "SELECT version() AS Version", SqlQuery.newParams(),
					null, true).getString("Version");
		} catch (DatabaseException2 e) {
			throw new ParameterWriteException("Błąd odczytu wersji serwera bazy danych", e);
		}
	}

	/**
	 * Writes the backup with pg_dump; a password of the backup file is not supported, so it is
	 * written without one.
	 */
	@Override
	public void backup(ProgressMonitor2 monitor, String file, String password, boolean compress)
			throws DatabaseException {
		DatabaseMaintenance.backup(AppFlags.getConfig(), file, compress, monitor);
	}

	/**
	 * Runs the cleanup on the storage connection up to the given date, reporting to the caller's
	 * monitor.
	 */
	@Override
	public void clean(DateFormatter upTo, ProgressMonitor2 monitor) throws DatabaseException {
		DatabaseMaintenance.clean(database.getConnection(), upTo, monitor);
	}

	/**
	 * The customers of the station's catalogue; a document's customer is the one whose CustomerId
	 * its customer data holds. A customer that cannot be read by id is logged and not found.
	 */
	@Override
	public PosDatabase.CustomerStore customers() {
		return new PosDatabase.CustomerStore() {
			@Override
			public Customer find(CustomerQuery query) throws ParameterWriteException, CustomerException {
				// no customer data (a document with no buyer): no customer
				if (query.getCustomerData() == null || !query.getCustomerData().hasValue("CustomerId")) {
					return null;
				}
				// CategoryStorageException is mapped to CustomerException; ParameterWriteException
				// is declared and passes through.
				try {
					return customerCatalog().readCustomer(query.getCustomerData().getScope("CustomerId"));
				} catch (CategoryStorageException e) {
					throw new CustomerException(e.getMessage(), e);
				}
			}

			// Unlike the query variant, failures here are logged and give null, so a missing
			// customer and a failed read look alike to the caller.
			@Override
			public Customer find(ConfigScope customerId) {
				try {
					return customerCatalog().readCustomer(customerId);
				} catch (ParameterWriteException | CategoryStorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					return null;
				}
			}
		};
	}

	/**
	 * Not kept here: the application's shared data context supplies the operators.
	 */
	@Override
	public PosDatabase.OperatorStore operators() {
		return AppFlags.dataContext().operators();
	}

	/**
	 * Set by setGateways after construction; the getters below that return them give null until
	 * then.
	 */
	private ProductLookup products;
	private DocumentGateway documents;
	private DataGateway premium;
	private CurrencyRepository currencies;
	private CashierRegistry cashiers;

	/**
	 * Takes the station's products, document gateway (receipts, documents, payment forms, drawer
	 * counter), premium data gateway (reports, cashier shifts), currencies and the registry of the
	 * cashiers logged in, made by the start.
	 */
	public void setGateways(ProductLookup products, DocumentGateway documents, DataGateway premium,
			CurrencyRepository currencies, CashierRegistry cashiers) {
		this.products = products;
		this.documents = documents;
		this.premium = premium;
		this.currencies = currencies;
		this.cashiers = cashiers;
	}

	/**
	 * Set by setExchange after construction and null until then.
	 */
	private PosDatabase.Synchronizer synchronizer;
	private PosDatabase.ParameterStore parameters;
	private PosDatabase.ReplicationConfig replication;

	/**
	 * Takes the full synchronisation with the remote database, the store of the program's
	 * parameters and the replication settings, made by the start.
	 */
	public void setExchange(PosDatabase.Synchronizer synchronizer, PosDatabase.ParameterStore parameters,
			PosDatabase.ReplicationConfig replication) {
		this.synchronizer = synchronizer;
		this.parameters = parameters;
		this.replication = replication;
	}

	/**
	 * The product lookup is returned in its RecordStore role.
	 */
	@Override
	public PosDatabase.RecordStore getProducts() {
		return products;
	}

	@Override
	public CashierRegistry getCashierRegistry() {
		return cashiers;
	}

	/**
	 * The VAT rates of the local storage, which this database keeps.
	 */
	@Override
	public PosDatabase.RecordStore getVatRates() {
		return this;
	}

	@Override
	public PosDatabase.RecordStore getVatTables() {
		return this;
	}

	/**
	 * One document gateway object serves four roles: documents, receipts, drawer counter and
	 * payment forms.
	 */
	@Override
	public PosDatabase.DocumentStore getDocuments() {
		return documents;
	}

	@Override
	public PosDatabase.ReceiptRepository getReceiptRepository() {
		return documents;
	}

	@Override
	public PosDatabase.DrawerCounter getDrawerCounter() {
		return documents;
	}

	@Override
	public PosDatabase.RecordStore getPaymentForms() {
		return documents;
	}

	/**
	 * Reads the store information through the gateway on every call, so setGateways must have run
	 * first.
	 */
	@Override
	public ShopInfo getShopInfo() {
		return documents.readStoreInfo();
	}

	/**
	 * The premium gateway serves as both reports and report service.
	 */
	@Override
	public PosDatabase.Reports getReports() {
		return premium;
	}

	@Override
	public PosDatabase.ReportService getReportService() {
		return premium;
	}

	@Override
	public PosDatabase.RecordStore getCurrencies() {
		return currencies;
	}

	// The parts below come with the Wykazy lists and later issues; until they are joined, the
	// station has none of them.

	@Override
	public PosDatabase.Synchronizer getSynchronizer() {
		return synchronizer;
	}

	/**
	 * Callers receive null here and from getPrices, getStocks and getStationStateStore.
	 */
	@Override
	public PosDatabase.CashierRepository getCashierRepository() {
		return null;
	}

	@Override
	public PosDatabase.RecordStore getPrices() {
		return null;
	}

	@Override
	public PosDatabase.RecordStore getStocks() {
		return null;
	}

	@Override
	public DatabaseService getProductService() {
		// the station's products by code, with their retail price (Price1)
		return new DatabaseService() {
			// A lookup failure is turned into an unchecked IllegalStateException that keeps its
			// message and cause.
			@Override
			public ConfigScope[] findByCode(String code) {
				try {
					return products.getProductsByCode(code);
				} catch (CategoryStorageException e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
			}

			@Override
			public ProductInfo getProductInfo(ConfigScope product) {
				// The record is fetched once, when getProductInfo is called; the returned info
				// reads Price1 from that same record each time it is asked.
				DataRecord record = products.getProductRecord(product);
				return () -> Amounts.of(record.getDecimal("Price1"));
			}
		};
	}

	@Override
	public PosDatabase.ParameterStore getParameterStore() {
		return parameters;
	}

	@Override
	public StationStateStore getStationStateStore() {
		return null;
	}

	/**
	 * A new LoyaltyDatabase over the storage is made on every call; nothing is cached.
	 */
	@Override
	public PosDatabase.LoyaltyState getLoyalty() {
		return new LoyaltyDatabase(database);
	}

	@Override
	public PosDatabase.ReplicationConfig getReplicationConfig() {
		return replication;
	}

	// --- the documents the warehouse document editor counts and deletes

	@Override
	public int getDocumentCount() throws DatabaseException {
		// Counts every row of StockDocument with no filter; a query failure is logged and rethrown
		// as DatabaseException.
		try {
			return SqlQuery.selectFirst(database.getConnection(), "SELECT COUNT(*) AS DocCount FROM StockDocument",
					SqlQuery.newParams(), null, true).getInteger("DocCount");
		} catch (DatabaseException2 e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Deletes the document; its lines go with it (StockDocumentItem references it ON DELETE CASCADE).
	 */
	@Override
	public void deleteDocument(ConfigScope documentId) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		// The id goes in as text and the SQL casts it to integer, so an id whose text is not a
		// whole number fails in the database and comes back as DatabaseException.
		params.add(SqlQuery.param("DocId", documentId.toString()));
		try {
			SqlQuery.execute(database.getConnection(), "DELETE FROM StockDocument WHERE DocId = CAST(:DocId AS integer)",
					params, null, true);
		} catch (DatabaseException2 e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Adds the quantity to the product's Reserved stock (a product with no stock row gets one
	 * with no stock).
	 */
	@Override
	public void updateQuantity(ConfigScope productId, BigDecimal quantity) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("ProductId", productId.toString()));
		params.add(SqlQuery.param("Reserved", quantity));
		try {
			// With Reserved 5 stored and quantity 3 the row becomes 8; with no row a new one gets
			// Quantity 0 and Reserved 3. A negative quantity lowers Reserved the same way, and
			// PostgreSQL's ON CONFLICT (ProductId) needs a unique constraint on ProductId.
			SqlQuery.execute(database.getConnection(), "INSERT INTO Stock (ProductId, Quantity, Reserved)"
					+ " VALUES (CAST(:ProductId AS integer), 0, :Reserved)"
					+ " ON CONFLICT (ProductId) DO UPDATE SET Reserved = Stock.Reserved + EXCLUDED.Reserved", params, null, true);
		} catch (DatabaseException2 e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new DatabaseException(e.getMessage(), e);
		}
	}
}
