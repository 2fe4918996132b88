package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium.PremiumDataSourceFactory;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Data access gateway; each query runs as a task on its own thread while the caller waits on a progress monitor.
 */
public class PremiumDataGateway implements DataGateway, ReportSource {

    /**
     * This is the data source shared by every task and both services. It is closed by close().
     */
    DataSourceHandle source = null;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * This service is created in the constructor over the same source and reset there before the
	 * gateway is attached.
	 */
	private CashRegisterService cashierService = null;
	/**
	 * The registry is created over the same source and receives this gateway at the end of
	 * construction.
	 */
	private GatewayRegistry registry = null;

    /**
     * This cache is not read by any of the methods here.
     */
    private DataCache cache = null;
    // Warstwa pamieci podrecznej danych dokumentu
    private DocumentCache documentCache = null;

    /**
     * Builds the gateway over a data source created from the default connection, the application's
     * database settings and the given path. Any ParameterWriteException raised by the constructor
     * reaches the caller unchanged.
     */
    public static DataGateway createGateway(final String path) throws ParameterWriteException{
        return new PremiumDataGateway(PremiumDataSourceFactory.create(PremiumDataSourceFactory.getDefaultConnection(), AppFlags.getConfig(), path));
    }

	/**
	 * Konstruktor klasy
	 * @param source Zrodlo danych do odczytu i zapisu danych
	 * @throws ParameterWriteException	Przekazywanie wyjatku
	 */
	protected PremiumDataGateway(final DataSourceHandle source) throws ParameterWriteException {
		// The source is stored first because both services below are built over it. The order of
		// the next steps matters: reset runs before attach, so a gateway whose reset fails is
		// never attached to the registry.
		this.source = source;
		cashierService = new CashRegisterService(this.source);
		registry = new GatewayRegistry(this.source);
		try{
			// A ServiceInitException from the reset is rethrown as ParameterWriteException with
			// the same message. The exception keeps the original as its cause, so callers only
			// deal with the interface's exception type.
			cashierService.reset();
		} catch (ServiceInitException ex){
			throw new ParameterWriteException(ex.getMessage(), ex);
		}
		// Attach runs last, so the registry only ever receives a gateway that has finished
		// construction.
		registry.attach(this);
	}

	@Override
	public void close(){
		// The executor is shut down and its field cleared before the source is closed. Any call
		// made after close works against a closed source, so the gateway is not meant to be reused
		// once closed.
		executor.shutdown();
		executor = null;
		source.close();
	}

	@Override
	public CashierOperations getCashierService(){
		return this.cashierService;
	}

	@Override
	public DataRegistry getRegistry(){
		return this.registry;
	}
	
	/**
	 * Tworzy monitor postepu do danej operacji
	 * @return Monitor postepu
	 */
	private static ProgressMonitor newMonitor(){
		// Every read gets a fresh monitor, so no two calls share completion state. The save
		// methods instead use AppContext.createProgressMonitor with a title describing the
		// operation.
		return AppContext.createProgressMonitor();
	}

    @Override
	public CashierShiftChange getCashierShiftChange(final ConfigScope scope, final DateFormatter fromDate) throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych o zmianie kasjera
			final ShiftChangeFetchTask task = new ShiftChangeFetchTask(this, scope, fromDate, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			// The task's error and result fields are read only after waitForCompletion returns.
			// Reading them before that could see a task that is still running. A DatabaseException
			// thrown here is caught just below, logged and wrapped like one raised directly.
			if ((task.error != null))
				throw task.error;
			// Reached only when the task reported no error. The result is returned exactly as the
			// task set it, without any conversion.
			return task.result;
		} catch (DatabaseException e) {
			// Database and monitor failures are logged at SEVERE with the same message. Both are
			// then rethrown as ParameterWriteException, keeping the original as the cause.
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o zmianie kasjera", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas pobierania danych o zmianie kasjera", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o zmianie kasjera", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas pobierania danych o zmianie kasjera", "", e);
		}		
	}
	
    @Override
	public DataList getCashDrawerState() throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych o stanie kasetki
			final FetchTask task = new FetchTask(this, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if ((task.error != null))
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
		}		
	}
	
    @Override
    public UserSession getOperator(final ConfigScope scope) throws ParameterWriteException {
        try{
            // Zdefiniowanie monitora postępu
            final ProgressMonitor monitor = newMonitor();
            // zdefiniowanie zadania odczytu operatora
            final OperatorFetchTask task = new OperatorFetchTask(this, scope, monitor);
            // Uruchomienie zadania
            new Thread(task).start();
            // Oczekiwanie na zakończenie zadania
            monitor.waitForCompletion();
            // When the task failed, its error is rethrown and the catch below wraps it. The
            // converter is therefore only called on a task that succeeded.
            if (task.error != null){
                // Zgłoszenie wyjątku
                throw task.error;
            }
            // zwrócenie informacji o operatorze
            return task.result;
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu operatora", e);
            throw new ParameterWriteException("B\u0142\u0105d odczytu operatora", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu operatora", e);
            throw new ParameterWriteException("B\u0142\u0105d odczytu operatora", e);
        }
	}
	
    @Override
	public PaymentForm getPaymentForm(final ConfigScope scope) throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu formy płatności
			final PaymentFormFetchTask task = new PaymentFormFetchTask(this, scope, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// Oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if (task.error != null){
				// Zgłoszenie wyjątku
				throw task.error;
			}
			// zwrócenie informacji o formie płatności
			return DocumentFactory.createPaymentForm(task.result);
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas idczytu formy p\u0142atno\u015bci", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu formy p\u0142atno\u015bci", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas idczytu formy p\u0142atno\u015bci", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu formy p\u0142atno\u015bci", e);
		}
	}

	@Override
	public CashierPaymentForm[] getPaymentFormsByCashier(final ConfigScope scope) throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu form płatności
			final PaymentFormsByCashierFetchTask task = new PaymentFormsByCashierFetchTask(this, scope, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// Oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if (task.error != null){
				// Zgłoszenie wyjątku
				throw task.error;
			}
			// zwrócenie form płatności
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas idczytu formy p\u0142atno\u015bci", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu formy p\u0142atno\u015bci", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas idczytu formy p\u0142atno\u015bci", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu formy p\u0142atno\u015bci", e);
		}
	}
	
    @Override
	public Currency getCurrency(final ConfigScope scope) throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu waluty
			final CurrencyFetchTask task = new CurrencyFetchTask(this, scope, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// Oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			// RecordConverter.toCurrency can throw ConversionException. That is why this method,
			// unlike its neighbours, has a third catch clause.
			if (task.error != null){
				// Zgłoszenie wyjątku
				throw task.error;
			}
			// zwrócenie informacji o walucie
			return CurrencyConverter.toCurrency(task.result);
		} catch (ConversionException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu waluty", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu waluty", e);
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu waluty", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu waluty", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu waluty", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu waluty", e);
		}
	}
	
    @Override
	public ShiftStatus getShiftStatus(final ConfigScope scope) {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu statusu zmiany
			final ShiftStatusFetchTask task = new ShiftStatusFetchTask(this, scope, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// Oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if (task.error != null){
				// Zgłoszenie wyjątku
				throw task.error;
			}
			// zwrócenie statusu zmiany
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu statusu zmiany", e);
		} catch (Exception e){
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu statusu zmiany", e);
		}
		return null;		
	}
	
    @Override
	public DataList getCashierShiftStatus(final ConfigScope scope, final ShiftStatus statuses) throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych o statusie zmian kasjera
			final TransactionFetchTask task = new TransactionFetchTask(this, scope, statuses, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if ((task.error != null))
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o statusie zmian kasjera", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas pobierania danych o statusie zmian kasjera", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o statusie zmian kasjera", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas pobierania danych o statusie zmian kasjera", "", e);
		}		
	}
	
    @Override
	public ShopInfo getDocument() throws ParameterWriteException {
		// When a document cache is present, the shop info comes straight from it. In that case no
		// task is started and no monitor is created.
		if (documentCache != null){
			return documentCache.getShopInfo();
		}
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych dokumentu
			final ReadDataTask task = new ReadDataTask(this, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if ((task.error != null))
				throw task.error;
			// The shop info is built from task.getData() rather than a result field. The
			// conversion only runs once the task has reported no error.
			return ShopInfoFactory.create(task.getData());
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
		}		
	}

    @Override
	public Currency[] getCurrencies() throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych walut
			final CurrenciesFetchTask task = new CurrenciesFetchTask(this, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu walut ", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu walut", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu walut ", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu walut", "", e);
		}		
	}

    @Override
	public PaymentForm[] getAllPaymentForms() throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych form płatności
			final PaymentFormsFetchTask task = new PaymentFormsFetchTask(this, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if (task.error != null)
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu form p\u0142atno\u015bci ", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu form p\u0142atno\u015bci ", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu form p\u0142atno\u015bci ", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu form p\u0142atno\u015bci ", "", e);
		}		
	}

    /**
     * Each save shows a titled monitor from AppContext, which other reads do not. Only a failure
     * of the monitor wait is caught inside the try block.
     */
    @Override
	public ConfigScope savePartialReceipt(final DataRecord info) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = AppContext.createProgressMonitor("Zapis dokumentu odbioru cz\u0119\u015bciowego");
		// zdefiniowanie zadania zapisu dokumentu odbioru czesciowego
		final PartialReceiptSaveTask task = new PartialReceiptSaveTask(this, monitor, info);
		// Uruchomienie zadania
		new Thread(task).start();
		// oczekiwanie na zakończenie zadania
		try{
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu odbioru cz\u0119\u015bciowego", e);
		}
		// The task error is checked after the try block, so it is not logged here. It is wrapped
		// in a ParameterWriteException with the save's own message.
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu odbioru cz\u0119\u015bciowego", task.error);
		}
		// This is the scope returned by the save task. It is only reached when both the wait and
		// the task succeeded.
		return task.result;
	}

    @Override
	public DataRecord getShiftTimes(final ConfigScope scope) throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych o czasach zmiany
			final ShiftTimesFetchTask task = new ShiftTimesFetchTask(this, scope, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// Oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if (task.error != null){
				// Zgłoszenie wyjątku
				throw task.error;
			}
			// zwrócenie danych o czasach zmiany
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o czasach zmiany", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas pobierania danych o czasach zmiany", "", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o czasach zmiany", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas pobierania danych o czasach zmiany", "", e);
		}
	}

    @Override
	public ConfigScope saveShiftSettlement(final ShiftSettlement doc) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = AppContext.createProgressMonitor("Zapis rozliczenia zmiany kasjera");
		// zdefiniowanie zadania zapisu rozliczenia zmiany kasjera
		final ShiftSettlementSaveTask task = new ShiftSettlementSaveTask(this, monitor, doc);
		// Uruchomienie zadania
		new Thread(task).start();
		// Only the wait sits inside the try block. A monitor failure is reported as a generic read
		// error, while a task error is reported with the settlement-specific message below.
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d podczas zapisu rozliczenia zmiany kasjera", task.error);
		}
		return task.result;
	}

    @Override
	public ShiftSettlement getShiftSettlement(final ConfigScope scope) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu dokumentu rozliczenia zmiany kasjera
		final ShiftSettlementFetchTask task = new ShiftSettlementFetchTask(this, monitor, scope);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu dokumentu rozliczenia zmiany kasjera", task.error);
		}
		return task.result;
	}

    @Override
	public ShiftSettlement getShiftSettlementDocument(final ConfigScope scope) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu dokumentu rozliczenia zmiany kasjera
		final ShiftSettlementDocumentFetchTask task = new ShiftSettlementDocumentFetchTask(this, monitor, scope);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu dokumentu rozliczenia zmiany kasjera", task.error);
		}
		return task.result;
	}

    @Override
	public DataList getSettledShifts(final ConfigScope scope, final DateFormatter fromDate, final DateFormatter toDate) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu informacji o rozliczonych zmianach
		final SettledShiftsFetchTask task = new SettledShiftsFetchTask(this, monitor, scope, fromDate, toDate);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d pobierania informacji o rozliczonych zmianach", task.error);
		}
		return task.result;
	}

    @Override
	public DataList getSettledShiftsFiltered(final ConfigScope scope, final DateFormatter fromDate, final DateFormatter toDate, final List<ConfigScope> operators) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu informacji o rozliczonych zmianach
		final SettledShiftsFetchTask task = new SettledShiftsFetchTask(this, monitor, scope, fromDate, toDate, operators);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d pobierania informacji o rozliczonych zmianach", task.error);
		}
		return task.result;
	}

    @Override
	public DataList getFiscalReport(final ConfigScope scope, final DateFormatter fromDate, final DateFormatter toDate) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu raportu fiskalnego
		final FiscalReportFetchTask task = new FiscalReportFetchTask(this, monitor, scope, fromDate, toDate);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu raportu fisklaneho", task.error);
		}
		return task.result;
	}

    /**
     * This method declares DatabaseException, so a monitor failure is wrapped in one. The task's
     * own error is rethrown unchanged, with no logging and no extra wrapping.
     */
    @Override
	public PartialReceipt getPartialReceipt(final ConfigScope scope) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final PartialReceiptFetchTask task = new PartialReceiptFetchTask(this, monitor, scope);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		// The task error already has the declared type, so it goes straight to the caller.
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

    @Override
	public DataList getPartialReceiptList(final ConfigScope scope, final DateFormatter fromDate, final DateFormatter toDate) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu listy dokumentów częściowego odbioru
		final PartialReceiptListFetchTask task = new PartialReceiptListFetchTask(this, monitor, scope, fromDate, toDate);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy dokument\u00f3w cz\u0119\u015bciowego odbioru", task.error);
		}
		return task.result;
	}

    @Override
	public PartialReceiptDocument getPartialReceiptDocument(final ConfigScope scope) throws ParameterWriteException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu dokumentu czastkowego odbioru
		final PartialReceiptDocumentFetchTask task = new PartialReceiptDocumentFetchTask(this, monitor, scope);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu dokumentu odbioru cz\u0119\u015bciowego", task.error);
		}
		return task.result;
	}

    /**
     * The caller's arguments, including the receipt prefix and the fiscal flag, are passed to the
     * task unchanged. Failures follow the same rule as getPartialReceipt: the task error is
     * rethrown as is.
     */
    @Override
	public DataList getTransactions(final ConfigScope date, final DateFormatter fromDate, final DateFormatter toDate, final String receiptPrefix, final boolean fiscal) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final TransactionListFetchTask task = new TransactionListFetchTask(this, monitor, date, fromDate, toDate, receiptPrefix, fiscal);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	/**
	 * This is the same pattern as getPartialReceipt: a DatabaseException is thrown directly and
	 * there is no logging. The till id list is passed through as given.
	 */
	@Override
	public RecordCursor getSalesSummary(final DateFormatter fromDate, final DateFormatter toDate, final List<ConfigScope> tillIds) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final SalesSummaryFetchTask task = new SalesSummaryFetchTask(this, monitor, fromDate, toDate, tillIds);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getSalesDetails(final DateFormatter fromDate, final DateFormatter toDate, final List<ConfigScope> tillIds) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final SalesDetailsFetchTask task = new SalesDetailsFetchTask(this, monitor, fromDate, toDate, tillIds);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getVatSummary(final DateFormatter fromDate, final DateFormatter toDate, final List<ConfigScope> tillIds) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final VatSummaryFetchTask task = new VatSummaryFetchTask(this, monitor, fromDate, toDate, tillIds);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getItemSales(final DateFormatter fromDate, final DateFormatter toDate, final ConfigScope barcode) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final ItemSalesFetchTask task = new ItemSalesFetchTask(this, monitor, fromDate, toDate, barcode);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getItemDetails(final DateFormatter fromDate, final DateFormatter toDate, final ConfigScope barcode) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final ItemDetailsFetchTask task = new ItemDetailsFetchTask(this, monitor, fromDate, toDate, barcode);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getPaymentTotals() throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final PaymentTotalsFetchTask task = new PaymentTotalsFetchTask(this, monitor);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getTaxTotals() throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final TaxTotalsFetchTask task = new TaxTotalsFetchTask(this, monitor);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getDepartmentSales(final List<ConfigScope> tillIds, final IdFilter departIds, final DateFormatter fromDate, final DateFormatter toDate) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final DepartmentSalesFetchTask task = new DepartmentSalesFetchTask(this, monitor, tillIds, departIds, fromDate, toDate);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getDepartmentDetails(final List<ConfigScope> tillIds, final IdFilter departIds, final DateFormatter fromDate, final DateFormatter toDate) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final DepartmentDetailsFetchTask task = new DepartmentDetailsFetchTask(this, monitor, tillIds, departIds, fromDate, toDate);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getDiscountSummary(final List<ConfigScope> tillIds, final IdFilter barcodes, final DateFormatter fromDate, final DateFormatter toDate) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final DiscountSummaryFetchTask task = new DiscountSummaryFetchTask(this, monitor, tillIds, barcodes, fromDate, toDate);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getCashMovements(final List<ConfigScope> tillIds, final IdFilter operators, final DateFormatter fromDate, final DateFormatter toDate) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final CashMovementsFetchTask task = new CashMovementsFetchTask(this, monitor, tillIds, operators, fromDate, toDate);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getCashRegisterSummary(final ConfigScope tillId) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final CashRegisterSummaryFetchTask task = new CashRegisterSummaryFetchTask(this, monitor, tillId);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public RecordCursor getCashRegisterDetails(final ConfigScope tillId) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final CashRegisterDetailsFetchTask task = new CashRegisterDetailsFetchTask(this, monitor, tillId);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	@Override
	public CashierReport getCashierReport(final ConfigScope code, final ReportType type) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final CashierReportFetchTask task = new CashierReportFetchTask(this, monitor, code, type);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

    @Override
	public Receipt getCashDrawerSnapshot(final ConfigScope code) throws DatabaseException {
		// The wait and the error check both sit inside the try block. Because of that, the task's
		// DatabaseException is itself caught, logged and wrapped again in a new DatabaseException.
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych o stanie kasetki
			final CashDrawerSnapshotFetchTask task = new CashDrawerSnapshotFetchTask(this, code, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if ((task.error != null))
				throw task.error;
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
			throw new DatabaseException("B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
			throw new DatabaseException("B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
		}
	}

	@Override
	public CashDrawerStatus getCashDrawerStatus() throws DatabaseException {
		// This follows the same rule as getCashDrawerSnapshot: both a task error and a monitor
		// failure come out as a newly wrapped DatabaseException after being logged.
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu danych o stanie kasetki
			final CashDrawerStatusFetchTask task = new CashDrawerStatusFetchTask(this, monitor);
			// Uruchomienie zadania
			new Thread(task).start();
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if ((task.error != null)){
				// zgłoszenie wyjątku
				throw task.error;
			}
			return task.result;
		}catch(DatabaseException e){
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
			throw new DatabaseException("B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
		}catch(TaskException e){
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
			throw new DatabaseException("B\u0142\u0105d podczas pobierania danych o stanie kasetki dla danego kasjera", e);
		}
	}
	
    /**
     * The counters returned are exactly the array the task produced. Any failure is logged and
     * becomes a ParameterWriteException.
     */
    @Override
	public PaymentFormCounter[] getPaymentFormCounters(final ConfigScope code) throws ParameterWriteException {
		try{
			// Zdefiniowanie monitora postępu
			final ProgressMonitor monitor = newMonitor();
			// zdefiniowanie zadania odczytu liczników form płatności
			final PaymentFormCountersFetchTask task = new PaymentFormCountersFetchTask(this, monitor, code);
			// Uruchomienie zadania
			new Thread(task).start();
			// Oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
			if (task.error != null){
				// Zgłoszenie wyjątku
				throw task.error;
			}
			// zwrócenie informacji o licznikach form płatności
			return task.result;
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu licznik\u00f3w form p\u0142atno\u015bci", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu licznik\u00f3w form p\u0142atno\u015bci", e);
		} catch (TaskException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu licznik\u00f3w form p\u0142atno\u015bci", e);
			throw new ParameterWriteException("B\u0142\u0105d odczytu licznik\u00f3w form p\u0142atno\u015bci", e);
		}		
	}
	
    /**
     * The configuration getters read from the source on the caller's thread. They start no task
     * and use no monitor, so they work like a plain call on the source.
     */
    @Override // unnamed.DataGateway
	public ConfigurationSet getConfigurationA() {
		return source.getConfigurationA();
	}

    @Override // unnamed.DataGateway
	public ConfigurationSet getConfigurationB() {
		return source.getConfigurationB();
	}

    @Override // unnamed.DataGateway
	public ConfigurationSet getConfigurationC() {
		return source.getConfigurationC();
	}
	
	/**
	 * This follows the plain DatabaseException pattern: a monitor failure is wrapped, and a task
	 * error is rethrown unchanged.
	 */
	@Override
	public RecordCursor getTotals() throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final TotalsFetchTask task = new TotalsFetchTask(this, monitor);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}
	
	/**
	 * The cashier code and the date range are passed to the task as given. The error handling
	 * matches getTotals.
	 */
	@Override
	public CashierTotals getCashierTotals(final ConfigScope code, final DateFormatter fromDate, final DateFormatter toDate) throws DatabaseException {
		// Zdefiniowanie monitora postępu
		final ProgressMonitor monitor = newMonitor();
		// zdefiniowanie zadania odczytu danych
		final CashierTotalsFetchTask task = new CashierTotalsFetchTask(this, monitor, code, fromDate, toDate);
		// Uruchomienie zadania
		new Thread(task).start();
		try{
			// oczekiwanie na zakończenie zadania
			monitor.waitForCompletion();
		} catch (TaskException e){
			throw new DatabaseException("B\u0142\u0105d podczas odczytu danych", e);
		}
		if (task.error != null){
			throw task.error;
		}
		return task.result;
	}

	/**
	 * The products sold in the period by every cashier (allCashiers, or no cashier chosen) or by the
	 * cashiers chosen, and to the holder of the customer card when its number is given, read on the
	 * caller's thread. The values are the receipts' values whatever the payment, so asPerCash
	 * changes nothing.
	 */
	@Override
	public RecordCursor getSalesReport(final DateFormatter from, final DateFormatter to, final boolean allCashiers, final List<CashierInfo> cashiers, final String cardNumber, final boolean asPerCash) throws ParameterWriteException {
		final List<ConfigScope> operators = new ArrayList<ConfigScope>();
		if (!allCashiers && cashiers != null) {
			for (CashierInfo cashier : cashiers) {
				operators.add(cashier.getId());
			}
		}
		try {
			return source.readProductSales(from, to, null, operators, cardNumber);
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu sprzeda\u017cy towar\u00f3w", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu sprzeda\u017cy towar\u00f3w", e);
		}
	}

	/**
	 * The stock quantity of each active product, read on the caller's thread.
	 */
	@Override
	public RecordCursor stockQuantities(final boolean services, final boolean prepaid, final boolean hidden) throws ParameterWriteException {
		try {
			return source.readStockQuantities(services, prepaid, hidden);
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu stan\u00f3w towar\u00f3w", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu stan\u00f3w towar\u00f3w", e);
		}
	}

	/**
	 * The operations on the safe in the period: its documents (opening, pay-ins and pay-outs,
	 * releases, acceptances, settlements, closing) with the change each makes to the cash in it,
	 * read on the caller's thread.
	 */
	@Override
	public RecordCursor operationHistory(final DateFormatter from, final DateFormatter to) throws ParameterWriteException {
		try {
			return source.readSafeOperations(from, to);
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu historii operacji", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu historii operacji", e);
		}
	}

	/**
	 * The sales of each hour of the day in the period, read on the caller's thread.
	 */
	@Override
	public RecordCursor hourlySales(final DateFormatter from, final DateFormatter to) throws ParameterWriteException {
		try {
			return source.readHourlySales(from, to);
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu sprzeda\u017cy godzinowej", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu sprzeda\u017cy godzinowej", e);
		}
	}

	/**
	 * The cashier events recorded in the period, read on the caller's thread.
	 */
	@Override
	public RecordCursor monitoringEvents(final DateFormatter from, final DateFormatter to) throws ParameterWriteException {
		try {
			return source.readMonitoringEvents(from, to);
		} catch (DatabaseException e) {
			AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu zdarze\u0144 monitoringu", e);
			throw new ParameterWriteException("B\u0142\u0105d podczas odczytu zdarze\u0144 monitoringu", e);
		}
	}

	/**
	 * The shifts open now with their cash ({@link #getCashierShiftStatus}), one row each, whoever
	 * the session's operator is; the documents of each shift are counted in its cash either way.
	 */
	@Override
	public TableModel getCashierChanges(final UserSession session, final boolean separateDocuments, final ProgressMonitor2 progress) throws DatabaseException {
		try {
			return toTableModel(getCashierShiftStatus(ConfigScope.ALL, ShiftStatus.st00_Open));
		} catch (ParameterWriteException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * The cash drawer of each shift open now ({@link #getCashDrawerState}).
	 */
	@Override
	public TableModel getTableModel() throws DatabaseException {
		try {
			return toTableModel(getCashDrawerState());
		} catch (ParameterWriteException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	// --- the tables of the report windows (ReportSource)

	/**
	 * The products sold in the period by every cashier ({@link #getSalesReport}).
	 */
	@Override
	public TableModel salesReport(final DateFormatter from, final DateFormatter to) throws ParameterWriteException {
		return toTableModel(getSalesReport(from, to, true, null, null, false));
	}

	/**
	 * The receipts and gross sales of each till in the period ({@link #getSalesSummary}).
	 */
	@Override
	public TableModel posAdminReport(final DateFormatter from, final DateFormatter to) throws ParameterWriteException {
		try {
			return toTableModel(getSalesSummary(from, to, null));
		} catch (DatabaseException e) {
			throw new ParameterWriteException(e.getMessage(), e);
		}
	}

	/**
	 * The net, VAT and gross sales of each VAT rate in the period ({@link #getVatSummary}).
	 */
	@Override
	public TableModel summaryReport(final DateFormatter from, final DateFormatter to) throws ParameterWriteException {
		try {
			return toTableModel(getVatSummary(from, to, null));
		} catch (DatabaseException e) {
			throw new ParameterWriteException(e.getMessage(), e);
		}
	}

	/**
	 * The sales of the period in detail ({@link #getSalesDetails}).
	 */
	@Override
	public TableModel detailReport(final DateFormatter from, final DateFormatter to) throws ParameterWriteException {
		try {
			return toTableModel(getSalesDetails(from, to, null));
		} catch (DatabaseException e) {
			throw new ParameterWriteException(e.getMessage(), e);
		}
	}

	/**
	 * The operations on the safe since it was last opened ({@link #operationHistory}), with a last
	 * row of the cash in the safe now: the sum of their changes.
	 */
	@Override
	public TableModel safeReport() throws DateException {
		try {
			final DateFormatter opened = source.readSafeOpening();
			if (opened == null) {
				throw new DateException(MessagesBundle.getInstance().getString("TMainAppFrame.Sejf_jest_zamkniety"), null);
			}
			final DefaultTableModel model = (DefaultTableModel) toTableModel(source.readSafeOperations(opened, null));
			final Object[] headers = new Object[model.getColumnCount()];
			int change = -1;
			int operation = -1;
			for (int column = 0; column < headers.length; column++) {
				change = model.getColumnName(column).equalsIgnoreCase("Change") ? column : change;
				operation = model.getColumnName(column).equalsIgnoreCase("Operation") ? column : operation;
				headers[column] = ReportWindow.header(model.getColumnName(column));
			}
			java.math.BigDecimal cash = java.math.BigDecimal.ZERO;
			for (int row = 0; row < model.getRowCount(); row++) {
				cash = cash.add((java.math.BigDecimal) model.getValueAt(row, change));
			}
			// the opening is the first row
			final Object[] total = new Object[headers.length];
			total[operation] = MessagesBundle.getInstance().getString("SafeReportView.Stan_sejfu");
			total[change] = cash;
			model.addRow(total);
			model.setColumnIdentifiers(headers);
			return model;
		} catch (DatabaseException | ParameterWriteException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The sales of the item (its barcode) by day ({@link #getItemSales}).
	 */
	@Override
	public TableModel itemReport(final ConfigScope item) throws ReportException {
		try {
			return toTableModel(getItemSales(null, null, item));
		} catch (DatabaseException | ParameterWriteException e) {
			throw new ReportException(e.getMessage(), e);
		}
	}

	/**
	 * The rows of the cursor, which is closed then; the columns are the fields of the first row.
	 */
	private static TableModel toTableModel(final RecordCursor rows) throws ParameterWriteException {
		final List<DataRecord> records = new ArrayList<DataRecord>();
		try {
			while (rows.next()) {
				records.add(rows.getRecord());
			}
		} catch (DataException e) {
			throw new ParameterWriteException(e.getMessage(), e);
		} finally {
			rows.close();
		}
		return toTableModel(DataConverter.toList(records));
	}

	/**
	 * The records as rows; the columns are the fields of the first record.
	 */
	private static TableModel toTableModel(final DataList records) {
		final DefaultTableModel model = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		if (records.size() > 0) {
			for (String column : ((DataRecord) records.get(0)).values.keySet()) {
				model.addColumn(column);
			}
		}
		for (int i = 0; i < records.size(); i++) {
			model.addRow(((DataRecord) records.get(i)).values.values().toArray());
		}
		return model;
	}

}
