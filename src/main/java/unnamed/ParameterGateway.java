/*
 * Implements parameter access on top of a ConfigDataSource that is tied to one connection name
 * given at construction. Plain reads and writes call the data source directly and wrap any failure
 * in CategoryStorageException or ParameterWriteException, keeping the cause. Heavier operations
 * create a progress monitor from AppContext, run a task object on a new thread, block in
 * waitForCompletion, then rethrow the task's stored error or return its result field. Many flag
 * getters read a digit code from the "_pcm" or "_mm" category and map it onto a boolean or an
 * enum. Some of them keep the mapped value in a nullable field, so the first successful read holds
 * for the life of this instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pos72db.ParameterKey;

class ParameterGateway implements ParameterAccess {
	
	/**
	 * Shared by every method here and by the local config store built in the constructor.
	 */
	ConfigDataSource dataAccess = null;
	/**
	 * Passed as the first argument to the connection-aware read and write calls, and to the tasks
	 * that take a connection name.
	 */
	String connectionName = "";
	/**
	 * Nullable caches: null means the value has not been read yet, or the last read failed and
	 * will be tried again.
	 */
	private Boolean priceFifoInPriceStore = null;
	/**
	 * Stays null when the stored code is anything other than "0", "1" or "2", so such a value is
	 * read again on every call.
	 */
	private Integer deliveryInTransitMode = null;
	private Boolean supportProductSerialNumbers = null;
	private LotNumberSearchMode lotNumberReceiptMode = null;
	private LotNumberSearchMode lotNumberOtherDocsMode = null;
	private Boolean editableMultiplier = null;
	private Boolean editableMultiplierOnItem = null;
	private Boolean vatRecalculatedInRates = null;
	private Boolean vatRateFlag = null;
	/**
	 * Created once and handed out unchanged by getLocalConfigStore.
	 */
	private LocalConfigStore localConfigStore = null;
	
	ParameterGateway(ConfigDataSource dataAccess, String dbConnectionName) {
		this.dataAccess = dataAccess;
		this.connectionName = dbConnectionName;
		// Built after dataAccess is assigned, so the store works over the same data source the
		// caller passed in.
		localConfigStore = new LocalConfigStore(this.dataAccess);
	}

	@Override
	public String getParameter(String type, String name) throws CategoryStorageException {
		try {
			// Catching Throwable also wraps runtime errors and JVM errors, so callers see only
			// CategoryStorageException, with the original kept as its cause.
			return dataAccess.readParameter(connectionName, type, name);
		} catch (Throwable t) {
			throw new CategoryStorageException("Błąd odczytu parametru", t);
		}
	}

	@Override
	public String getParameterFromStore(String type, String name)
			throws CategoryStorageException {
		try {
			// Same wrapping as getParameter, but routed to the data source's store read.
			return dataAccess.readParameterFromStore(connectionName, type, name);
		} catch (Throwable t) {
			throw new CategoryStorageException("Błąd odczytu parametru", t);
		}
	}
	
	@Override
	public RecordCursor runQuery(String[] primaryKey) throws CategoryStorageException {
		try {
			// The monitor is created before the task because the task gets it and signals it when
			// done; waitForCompletion below blocks on that signal.
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			QueryTask task = new QueryTask(this, progressMonitor, connectionName, primaryKey);
			// The query runs on its own thread while this thread waits. task.result and task.error
			// are only read after the wait returns, and reading them earlier could see them unset.
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			// A failure inside the task is stored rather than thrown on the worker thread, so it
			// is rethrown here to reach the catch blocks and be wrapped.
			if (task.error != null)
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			throw new CategoryStorageException("Błąd odczytu parametru", e);
		} catch (TaskException e) {
			throw new CategoryStorageException("Błąd odczytu parametru", e);
		}
	}

	@Override
	public HashMap<String, String> readParameterMap(String[] parentPrimaryKey)
			throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// Uses the same run-and-wait pattern as runQuery, but with the parent key, and then
			// turns the returned cursor into a map.
			QueryDefaultTask task = new QueryDefaultTask(this, progressMonitor, connectionName, parentPrimaryKey);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
			HashMap<String, String> map = new HashMap<String, String>();

			try {
				// Each row supplies a "name" and a "value" column, both cast to String. If a name
				// appears twice, the later row overwrites the earlier one in the map.
				while(task.result.next()){
					DataRecord record = task.result.getRecord();
					String key = (String) record.getValue("name");
					String value = (String) record.getValue("value");
					map.put(key, value);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed in every case, including after a failure part way through
				// the rows.
				if (task.result != null)
					task.result.close();
			}
			return map;
		} catch (DatabaseException e) {
			throw new ParameterWriteException("Błąd odczytu parametru", e);
		} catch (TaskException e) {
			throw new ParameterWriteException("Błąd odczytu parametru", e);
		}
	}

	@Override
	public void saveParameter(String type, String name, String value)
			throws ParameterWriteException {
		try {
			// Unlike the reads above, a failed write is logged at SEVERE before it is wrapped and
			// rethrown.
			dataAccess.writeParameter(connectionName, type, name, value);
		} catch (Throwable e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru do bazy", e);
			throw new ParameterWriteException("Błąd podczas zapisu parametru do bazy", "", e);
		}
	}

	@Override
  public void deleteParameter(String type, String name)
			throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// UpdateValueTask gets the connection name, type and name. Only its error is checked,
			// since nothing is returned.
			UpdateValueTask task = new UpdateValueTask(this, progressMonitor, connectionName, type, name);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);
		}
  }

	@Override
  public void deleteParameters(String type, String name)
			throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// Runs InsertValueTask with the same arguments as deleteParameter. The caller learns
			// only of success or a wrapped failure.
			InsertValueTask task = new InsertValueTask(this, progressMonitor, connectionName, type, name);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);
		}
  }

	@Override
	public RecordCursor getWorkstationList(boolean p)	throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// LoadRootTask gets the flag p unchanged and no connection name. The cursor it
			// produced is returned as is.
			LoadRootTask task = new LoadRootTask(this, progressMonitor, p);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu listy stanowisk", e);
			throw new ParameterWriteException("Błąd podczas odczytu listy stanowisk", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu listy stanowisk", e);
			throw new ParameterWriteException("Błąd podczas odczytu listy stanowisk", "", e);
		}
	}

	@Override
	public RecordCursor getWorkstationListFiltered(boolean p,	WorkstationFilter[] filters) {
		return null;
	}

	@Override
	public ArrayList<CashDeskGroup> getCashDeskGroupList(boolean inactiveGroupsIncluded)
			throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// Only TaskException is handled here. The list is returned exactly as the task filled
			// it.
			ListItemsTask task = new ListItemsTask(this, progressMonitor, inactiveGroupsIncluded);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
			return task.items;
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu listy grup kas", e);
			throw new ParameterWriteException("Błąd podczas odczytu listy grup kas", "", e);
		}
	}

	@Override
	public String getParameterWithDefault(String ctype, String cname, String defaultValue) throws CategoryStorageException {
		try {
			// The three arguments go straight to the data source's three-argument read, with no
			// connection name.
			return dataAccess.readParameter(ctype, cname, defaultValue);
		} catch (Throwable t) {
			throw new CategoryStorageException("Błąd odczytu parametru", t);
		}
	}

	@Override
	public void saveCurrencyParameter(String type, String name, String value, String currency)
			throws ParameterWriteException {
		try {
			// The four values are forwarded as they stand, with no connection name. The log text
			// and the exception text differ, which matters when searching logs.
			dataAccess.writeParameter(type, name, value, currency);
		} catch (Throwable e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru", e);
			throw new ParameterWriteException("Błąd podczas zapisu waluty", "", e);
		}
	}

	@Override
  public void deleteCurrencyParameter(String type, String name, String value)
			throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// Unlike deleteParameter, the task is built from type, name and value, with no
			// connection name.
			UpdateValueTask task = new UpdateValueTask(this, progressMonitor, type, name, value);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);
		}
  }

	@Override
  public void deleteCurrencyParameters(String type, String name, String value)
			throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// Mirrors deleteCurrencyParameter, but with InsertValueTask.
			InsertValueTask task = new InsertValueTask(this, progressMonitor, type, name, value);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);
		}
  }

	@Override
	public void requestConfigRefresh(String name, ConfigRefreshRequest value, ConfigScope configScope) throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// Only name and value reach SetValueTask. The task's error decides between normal
			// return and a wrapped ParameterWriteException.
			SetValueTask task = new SetValueTask(this, progressMonitor, name, value);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu żądania odświeżenia konfiguracji", e);
			throw new ParameterWriteException("Błąd podczas zapisu żądania odświeżenia konfiguracji", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu żądania odświeżenia konfiguracji", e);
			throw new ParameterWriteException("Błąd podczas zapisu żądania odświeżenia konfiguracji", "", e);
		}
  }

	@Override
	public String readConfigParameter(ConfigScope configScope, String ctype, String cname) throws CategoryStorageException {
		try {
			// The scope selects which configuration level is read.
			return dataAccess.readConfigValue(configScope, ctype, cname);
		} catch (Throwable t) {
			// Only the message is logged, without the throwable, so the stack trace survives only
			// as the cause of the exception thrown next.
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu parametru: " + t.getMessage());
			throw new CategoryStorageException("Błąd odczytu parametru", t);
		}
	}

	@Override
	public void saveConfigParameter(ConfigScope configScope, String type, String name,
			String value) throws ParameterWriteException {
		try {
			// Any Throwable from the scoped write is logged at SEVERE and rethrown as
			// ParameterWriteException.
			dataAccess.writeConfigValue(configScope, type, name, value);
		} catch (Throwable e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru", e);
			throw new ParameterWriteException("Błąd podczas zapisu parametru konfiguracji", "", e);
		}
	}

	@Override
  public void deleteConfigParameter(ConfigScope configScope, String type, String name)
			throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// UpdateKeyTask is the scoped counterpart of the UpdateValueTask used by
			// deleteParameter.
			UpdateKeyTask task = new UpdateKeyTask(this, progressMonitor, configScope, type, name);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);
		}
  }

	@Override
  public void deleteConfigParameters(ConfigScope configScope, String type, String name)
			throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// InsertKeyTask is given the scope, type and name.
			InsertKeyTask task = new InsertKeyTask(this, progressMonitor, configScope, type, name);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);
		}
  }

	@Override
	public boolean checkConfigForWorkstation(String configType, ConfigScope configScope) throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// Only configType reaches CheckFormatTask. The boolean it sets in found is the answer.
			CheckFormatTask task = new CheckFormatTask(this, progressMonitor, configType);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
			return task.found;
		} catch (DatabaseException e) {
			// configType is put in brackets in both the log line and the exception text, so the
			// failing type can be identified.
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas sprawdzania konfiguracji dla stanowisk [" + configType + "]", e);
			throw new ParameterWriteException("Błąd podczas sprawdzania konfiguracji dla stanowisk [" + configType + "]", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas sprawdzania konfiguracji dla stanowisk [" + configType + "]", e);
			throw new ParameterWriteException("Błąd podczas sprawdzania konfiguracji dla stanowisk [" + configType + "]", "", e);
		}
	}

	@Override
	public boolean isConfigured() {
		// Delegates without wrapping, so anything the data source throws reaches the caller
		// unchanged.
		return dataAccess.isConfigured();
	}
	
	@Override
	public boolean isAvailable(ProgressMonitor progressMonitor) throws ParameterWriteException {
		try {
			// Runs on the caller's thread with the caller's monitor, unlike the task-based
			// methods. The wrapped exception reuses the cause's message.
			return dataAccess.isAvailable(progressMonitor);
		} catch (DatabaseException e) {
			throw new ParameterWriteException(e.getMessage(), e);
		} catch (ServiceUnavailableException e) {
			throw new ParameterWriteException(e.getMessage(), e);
		}
	}

	@Override
	public String getConfigParameter(String name, String key) throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// WriteValueTask serves three methods. A null value with false and false, as here, is
			// the read, and the value comes back in task.result.
			WriteValueTask task = new WriteValueTask(this, progressMonitor, name, key, null, false, false);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu parametru konfiguracji", e);
			throw new ParameterWriteException("Błąd podczas odczytu parametru konfiguracji", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu parametru konfiguracji", e);
			throw new ParameterWriteException("Błąd podczas odczytu parametru konfiguracji", "", e);
		}
	}

	@Override
	public void setConfigParameter(String key, String name, String value, boolean makeBackup) throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// Passes the new value and forwards makeBackup as the last flag. The third flag stays
			// false, which distinguishes a write from a removal.
			WriteValueTask task = new WriteValueTask(this, progressMonitor, key, name, value, false, makeBackup);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru konfiguracji", e);
			throw new ParameterWriteException("Błąd podczas zapisu parametru konfiguracji", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru konfiguracji", e);
			throw new ParameterWriteException("Błąd podczas zapisu parametru konfiguracji", "", e);
		}
	}
	
	@Override
	public void removeConfigParameter(String key, String name) throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// A true third flag with a null value is the removal form of WriteValueTask.
			WriteValueTask task = new WriteValueTask(this, progressMonitor, key, name, null, true, false);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru konfiguracji", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametru konfiguracji", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru konfiguracji", e);
			throw new ParameterWriteException("Błąd podczas usuwania parametru konfiguracji", "", e);
		}
	}


	@Override
	public boolean isPriceFifoInPriceStore() {
		// Lazy read: the data source is queried only while the cache is still null.
		if(priceFifoInPriceStore == null) {
			try {
				// "1" maps to true and "0" to false. Anything else, such as "" or "3", falls back
				// to the default from SettingsProvider, and that default is cached as well.
				String priceFifo = dataAccess.readParameter("", "_pcm", ParameterKey.IsPriceFifoInThePriceStore.toString());
				if(priceFifo.equalsIgnoreCase("1")) {
					priceFifoInPriceStore = true;
				} else if(priceFifo.equalsIgnoreCase("0")) {
					priceFifoInPriceStore = false;
				} else {
					priceFifoInPriceStore = SettingsProvider.current().isPriceFifoDefault();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
		}

		return priceFifoInPriceStore;
	}
	
	@Override
	public Integer getDeliveryInTransit() {
		if(deliveryInTransitMode == null) {
			try {
				// Example: a stored "2" caches 2. A stored "5" matches no branch, leaves the cache
				// null and returns null.
				String deliveryInTransit = dataAccess.readParameter("", "_mm", ParameterKey.deliveryInTransit.toString());
				if(deliveryInTransit.equalsIgnoreCase("0")) {
					deliveryInTransitMode = 0;
				}else if(deliveryInTransit.equalsIgnoreCase("1")) {
					deliveryInTransitMode = 1;
				}else if(deliveryInTransit.equalsIgnoreCase("2")) {
					deliveryInTransitMode = 2;
				}
			}catch(Throwable e) {
				e.printStackTrace();
				// A failed read also returns null, which the caller cannot tell apart from an
				// unrecognised code.
				return null;
			}
		}
		return deliveryInTransitMode;
	}

	@Override
	public boolean isSupportProductSerialNumbers() {
		if (this.supportProductSerialNumbers == null) {
			try {
				// Same 1/0/default scheme as isPriceFifoInPriceStore, but the default comes from
				// AppSettings.
				String support = this.dataAccess.readParameter("", "_pcm", ParameterKey.supportProductSerialNumbers.toString());
				if (support.equalsIgnoreCase("1")) {
					this.supportProductSerialNumbers = true;
				} else if (support.equalsIgnoreCase("0")) {
					this.supportProductSerialNumbers = false;
				} else {
					this.supportProductSerialNumbers = AppSettings.getInstance().isProductSerialNumbersDefault();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
		}
		return this.supportProductSerialNumbers;
	}
	
	@Override
	public boolean isOrderFromCustomerStatusLimit() {
		try {
			// Read on every call and not cached. Only "1" gives true, and any other value or any
			// failure gives false.
			String support = this.dataAccess.readParameter("", "_pcm", ParameterKey.orderFromCustomerStatusLimit.toString());
			if (support.equalsIgnoreCase("1")) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public LotNumberSearchMode getLotNumberReceiptMode() {
		if (this.lotNumberReceiptMode == null) {
			try {
				// "2" maps to SELECT_FROM_TABLE, "1" to AUTO, and any other value, including "",
				// to NO. The result is cached.
				String type = this.dataAccess.readParameter("", "_mm", ParameterKey.findProductByLotNumberOnTheReceipt.toString());
				if (type.equalsIgnoreCase("2"))
					this.lotNumberReceiptMode = LotNumberSearchMode.SELECT_FROM_TABLE;
				else if (type.equalsIgnoreCase("1"))
					this.lotNumberReceiptMode = LotNumberSearchMode.AUTO;
				else
					this.lotNumberReceiptMode = LotNumberSearchMode.NO;
			} catch (Throwable e) {
				// After a failure the field stays null and null is returned, so callers must
				// handle a null mode. The next call reads again.
				e.printStackTrace();
			}
		}

		return this.lotNumberReceiptMode;
	}

	@Override
	public LotNumberSearchMode getLotNumberOtherDocsMode() {
		if (this.lotNumberOtherDocsMode == null) {
			try {
				// Same mapping as getLotNumberReceiptMode, applied to the key for other documents.
				String type = this.dataAccess.readParameter("", "_mm", ParameterKey.findProductByLotNumberOnTheOtherDocuments.toString());
				if (type.equalsIgnoreCase("2"))
					this.lotNumberOtherDocsMode = LotNumberSearchMode.SELECT_FROM_TABLE;
				else if (type.equalsIgnoreCase("1"))
					this.lotNumberOtherDocsMode = LotNumberSearchMode.AUTO;
				else
					this.lotNumberOtherDocsMode = LotNumberSearchMode.NO;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return this.lotNumberOtherDocsMode;
	}

	@Override
	public boolean isEditableMultiplierOnItem() {
		if (this.editableMultiplierOnItem == null) {
			try {
				// Only "1" caches true, and every other readable value caches false. A failure
				// returns false without caching.
				String editable = this.dataAccess.readParameter("", "_mm", ParameterKey.editableMultiplierOnItem.toString());
				if (editable.equalsIgnoreCase("1")) {
					this.editableMultiplierOnItem = true;
				} else {
					this.editableMultiplierOnItem = false;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
		}
		return this.editableMultiplierOnItem;
	}

	@Override
	public boolean isVatRecalculatedInRates() {
		try {
			// Read on every call. The field is overwritten with each result and is not checked
			// before reading.
			String resp = this.dataAccess.readParameter("", "_pcm", ParameterKey.pcmparPrzeliczacVatWStawkach.toString());
			if (resp.equalsIgnoreCase("1")) {
				this.vatRecalculatedInRates = true;
			} else {
				this.vatRecalculatedInRates = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return this.vatRecalculatedInRates;
	}

	@Override
	public Amount generatePcLoyaltyRequestNumber() throws ParameterWriteException {
		try {
			ProgressMonitor progressMonitor = AppContext.createProgressMonitor();
			// ResolveSettingTask takes no arguments beyond the gateway and the monitor. Its
			// setting field is the returned amount.
			ResolveSettingTask task = new ResolveSettingTask(this, progressMonitor);
			new Thread(task).start();
			progressMonitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
			return task.setting;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas generowania numeru żadania serwicu PC-Loyalty", e);
			throw new ParameterWriteException("Błąd podczas generowania numeru żadania serwicu PC-Loyalty", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas generowania numeru żadania serwicu PC-Loyalty", e);
			throw new ParameterWriteException("Błąd podczas generowania numeru żadania serwicu PC-Loyalty", "", e);
		}
	}

	@Override
	public DateFormatter getEndOfClosedPeriod() throws Exception {
		DateFormatter data_okres_zamkniety_formater = null;

		try {
			// Uses the two-argument read of category and key, with no empty first argument.
			String endOfCLosedPeriod = dataAccess.readParameter("_pcm", ParameterKey.endOfCLosedPeriod.toString());
			// A null or empty value means no closed period, and the method returns null.
			if (endOfCLosedPeriod != null && endOfCLosedPeriod.length() > 0) {
				// A 17-character value is parsed with Clock.parse's default pattern. Any other
				// non-empty length, such as an 8-character day value, is parsed with "yyyyMMdd".
				if (endOfCLosedPeriod.length() == 17) {
					data_okres_zamkniety_formater = Clock.parse(endOfCLosedPeriod);
				} else {
					data_okres_zamkniety_formater = Clock.parse("yyyyMMdd", endOfCLosedPeriod);
				}
			}
		} catch(Throwable t) {
			// Parse and read failures alike surface as a plain Exception that keeps the cause's
			// message.
			throw new Exception(t.getMessage(), t);
		}

		return data_okres_zamkniety_formater;
	}

	@Override
	public boolean isSupportDiscountRule() throws Exception {
		try {
			String nowa = dataAccess.readParameter("_pcm", ParameterKey.supportDiscountRule.toString());
			// Only exactly "1" is true. A null value or any other text gives false, while read
			// failures are thrown.
			if (nowa != null && nowa.equals("1")) {
				return true;
			}
		} catch (Throwable t) {
			throw new Exception(t.getMessage(), t);
		}

		return false;
	}

	@Override
	public boolean isEditOrdersPcm2www() {
		boolean res = false;
		// Catches Exception, not Throwable: an Error from the read propagates, while any Exception
		// gives false.
		try {
			String nowa = dataAccess.readParameter("_pcm", ParameterKey.EdycjaZamowienPcm2www.toString());
			if (nowa != null && nowa.equals("1")) {
				res = true;
			}		
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	@Override
	public boolean isFindCustomerByTaxNumberOnNewDocuments() throws Exception {
		final ParameterKey key = ParameterKey.findCustomerByTaxNumberOnNewDocuments;
		try {
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			// "1" and "2" both give true. Anything else gives false, and a null value throws
			// inside the try and is wrapped.
			if (val.equals("1") || val.equals("2")) {
				return true;
			}
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru:" + key, t);
		}

		return false;
	}

	@Override
	public boolean isNotCheckingCustomerTaxNumber() throws Exception {
		final ParameterKey key = ParameterKey.findCustomerByTaxNumberOnNewDocuments;
		try {
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			// Reads the same key as isFindCustomerByTaxNumberOnNewDocuments. True for everything
			// except "2", so "1" is true in both methods and "2" only in the other.
			if (!val.equals("2")) {
				return true;
			}
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru:" + key, t);
		}

		return false;
	}

	@Override
	public TaxCheckMode getCheckTinCustomer() throws Exception {
		final ParameterKey key = ParameterKey.checkTINCustomer;
		try {
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			// "0" maps to NO and "2" to YES. "1" and any other value fall to WARNING, and a null
			// value throws and is wrapped.
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public UniqueTinCheckMode getCheckUniqueTinCustomer() throws Exception {
		final ParameterKey key = ParameterKey.checkUniqueTINCustomer;
		try {
			final String val = this.dataAccess.readParameter("", "_pcm", key.name());
			// "0" maps to NO, "2" to YES_BLOCK, and every other value to YES.
			if (val.equals("0"))
				return UniqueTinCheckMode.NO;
			else if (val.equals("2"))
				return UniqueTinCheckMode.YES_BLOCK;
			else
				return UniqueTinCheckMode.YES;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public TaxCheckMode getControlSaleTaxPayerVat() throws Exception {
		final ParameterKey key = ParameterKey.controlSaleForCustomerTaxPayerVat;
		try {
			// Same 0/2/otherwise mapping as getCheckTinCustomer.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru:" + key, t);
		}
	}

	@Override
	public PersonInvoiceMode getAllowCustomerIsPersonInvoiceVat() throws Exception {
		final ParameterKey key = ParameterKey.AllowCustomerIsPersonInvoiceVat;
		try {
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			// Here "1" means YES, unlike the TaxCheckMode getters where "2" does. Any value other
			// than "0" or "1" gives WARNING.
			if (val.equals("0"))
				return PersonInvoiceMode.NO;
			else if (val.equals("1"))
				return PersonInvoiceMode.YES;
			else
				return PersonInvoiceMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru:" + key, t);
		}
	}

	@Override
	public TaxCheckMode getControlSaleTaxPayerUE() throws Exception {
		final ParameterKey key = ParameterKey.controlSaleForCustomerTaxPayerUE;
		try {
			// Same 0/2/otherwise mapping as getCheckTinCustomer, for the EU key.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public PackagingSaleMode getSaleAutoPackaging() throws Exception {
		final ParameterKey key = ParameterKey.SprzedazAutoObrOpak;
		try {
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			// "0" maps to NO and "2" to YES. "1" and any other value give ASK.
			if (val.equals("0"))
				return PackagingSaleMode.NO;
			else if (val.equals("2"))
				return PackagingSaleMode.YES;
			else
				return PackagingSaleMode.ASK;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public TaxCheckMode getControlSaleNonUE() throws Exception {
		final ParameterKey key = ParameterKey.controlSaleForCustomerNonUE;
		try {
			// Same 0/2/otherwise mapping as getCheckTinCustomer, for the non-EU sale key.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru:" + key, t);
		}
	}

	@Override
	public TaxCheckMode getEnumParameter(ParameterKey key) throws Exception {
		try {
			// Generic form of the TaxCheckMode getters, applying the same 0/2/otherwise mapping to
			// whatever key is passed.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru:" + key, t);
		}
	}

	@Override
	public TaxCheckMode getControlDeliveryTaxPayerVat() throws Exception {
		final ParameterKey key = ParameterKey.controlDeliveryForCustomerTaxPayerVat;
		try {

			// Same 0/2/otherwise mapping as getCheckTinCustomer, for the VAT delivery key.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public TaxCheckMode getControlDeliveryTaxPayerUE() throws Exception {
		final ParameterKey key = ParameterKey.controlDeliveryForCustomerTaxPayerUE;
		try {
			// Same 0/2/otherwise mapping, for the EU delivery key.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public NipPrintSource getPrintFiscalNipSource() throws Exception {
		final ParameterKey key = ParameterKey.pcmparDrukFiskNIPNaPodstawie;
		try {
			String val = dataAccess.readParameter("", "_pcm", key.name());
			// Checked first so that a missing value maps to the same mode as an unrecognised one
			// instead of throwing on equals.
			if (val == null)
				return NipPrintSource.CUSTOMER_CARD_OR_CUSTOMER;
			else if (val.equals("0"))
				return NipPrintSource.NO;
			else if (val.equals("1"))
				return NipPrintSource.CUSTOMER_CARD;
			else if (val.equals("2"))
				return NipPrintSource.CUSTOMER;
			else
				return NipPrintSource.CUSTOMER_CARD_OR_CUSTOMER;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}

	}

	@Override
	public TaxCheckMode getSalePackagingModifiesPayment() throws Exception {
		final ParameterKey key = ParameterKey.SprzedazOpakowaniaModyfikujaDoZaplaty;
		try {
			// Only "1" gives YES. "0", "2" or any other value gives NO.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("1"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.NO;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public KpkwMode getAutoKpkwIfCash() throws Exception {
		final ParameterKey key = ParameterKey.InneAutomatyczneKPKWJesliGotowka;
		try {
			// "1", "2" and "3" map to the three active modes. "0" and any other value give NEVER.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("1"))
				return KpkwMode.ONLY_INVOICE_DELIVER;
			else if (val.equals("2"))
				return KpkwMode.ONLY_OWN_INVOICE;
			else if (val.equals("3"))
				return KpkwMode.ALWAYS;
			else
				return KpkwMode.NEVER;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public KpkwMode getAutoKpkwIfCard() throws Exception {
		final ParameterKey key = ParameterKey.InneAutomatyczneKPKWJesliKarta;
		try {
			// Same mapping as getAutoKpkwIfCash, for the card key.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("1"))
				return KpkwMode.ONLY_INVOICE_DELIVER;
			else if (val.equals("2"))
				return KpkwMode.ONLY_OWN_INVOICE;
			else if (val.equals("3"))
				return KpkwMode.ALWAYS;
			else
				return KpkwMode.NEVER;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public TaxCheckMode getSaleFactToPairWithoutNip() throws Exception {
		final ParameterKey key = ParameterKey.SprzedazFaktDoParFirmaBezNIP;
		try {
			// Only "0" gives NO. Every other value, including "", gives YES.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else
				return TaxCheckMode.YES;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public String getCountryCode() throws Exception {
		final ParameterKey key = ParameterKey.KodKraju;
		try {
			// Returned raw, with no mapping and no default.
			return dataAccess.readParameter("", "_pcm", key.name());
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public TaxCheckMode getSaleBlockInvoiceForPairWithNip() throws Exception {
		final ParameterKey key = ParameterKey.SprzBlokWystFaktDoParZNIPDlaParZNIp450;

		try {
			String val;
			// The inner try catches only Exception. Anything else thrown by the read, such as an
			// Error, reaches the outer catch and is wrapped.
			try {
				val = dataAccess.readParameter("", "_pcm", key.name());
			} catch (Exception e) {
				// Przy błędzie odczytu przyjmowana jest wartość "1" (ostrzeżenie).
				val = "1";
			}
			// Example: a failed read leaves val at "1", which matches neither "0" nor "2" and so
			// returns WARNING.
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru: " + key, t);
		}
	}

	@Override
	public TaxCheckMode getControlDeliveryNonUE() throws Exception {
		final ParameterKey key = ParameterKey.controlDeliveryForCustomerNonUE;
		try {
			// Same 0/2/otherwise mapping, for the non-EU delivery key.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("0"))
				return TaxCheckMode.NO;
			else if (val.equals("2"))
				return TaxCheckMode.YES;
			else
				return TaxCheckMode.WARNING;
		} catch (Throwable t) {
			throw new Exception("Błąd odczytu parametru:" + key, t);
		}
	}

	@Override
	public boolean isPaymentOnExternalReleaseDocument() {
		final ParameterKey key = ParameterKey.paymentOnExternalReleaseDocument;
		try {
			// Only "1" gives true. Failures are logged at WARNING through AppFlags' logger and
			// give false instead of being thrown.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("1"))
				return true;
			else
				return false;
		} catch (Throwable t) {
			AppFlags.getLogger().log(Level.WARNING , "Błąd odczytu parametru: " + key, t);
			return false;
		}
	}

	@Override
	public boolean isPrintRegisterNumberBdo() {
		final ParameterKey key = ParameterKey.printRegisterNumberBDO;
		try {
			// "1" and "2" both give true, and any other value gives false. Failures are logged and
			// give false.
			final String val = dataAccess.readParameter("", "_pcm", key.name());
			if (val.equals("1"))
				return true;
			else if (val.equals("2"))
				return true;
			else
				return false;
		} catch (Throwable t) {
			AppFlags.getLogger().log(Level.WARNING , "Błąd odczytu parametru: " + key, t);
			return false;
		}
	}

	@Override
	public ConfigProvider getLocalConfigStore() {
		// The same instance is returned each time, the one built in the constructor.
		return this.localConfigStore;
	}

	@Override
	public boolean isSupportArticle() {
		try {
			// Read on every call with no cache. Only "1", in any letter case, gives true, and a
			// failure is printed and gives false.
			String resp = this.dataAccess.readParameter("", "_pcm", ParameterKey.supportArticle.toString());
			if (resp.equalsIgnoreCase("1")) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

}
