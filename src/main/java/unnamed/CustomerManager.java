/*
 * Customer and discount-level service built on a ConfigDataSource. Single-record reads, writes and
 * deletes each run a small task on a fresh thread while the caller blocks on a ProgressMonitor;
 * task errors are then logged and rethrown as the service's exception types. Lookups and searches
 * go to the customer cache when cacheEnabled is true and straight to the data source otherwise.
 * The constructor reads two feature flags. initialize must run next, because it sets config and
 * builds both caches and the change listeners that most methods rely on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.MainApplication;
import pl.com.galnolix.pos72db.DictionaryItem;
import pl.com.galnolix.pos72db.ParameterKey;

class CustomerManager implements CustomerService {
    /**
     * Shared with the tasks, listeners and CustomerDataProvider, which read it directly through
     * their owner reference.
     */
    ConfigDataSource dataSource = null;
    /**
     * Used only to build the two caches in initialize; the read, write and delete tasks start
     * their own threads instead.
     */
    private ExecutorService executor;
    /**
     * Null until initialize. It is built whatever cacheEnabled says, but the lookups in this class
     * consult it only when cacheEnabled is true.
     */
    CustomerCache customerCache = null;
    /**
     * Chooses cache or direct data-source access for each lookup, and also decides whether the
     * customer change listener is registered.
     */
    private boolean cacheEnabled = true;
    /**
     * Null until initialize; getDiscountLevelByNumber scans it and DiscountLevelListener feeds it
     * changes.
     */
    DiscountLevelCache discountLevelCache = null;
    /**
     * Static, so the first constructor call sets it for every instance and nothing here clears it.
     * While true, several lookups normalize ids before using them.
     */
    private static boolean initialized = false;
    /**
     * Copied from the application configuration in the constructor and passed to record reads;
     * searchCustomers without the cache uses the search settings instead.
     */
    private boolean includeInactive = false;
    CustomerConfig config = null;
    /**
     * When false, the account lookups return null or zero and record reads pass false to the data
     * source.
     */
    boolean customerAccountsEnabled = false;
    private boolean discountRulesEnabled = false;
    /**
     * Built-in list of sixteen names, returned by getVoivodeshipNames when the data source
     * supplies an empty array.
     */
    private String[] voivodeshipNames = {"Dolnośląskie", "Kujawsko-Pomorskie", "Lubelskie", "Lubuskie", "Łódzkie", "Małopolskie",
                                         "Mazowieckie", "Opolskie", "Podlaskie", "Podkarpackie", "Pomorskie", "Śląskie", "Świętokrzyskie",
                                         "Warmińsko-Mazurskie", "Wielkopolskie", "Zachodniopomorskie"
    };

    static boolean isInitialized() {
        return initialized;
    }

    public CustomerManager(ConfigDataSource src, ExecutorService executor, boolean cacheEnabled) {
        this.dataSource = src;
        this.executor = executor;
        CustomerManager.initialized = true;
        this.cacheEnabled = cacheEnabled;
        // Without an application configuration, includeInactive keeps its default of false.
        if (MainApplication.getConfiguration() != null) {
            this.includeInactive = MainApplication.getConfiguration().isIncludeInactive();
        }
        try {
            // Each flag turns on only for the exact string "1"; null or any other value leaves it
            // false.
            String res = src.readParameter("_pcm", ParameterKey.supportCustomerAccount.toString());
            if (res != null && res.equals("1")) {
                this.customerAccountsEnabled = true;
            }
            res = src.readParameter("_pcm", ParameterKey.supportDiscountRule.toString());
            if (res != null && res.equals("1")) {
                this.discountRulesEnabled = true;
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so construction always completes. If the second
            // read throws, customerAccountsEnabled may already be true while discountRulesEnabled
            // stays false.
            e.printStackTrace();
        }
    }

    @Override
    public void notifyCompletion(ProgressMonitor signal) {
        // With the cache, the signal is handed on and the cache decides when to finish it. Without
        // one it is finished at once, and only that branch checks for a null signal.
        if (this.cacheEnabled) {
            this.customerCache.notifyCompletion(signal);
        } else {
            if (signal != null) {
                signal.finish();
            }
        }
    }

    public void initialize(CustomerConfig customerConfig) {
        this.config = customerConfig;
        // config is assigned first because the cache factory receives it; the provider wraps this
        // manager so the cache can read records back through the owner's data source.
        this.customerCache = CustomerMapper.createCustomerCache(AppContext.getLogger(), this.executor, this.config, new CustomerDataProvider(this));
        this.discountLevelCache = CustomerMapper.createDiscountLevelCache(AppContext.getLogger(), this.executor);
        // Listeners are registered only after both caches exist, since their onChange calls go
        // straight to the caches.
        this.registerCustomerListener();
        this.registerDiscountLevelListener();
    }

    @Override
    public Customer readCustomer(ConfigScope key) throws CategoryStorageException {
        try {
            ProgressMonitor pm = AppContext.createProgressMonitor();
            CustomerReadTask thread = new CustomerReadTask(this, key, pm);
            // A new thread is started for each call, and the caller then blocks in
            // waitForCompletion, so the read is synchronous from the caller's side.
            new Thread(thread).start();
            pm.waitForCompletion();
            // The task always signals in finally, so after waitForCompletion either error or result
            // holds the outcome.
            if (thread.error != null)
                throw thread.error;

            // A TaskException can only come from the wait, since the task itself reports only
            // DatabaseException.
            return CustomerMapper.toCustomer(thread.result, this.config);
        } catch (DatabaseException e) {
            // Database and wait failures alike are logged at SEVERE and rethrown as
            // CategoryStorageException with the original cause.
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu klienta", e);
            throw new CategoryStorageException("Błąd odczytu klienta", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu klienta", e);
            throw new CategoryStorageException("Błąd odczytu klienta", e);
        }
    }

    @Override
    public List<Customer> readAllCustomers() throws ParameterWriteException {
        try {
            ProgressMonitor pm = AppContext.createProgressMonitor();
            CustomerListTask thread = new CustomerListTask(this, pm);
            new Thread(thread).start();
            pm.waitForCompletion();
            if (thread.error != null)
                throw thread.error;

            List<Customer> customers = new ArrayList<Customer>();
            // Each record is mapped with the current config, in the order the data source returned
            // them; no records give an empty list.
            for (DataRecord dataRecord : thread.result) {
                customers.add(CustomerMapper.toCustomer(dataRecord, this.config));
            }
            return customers;
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu klienta", e);
            // Failures surface as ParameterWriteException, the same type the write methods use.
            throw new ParameterWriteException("Błąd odczytu klienta", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu klienta", e);
            throw new ParameterWriteException("Błąd odczytu klienta", e);
        }
    }

    @Override
    public void writeCustomer(Customer customer) throws ParameterWriteException {
        try {
            ProgressMonitor pm = AppContext.createProgressMonitor();
            // The customer is converted to a record on the calling thread, before the worker
            // starts.
            CustomerSaveTask thread = new CustomerSaveTask(this, customer.toRecord(), pm);
            new Thread(thread).start();
            pm.waitForCompletion();
            if (thread.error != null)
                throw thread.error;

            // The customer object is updated in place with the record that writeScope returned;
            // any failure skips this line.
            customer.setRecord(thread.result);
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu klienta", e);
            // All three failure kinds log the same message and are rethrown with an empty second
            // argument and the original cause.
            throw new ParameterWriteException("Błąd podczas zapisu klienta", "", e);
        } catch (DataException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu klienta", e);
            throw new ParameterWriteException("Błąd podczas zapisu klienta", "", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu klienta", e);
            throw new ParameterWriteException("Błąd podczas zapisu klienta", "", e);
        }
    }

    @Override
    public void writeDiscountLevel(DiscountLevel discountLevel) throws ParameterWriteException {
        try {
            ProgressMonitor pm = AppContext.createProgressMonitor();
            // Same flow as writeCustomer: convert on the caller's thread, save on a worker, then
            // copy the returned record back into the discount level.
            DiscountLevelSaveTask thread = new DiscountLevelSaveTask(this, discountLevel.toRecord(), pm);
            new Thread(thread).start();
            pm.waitForCompletion();
            if (thread.error != null)
                throw thread.error;
            discountLevel.setRecord(thread.result);
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu poziomu rabatowego", e);
            throw new ParameterWriteException("Błąd podczas zapisu poziomu rabatowego", "", e);
        } catch (DataException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu poziomu rabatowego", e);
            throw new ParameterWriteException("Błąd podczas zapisu poziomu rabatowego", "", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu poziomu rabatowego", e);
            throw new ParameterWriteException("Błąd podczas zapisu poziomu rabatowego", "", e);
        }
    }

    @Override
    public boolean hasCustomer(String id) {
        String customerId = id;
        if (initialized) {
            // Normalization happens only after some CustomerManager has been constructed, which
            // the static flag records.
            customerId = NameNormalizer.normalize(customerId);
        }
        try {
            // Without the cache the data source is asked directly; with it, the answer comes from
            // the cache.
            if (!cacheEnabled) {
                return this.dataSource.customerExists(customerId);
            } else {
                return this.customerCache.hasCustomer(customerId);
            }
        } catch (DatabaseException e) {
            // A database error reads as "no such customer", so callers cannot tell failure from
            // absence.
            return false;
        }
    }

    @Override
    public ConfigScope getCustomerIdByNumber(String id) {
        // With accounts switched off, the result is null before the id is even normalized.
        if (!this.customerAccountsEnabled)
            return null;

        String customerId = id;
        if (initialized) {
            customerId = NameNormalizer.normalize(customerId);
        }
        try {
            if (!cacheEnabled) {
                return dataSource.findConfigScope(customerId);
            } else {
                return customerCache.getCustomerIdByNumber(customerId);
            }
        } catch (Exception e) {
            // Any exception, not only database ones, also yields null, the same result callers get
            // for a missing number.
            return null;
        }
    }

    @Override
    public ConfigScope resolveCustomer(ConfigScope scope, String extId) {
        // Returns null when accounts are off or scope is null. Otherwise the data source resolves
        // the scope directly, bypassing the cache.
        if (!this.customerAccountsEnabled)
            return null;

        if (scope == null)
            return null;

        try {
            return this.dataSource.resolveScope(scope);
        } catch (Exception e) {
            // Resolution failures are printed and turned into null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int countCustomerAccounts(String id) {
        // Zero is returned for disabled accounts and, further down, for any exception, so it looks
        // the same as a genuine count of zero.
        if (!this.customerAccountsEnabled)
            return 0;

        String customerId = id;
        if (initialized) {
            customerId = NameNormalizer.normalize(customerId);
        }
        try {
            if (!cacheEnabled) {
                return dataSource.countScopeAccounts(customerId);
            } else {
                return customerCache.countAccounts(customerId);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public DateFormatter getValidityDate(String id) {
        String customerId = id;
        if (initialized) {
            customerId = NameNormalizer.normalize(customerId);
        }
        try {
            if (!cacheEnabled) {
                return this.dataSource.getValidityDate(customerId);
            } else {
                return customerCache.getValidityDate(customerId);
            }
        } catch (DatabaseException e) {
            // A database error yields null, after the same id normalization as hasCustomer.
            return null;
        }
    }

    @Override
    public Customer loadCustomer(CustomerSearch custKey) throws ParameterWriteException, BusinessException {
        boolean customerIdChanged = false;
        String id = custKey.getCustomerId();
        if (initialized) {
            // The flag is set when the search id equals the original number ignoring case, e.g.
            // "ab12" against "AB12". Only then is the key told about the normalized id.
            if (id.equalsIgnoreCase(custKey.getOriginalNumber())) {
                customerIdChanged = true;
            }
            id = NameNormalizer.normalize(id);
        }
        try {
            Customer customer = null;
            if (!cacheEnabled) {
                // Both paths pass this manager's includeInactive; the cached path also passes the
                // account flag.
                customer = CustomerMapper.toCustomer(this.dataSource.readRecord(id, this.includeInactive), this.config);
            } else {
                customer = customerCache.loadCustomer(id, this.includeInactive, this.customerAccountsEnabled);
            }
            if (customerIdChanged) {
                // Runs only after a successful load, so a thrown exception leaves the search key
                // unchanged.
                custKey.update(id);
            }
            return customer;
        } catch (DatabaseException cause) {
            throw new ParameterWriteException(cause.getMessage(), cause);
        }
    }

    @Override
    public Customer[] searchCustomers(String key) throws ParameterWriteException, BusinessException {
        if (!this.cacheEnabled) {
            try {
                // This path reads includeInactive from the application's search settings on each
                // call, not from the field set in the constructor.
                boolean includeInactive = MainApplication.getInstance().getSearchSettings().isIncludeInactive();
                DataRecord[] records = dataSource.findRecordsByKey(key, includeInactive);
                // The result array matches the record array one to one, in the same order; zero
                // records give an empty array.
                Customer[] customers = new Customer[records.length];
                for (int i = 0; i < records.length; i++) {
                    customers[i] = CustomerMapper.toCustomer(records[i], this.config);
                }
                return customers;
            } catch (DatabaseException cause) {
                throw new ParameterWriteException(cause.getMessage(), cause);
            }
        } else {
            // With the cache, the raw key is passed on unnormalized, together with the account
            // flag.
            return this.customerCache.findCustomers(key, this.customerAccountsEnabled);
        }
    }

    @Override
    public Customer[] findCustomersByName(String name) throws ParameterWriteException, BusinessException {
        if (!this.cacheEnabled) {
            try {
                // Same mapping as searchCustomers, but by name and without an inactive-filter
                // argument.
                DataRecord[] records = dataSource.findRecordsByName(name);
                Customer[] customers = new Customer[records.length];
                for (int i = 0; i < records.length; i++) {
                    customers[i] = CustomerMapper.toCustomer(records[i], this.config);
                }
                return customers;
            } catch (DatabaseException cause) {
                throw new ParameterWriteException(cause.getMessage(), cause);
            }
        } else {
            return this.customerCache.findCustomersByName(name);
        }
    }

    @Override
    public Customer getCustomerById(String id) throws ParameterWriteException {
        try {
            // Always reads from the data source, whatever cacheEnabled says, and does not
            // normalize the id.
            DataRecord customer = this.dataSource.findRecord(id);
            // A missing record becomes an exception rather than a null return.
            if (customer == null)
                throw new ParameterWriteException("Nie znaleziono kontrahenta o identyfikatorze");
            else
                return CustomerMapper.toCustomer(customer, this.config);
        } catch (DatabaseException e) {
            e.printStackTrace();
            throw new ParameterWriteException(e.getMessage(), e);
        }
    }

    @Override
    public Customer loadCustomer(CustomerSearch key, boolean forceLoad, boolean fastLoad) throws ParameterWriteException, BusinessException {
        String id = key.getCustomerId();
        // Here normalization depends on forceLoad rather than on the static flag, and the search
        // key is never updated.
        if (forceLoad) {
            id = NameNormalizer.normalize(id);
        }
        try {
            if (!this.cacheEnabled) {
                return CustomerMapper.toCustomer(this.dataSource.readRecord(id, this.includeInactive), this.config);
            } else {
                return customerCache.loadCustomer(id, this.includeInactive, this.customerAccountsEnabled);
            }
        } catch (DatabaseException cause) {
            throw new ParameterWriteException(cause.getMessage(), cause);
        }
    }

    @Override
    public void deleteCustomer(ConfigScope key) throws ParameterWriteException {
        try {
            ProgressMonitor pm = AppContext.createProgressMonitor();
            // Same worker-thread pattern as the writes; success returns nothing and failures
            // become ParameterWriteException.
            CustomerDeleteTask thread = new CustomerDeleteTask(this, key, pm);
            new Thread(thread).start();
            pm.waitForCompletion();
            if (thread.error != null)
                throw thread.error;
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania klienta", e);
            throw new ParameterWriteException("Błąd podczas usuwania klienta", "", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania klienta", e);
            throw new ParameterWriteException("Błąd podczas usuwania klienta", "", e);
        }
    }

    @Override
    public CustomerList getCustomerList() {
        // A new CustomerTable bound to this manager is built on every call.
        return new CustomerTable(this);
    }

    @Override
    public DiscountLevelProvider getDiscountLevelProvider() {
        // Requires initialize to have built the discount-level cache.
        return CustomerMapper.toDiscountLevelProvider(this.discountLevelCache);
    }

    private void registerCustomerListener() {
        // The customer listener only feeds the cache, so it is added only when the cache is in
        // use; the discount-level listener below is added unconditionally.
        if (cacheEnabled) {
            this.dataSource.addListener(new CustomerListener(this));
        }
    }

    private void registerDiscountLevelListener() {
        this.dataSource.addListener(new DiscountLevelListener(this));
    }

    @Override
    public boolean isReady() {
        return this.dataSource.isReady();
    }

    @Override
    public boolean isCustomerEnabled() {
        return this.dataSource.isEnabled(DataKind.CUSTOMER);
    }

    @Override
    public boolean isDiscountLevelEnabled() {
        return this.dataSource.isEnabled(DataKind.DISCOUNT_LEVEL);
    }

    @Override
    public DiscountLevel getDiscountLevelByNumber(int number) throws CategoryStorageException {
        DiscountLevel result = null;
        // Linear scan over the cache slots by index, skipping deleted ones; the first live level
        // with the number wins. E.g. slot 0 deleted with number 2 and slot 1 live with number 2
        // returns slot 1.
        for (int i = 0; i < this.discountLevelCache.size(); i++) {
            if (this.discountLevelCache.isDeleted(i))
                continue;
            DiscountLevel value = this.discountLevelCache.get(i);
            if (value.getNumber() == number) {
                result = value;
                break;
            }
        }
        if (result == null) {
            // A missing number always raises an exception; the method never returns null.
            throw new CategoryStorageException("Brak poziomu rabatu dla numeru: " + number);
        } else {
            return result;
        }
    }

    @Override
    public DiscountLevel readDiscountLevel(ConfigScope key) throws CategoryStorageException {
        try {
            ProgressMonitor pm = AppContext.createProgressMonitor();
            // Same worker-thread pattern as readCustomer, but the record is mapped without the
            // customer config.
            DiscountLevelReadTask thread = new DiscountLevelReadTask(this, key, pm);
            new Thread(thread).start();
            pm.waitForCompletion();
            if (thread.error != null)
                throw thread.error;

            return CustomerMapper.toDiscountLevel(thread.result);
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas poziomu rabatowego", e);
            throw new CategoryStorageException("Błąd odczytu poziomu rabatowego", e);
        } catch (DataException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas poziomu rabatowego", e);
            throw new CategoryStorageException("Błąd odczytu poziomu rabatowego", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas poziomu rabatowego", e);
            throw new CategoryStorageException("Błąd odczytu poziomu rabatowego", e);
        }
    }

    @Override
    public void deleteDiscountLevel(ConfigScope scope) throws ParameterWriteException {
        try {
            ProgressMonitor pm = AppContext.createProgressMonitor();
            DiscountLevelDeleteTask thread = new DiscountLevelDeleteTask(this, scope, pm);
            new Thread(thread).start();
            pm.waitForCompletion();
            if (thread.error != null)
                throw thread.error;
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania poziomu rabatowego", e);
            throw new ParameterWriteException("Błąd podczas usuwania poziomu rabatowego", "", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania poziomu rabatowego", e);
            throw new ParameterWriteException("Błąd podczas usuwania poziomu rabatowego", "", e);
        }
    }

    @Override
    public ConfigScope readCustomerIdByExtId(String extId) throws ParameterWriteException {
        try {
            return this.dataSource.findScopeByExtId(extId);
        } catch (Throwable e) {
            AppContext.getLogger().log(Level.SEVERE, "[readCustomerIdByExtId] " + e.getMessage(), e);
            throw new ParameterWriteException("Błąd przy odczycie id klienta dla podanego ExternalId", "", e);
        }
    }

    @Override
    public boolean isCustomerAccountSupported() {
        return this.customerAccountsEnabled;
    }

    @Override
    public boolean isDiscountRulesEnabled() {
        return this.discountRulesEnabled;
    }

    @Override
    public boolean isMultipleCustomerAccounts() {
        if (this.customerAccountsEnabled) {
            boolean multipleCustomersEnabled = false;
            try {
                // Unlike the other two flags, this parameter is read from the data source on every
                // call. It counts only when accounts are enabled and the value is exactly "1".
                String res = dataSource.readParameter("_pcm", ParameterKey.multipleCustomerAccounts.toString());
                if (res != null && res.equals("1")) {
                    multipleCustomersEnabled = true;
                }
            } catch (Exception e) {
                // A read failure is printed and treated as false.
                e.printStackTrace();
            }
            return multipleCustomersEnabled;
        } else {
            return false;
        }
    }

    // True when any validity period of the number overlaps the range date1..date2
    @Override
    public boolean isValidAt(String number, DateFormatter date1, DateFormatter date2) {
        try {
            // Having no validity records at all means the number is not valid in the range.
            ArrayList<DataRecord> records = dataSource.findValidityRecords(number);
            if (records.size() == 0) {
                return false;
            } else {
                DateFormatter queryEnd = date2;
                for (DataRecord rec : records) {
                    date2 = queryEnd;
                    // A record with neither bound is valid for any range.
                    if (rec.getValue("validFrom") == null && rec.getValue("validUntil") == null)
                        return true;

                    DateFormatter start = null, end = null;
                    if (rec.getValue("validFrom") != null) {
                        start = Clock.of(rec.getDate("validFrom"));
                    }
                    if (rec.getValue("validUntil") != null) {
                        end = Clock.of(rec.getDate("validUntil"));
                    }
                    // An invalidation date earlier than date2 cuts the queried range short; the
                    // shortened date2 applies to this record only.
                    if (rec.hasField("Invalidated")) {
                        if (rec.getValue("Invalidated") != null) {
                            DateFormatter invalidated = Clock.of(rec.getDate("Invalidated"));
                            if (invalidated.compareTo(date2) < 0)
                                date2 = invalidated;
                        }

                    }
                    // With both bounds, the ranges overlap if date1 or date2 falls inside
                    // start..end, or if the query covers the whole period. E.g. period 10..20 and
                    // query 5..25: neither end is inside, but 5 <= 10 and 25 >= 20, so the result
                    // is true.
                    if (start != null && end != null) {
                        if (date1.compareTo(start) >= 0 && date1.compareTo(end) <= 0)
                            return true;

                        if (date2.compareTo(start) >= 0 && date2.compareTo(end) <= 0)
                            return true;

                        if (date1.compareTo(start) <= 0 && date2.compareTo(end) >= 0)
                            return true;

                    } else if (start != null) {
                        // With only a start the period is open-ended, so either query end on or
                        // after the start is enough; e.g. start 10 and query 5..12 pass on date2.
                        if (date1.compareTo(start) >= 0)
                            return true;

                        if (date2.compareTo(start) >= 0)
                            return true;

                    } else if (end != null) {
                        // With only an end, either query end on or before it is enough; e.g. end
                        // 20 and query 18..30 pass on date1.
                        if (date1.compareTo(end) <= 0)
                            return true;

                        if (date2.compareTo(end) <= 0)
                            return true;

                    }
                }
                // No record overlapped the range.
                return false;
            }
        } catch (DatabaseException e) {
            // Any failure is printed and reported as false, the same result as no overlap.
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Customer convertCustomer(ConfigScope scope) throws ParameterWriteException {
        try {
            // Reads directly from the data source, bypassing the cache, and maps the record with
            // the current config.
            return CustomerMapper.toCustomer(this.dataSource.readRecordFromScope(scope), this.config);
        } catch (DatabaseException cause) {
            throw new ParameterWriteException(cause.getMessage(), cause);
        }
    }

    @Override
    public boolean isIncludeInactive() {
        return this.includeInactive;
    }

    @Override
    public String[] getVoivodeshipNames() throws ParameterWriteException {
        String[] defaults = this.voivodeshipNames;
        String[] voivodeships;
        try {
            voivodeships = this.dataSource.getVoivodeshipNames();
            // A non-empty array from the data source replaces the defaults; if zero names come
            // back, the built-in sixteen are kept.
            if (voivodeships.length > 0)
                defaults = voivodeships;
        } catch (DatabaseException e) {
            throw new ParameterWriteException(e.getMessage(), e);
        }
        return defaults;
    }

    @Override
    public DataList getCustomerSettings() throws Exception {
        try {
            return this.dataSource.getDataList();
        } catch (DatabaseException exception) {
            // Rethrown as a plain Exception that keeps the message and cause.
            throw new Exception(exception.getMessage(), exception);
        }
    }

    @Override
    public CustomerSummary[] loadRecordsByIds(int[] customerIds) throws BusinessException {
        try {
            // The ids go straight to the data source; only database errors are converted, to
            // BusinessException.
            return this.dataSource.readRecordsByIds(customerIds);
        } catch (DatabaseException cause) {
            throw new BusinessException(cause.getMessage(), cause);
        }
    }

    @Override
    public RecordInfo[] getCustomerRecords() throws BusinessException {
        try {
            return this.dataSource.getRecordInfos();
        } catch (DatabaseException cause) {
            throw new BusinessException(cause.getMessage(), cause);
        }
    }

    // Looks up the shop number mapped to this POS number
    @Override
    public DataRecord getRad3ShopInfo() {
        DataStruct rad3 = new DataStruct();
        // The configured POS number is compared against the numeric code of each item in the
        // type-18 dictionary map.
        Integer posNumber = this.dataSource.getPosNumber();
        Map pos = this.dataSource.getMapByType(18);
        for (Iterator iter = pos.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            // A non-numeric code makes parseInt throw NumberFormatException, which is not caught
            // here.
            int posN = Integer.parseInt(((DictionaryItem) entry.getValue()).getCode());
            // On a match, the same key is looked up in the type-17 map; if that map holds an item,
            // its code and the POS number form the result.
            if (posN == posNumber) {
                Map shops = this.dataSource.getMapByType(17);
                DictionaryItem shop = (DictionaryItem) shops.get(entry.getKey());
                if (shop != null) {
                    rad3.put("RAD3ShopNumber", shop.getCode());
                    rad3.put("RAD3PosNumber", posNumber);
                    return rad3;
                }
            }
            // Every entry that produced no result, matching or not, is removed from the type-18
            // map through the iterator before the next one is read.
            iter.remove();
        }
        // When nothing matches, the struct is returned empty rather than null.
        return rad3;
    }
}
