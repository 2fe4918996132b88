/*
 * Stores and reads receipts, refunds, invoices, payment forms, frozen bills and cash movements.
 * Most operations run the database work on a newly started Thread while the calling thread blocks
 * on a ProgressMonitor. The usual sequence is: create the monitor with
 * AppContext.createProgressMonitor, build a task that holds this gateway, the arguments and the
 * monitor, start the thread, call waitForCompletion, rethrow the task's error if one is set, and
 * only then read its result or hand it to a factory such as DocumentFactory. A handful of methods
 * instead call the ConfigDataSource in dao directly on the caller's thread. Failures are mostly
 * logged at SEVERE and wrapped in ParameterWriteException, while a few methods only log or return
 * null. init must run after construction to register the payment-form listener, and
 * readPaymentForms reads the in-memory counterPool rather than running a task.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ReceiptPartSettings;
import pl.com.galnolix.pos72db.InvoiceRecord;
import pl.com.galnolix.pos72db.Pos72ReceiptDescription;

/**
 * Keeps no per-call state: each operation builds its own monitor and its own task object, so two
 * callers never share a result or error slot. The fields below are set in the constructor or by
 * setActive.
 */
class ThreadedDocumentGateway implements DocumentGateway {
	
	/**
	 * Data source used by the direct calls (readCounter, linkDocument, isConnected,
	 * findReceiptDescriptions and others) and by init for listener registration. Like the other
	 * fields it is package-private, so classes in this package that receive this gateway can reach
	 * it.
	 */
	ConfigDataSource dao = null;
	/**
	 * In the code shown it is only handed to the PaymentFormList in the constructor; the
	 * operations below start a new Thread per call and do not submit work to this executor.
	 */
	ExecutorService executor;
	
	/**
	 * In-memory list of payment forms that readPaymentForms reads by index, skipping entries
	 * marked deleted. It is built once in the constructor and not replaced by this class.
	 */
	PaymentFormList counterPool = null;
	
	private boolean active = false;

	/**
	 * Stores the collaborators and builds counterPool at once, but does not touch dao. The
	 * listener is added only by init, so a gateway that is constructed but never initialised gets
	 * no payment-form callbacks from dao.
	 */
	public ThreadedDocumentGateway( ConfigDataSource dao, ExecutorService executor ) {
		super();
		this.dao = dao;
		this.executor = executor;

		this.counterPool = new PaymentFormList( AppContext.getLogger(), this.executor );
	}

	void setActive( boolean active ) {
		this.active = active;
	}

	/**
	 * Public entry point for the one-time setup. Each call creates and adds a new
	 * PaymentFormListener, so calling it more than once adds more than one listener to dao.
	 */
	public void init() {
		initialize();
	}
	
	private void initialize() {
		// The listener receives this gateway. By the time init runs, the constructor has already
		// set dao, executor and counterPool, so the gateway is fully built when the listener gets
		// it.
		dao.addListener( new PaymentFormListener( this ) );
	}
	
	/**
	 * Deletes the payment form identified by cs on a worker thread. The monitor is created first
	 * because the task needs it to signal completion. The thread starts before waitForCompletion
	 * so the caller can block until that signal, and error is read only after the wait, once the
	 * task has finished.
	 */
	@Override
	public void deletePaymentForm( ConfigScope cs ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			DeletePaymentFormTask runnable = new DeletePaymentFormTask( this, cs, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			// A failure recorded by the task is rethrown on this thread, so the catch clauses
			// below log and wrap it exactly as if it had been raised here.
			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas usuwania formy płatności", ex );
			throw new ParameterWriteException( "Błąd podczas usuwania formy płatności", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas usuwania formy płatności", ex );
			throw new ParameterWriteException( "Błąd podczas usuwania formy płatności", "", ex );
		}
	}

	/**
	 * Builds a document number from the type, date value, starting number and device number on a
	 * worker thread. CreateDocumentNumberTask gets the four inputs unchanged; this method adds
	 * only the blocking wait and the exception mapping.
	 */
	@Override
	public String createDocumentNumber( OperationMode documentType, DateFormatter remarks, int bonStartNumber, int deviceNumber ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			CreateDocumentNumberTask runnable = new CreateDocumentNumberTask( this, documentType, remarks, bonStartNumber, deviceNumber, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			// A new String is constructed from the task's result after the wait, so the caller
			// always receives a newly created object.
			return new String( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas utworzenia numeru dokumentu", ex );
			throw new ParameterWriteException( "Błąd utworzenia numeru dokumentu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas utworzenia numeru dokumentu", ex );
			throw new ParameterWriteException( "Błąd utworzenia numeru dokumentu", ex );
		}
	}

	/**
	 * Reads a counter through dao on the caller's thread, with no monitor and no worker. Because
	 * Throwable is caught, runtime errors from dao are logged and wrapped as well, so any failure
	 * of the dao call reaches the caller as ParameterWriteException.
	 */
	@Override
	public int readCounter( OperationMode documentType, int deviceNumber, DateFormatter remarks ) throws ParameterWriteException {
		try {
			return dao.readCounter( documentType, deviceNumber, remarks );
		} catch( Throwable ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu wartości licznika dokumentu", ex );
			throw new ParameterWriteException( "Błąd odczytu wartości licznika dokumentu", ex );
		}
	}

	/**
	 * Loads the stored form on a worker thread, then converts the raw result into a PaymentForm
	 * with DocumentFactory on the caller's thread after the wait. Failures map to
	 * CategoryStorageException, which is what this interface method declares, rather than the
	 * ParameterWriteException used by its neighbours.
	 */
	@Override
	public PaymentForm readPaymentForm( ConfigScope cs ) throws CategoryStorageException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadPaymentFormTask runnable = new ReadPaymentFormTask( this, cs, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return DocumentFactory.createPaymentForm( runnable.result );

		} catch ( DatabaseException ex ) {
			// TODO jakis lepszy wyjatek
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas idczytu formy płatności", ex );
			throw new CategoryStorageException( "Błąd odczytu formy płatności", ex );
		} catch ( TaskException ex ) {
			// TODO jakis lepszy wyjatek
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas idczytu formy płatności", ex );
			throw new CategoryStorageException( "Błąd odczytu formy płatności", ex );
		}
	}

	/**
	 * Looks up a form by code through dao on the caller's thread. Any Throwable, including one
	 * from the DocumentFactory conversion, is logged and rethrown as a plain Exception with the
	 * original as its cause.
	 */
	@Override
	public PaymentForm readPaymentForm( String code ) throws Exception {
		try {
			return DocumentFactory.createPaymentForm( dao.readPaymentForm( code ) );
		} catch( Throwable ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu formy płatności", ex );
			throw new Exception( "Błąd odczytu formy płatności", ex );
		}
	}

	/**
	 * Saves a general document and then writes the stored result back into it. The record is
	 * converted to a DataStruct on the caller's thread before the worker starts, so a conversion
	 * failure is caught as DataException here and no thread is started for it.
	 */
	@Override
	public void saveDocument( Document document ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			DataStruct dataStruct = DataConverter.toStruct( document.toRecord() );

			SaveGatewayDocumentTask runnable = new SaveGatewayDocumentTask( this, dataStruct, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			// update runs only after the wait and the error check, so when the save fails the
			// document is not updated from any result.
			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Links document what to document to for the given device, directly through dao on the
	 * caller's thread. Only DatabaseException is caught and wrapped; a runtime exception from dao
	 * reaches the caller unchanged.
	 */
	@Override
	public void linkDocument( ConfigScope what, ConfigScope to, int deviceNumber ) throws ParameterWriteException {

		try {
			
			dao.linkDocument( what, to, deviceNumber );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}
	
	/**
	 * Runs ActivateReceiptBalanceTask with the two Country values and the balance list on a worker
	 * thread. The method returns nothing, so the caller learns of success only because no
	 * exception is thrown.
	 */
	@Override
	public void activateReceipt( Country source, Country dest, ArrayList<BalanceEntry> balance ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ActivateReceiptBalanceTask runnable = new ActivateReceiptBalanceTask( this, source, dest, balance, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktywowania paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas aktywowania paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktywowania paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas aktywowania paragonu", ex );
		}
	}

	/**
	 * Saves a receipt from its record and updates the Receipt from the task's result. Unlike
	 * saveDocument, toRecord goes straight to the task without DataConverter. The DataException
	 * clause covers toRecord, the task's error and update, whichever of them throws it.
	 */
	@Override
	public void saveReceipt( Receipt document ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveReceiptTask runnable = new SaveReceiptTask( this, document.toRecord(), m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Same flow as saveReceipt. The operator id, CancelType and flag are passed to
	 * SaveCancelledReceiptTask unchanged, and the receipt is updated from the result only when the
	 * task reports no error.
	 */
	@Override
	public void saveCancelledReceipt( Receipt document, int saleOperatorId, CancelType cancelType, boolean cancelledFlag ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveCancelledReceiptTask runnable = new SaveCancelledReceiptTask( this, document.toRecord(), m, saleOperatorId, cancelType, cancelledFlag );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		}
	}

	/**
	 * Writes the PaymentSet for the receipt identified by scope on a worker thread. This method
	 * neither returns anything nor writes anything back into the PaymentSet.
	 */
	@Override
	public void updatePaymentForReceipt( PaymentSet pr, ConfigScope scope ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			UpdatePaymentTask runnable = new UpdatePaymentTask( this, pr, scope, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas update'u płatności dla paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas update'u płatności dla paragonu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas update'u płatności dla paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas update'u płatności dla paragonu", "", ex );
		}
	}

	/**
	 * Reads the date for the given id on a worker thread. getResult is called only after
	 * waitForCompletion returns and the error check passes, so the value comes from a finished
	 * task.
	 */
	@Override
	public DateFormatter readLastDailyReportDate( int id ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadLastDailyReportDateTask runnable = new ReadLastDailyReportDateTask( this, id, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu daty ostatniego raportu dobowego", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu daty ostatniego raportu dobowego", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu daty ostatniego raportu dobowego", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu daty ostatniego raportu dobowego", "", ex );
		}
	}

	/**
	 * Counts the payment-history entries of the receipt scope on a worker thread and returns the
	 * task's int unchanged. There is no special case here for a receipt with no history.
	 */
	@Override
	public int countPaymentHistoryEntries( ConfigScope scope ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			CountPaymentHistoryTask runnable = new CountPaymentHistoryTask( this, scope, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu ilości wpisów w historii płatności dla paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu ilości wpisów w historii płatności dla paragonu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu ilości wpisów w historii płatności dla paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu ilości wpisów w historii płatności dla paragonu", "", ex );
		}
	}

	/**
	 * Reads the creation date of the receipt identified by scope. The result follows the same
	 * wait, error check and getResult sequence as readLastDailyReportDate.
	 */
	@Override
	public DateFormatter readReceiptCreationDate( ConfigScope scope ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadReceiptCreationDateTask runnable = new ReadReceiptCreationDateTask( this, scope, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu daty utworzenia paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu daty utworzenia paragonu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu daty utworzenia paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu daty utworzenia paragonu", "", ex );
		}
	}

	/**
	 * Saves a receipt together with an optional pay-in through SaveReleaseDocumentTask in
	 * EXTERNAL_RELEASE mode. payIn may be null; in that case the task receives a null record and
	 * the pay-in write-back below is skipped.
	 */
	@Override
	public void saveCancelledReceiptWithPayIn( Receipt document, PayInDocument payIn ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			// The pay-in record is built on the caller's thread before the worker starts, so the
			// task only sees a finished record.
			DataRecord clone = payIn != null ? payIn.toRecord() : null;

			SaveReleaseDocumentTask runnable = new SaveReleaseDocumentTask( this, document.toRecord(), clone, m, OperationMode.EXTERNAL_RELEASE );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );
			// The same result carries the pay-in's outcome under the key ResultPayIn, alongside
			// the receipt data applied on the line above.
			if ( payIn != null )
				payIn.update(runnable.result.getRecord( "ResultPayIn" ));

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		}
	}

	/**
	 * One of several wrappers around SaveReleaseDocumentTask that differ only in the OperationMode
	 * they pass. This one uses RECEIPT_EXTERNAL_RELEASE and no pay-in record. Its log text is the
	 * same as the other release saves, so the cause's stack trace is what identifies this path.
	 */
	@Override
	public void saveReceiptExternalRelease( Receipt document ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveReleaseDocumentTask runnable = new SaveReleaseDocumentTask( this, document.toRecord(), null, m, OperationMode.RECEIPT_EXTERNAL_RELEASE );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		}
	}

	/**
	 * Release-document save in DOMESTIC_RELEASE mode with no pay-in record. The receipt is updated
	 * from the result after a successful wait, just as in saveReceiptExternalRelease.
	 */
	@Override
	public void saveReceiptDomesticRelease( Receipt document ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveReleaseDocumentTask runnable = new SaveReleaseDocumentTask( this, document.toRecord(), null, m, OperationMode.DOMESTIC_RELEASE );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		}
	}

	/**
	 * Release-document save in PW mode. The only difference from the neighbouring wrappers is the
	 * mode constant passed to SaveReleaseDocumentTask.
	 */
	@Override
	public void saveReceiptPw( Receipt document ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveReleaseDocumentTask runnable = new SaveReleaseDocumentTask( this, document.toRecord(), null, m, OperationMode.PW );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		}
	}

	/**
	 * Release-document save in WYDANIE_PREZENTU mode with no pay-in record. The receipt is
	 * refreshed from the task result only when no error was recorded.
	 */
	@Override
	public void saveReceiptHandover( Receipt document ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveReleaseDocumentTask runnable = new SaveReleaseDocumentTask( this, document.toRecord(), null, m, OperationMode.WYDANIE_PREZENTU );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		}
	}

	/**
	 * Sends only the document scope to SaveCancelledDocumentTask, with no document record, so
	 * nothing is written back to any object afterwards.
	 */
	@Override
	public void saveCancelledDocument( ConfigScope scope ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveCancelledDocumentTask runnable = new SaveCancelledDocumentTask( this, scope, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		}
	}

	/**
	 * Release-document save in PRZYJECIE_ZUZYTYCH_OPAKOWAN mode, otherwise identical to the other
	 * wrappers around SaveReleaseDocumentTask.
	 */
	@Override
	public void saveReceiptUsedPackaging( Receipt document ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveReleaseDocumentTask runnable = new SaveReleaseDocumentTask( this, document.toRecord(), null, m, OperationMode.PRZYJECIE_ZUZYTYCH_OPAKOWAN );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu anulowanego dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu anulowanego dokumentu", "", ex );
		}
	}

	/**
	 * Saves the form's record on a worker thread and applies the stored result back to the same
	 * PaymentForm. counterPool is not touched by this method.
	 */
	@Override
	public void savePaymentForm( PaymentForm paymentForm ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SavePaymentFormTask runnable = new SavePaymentFormTask( this, paymentForm.toRecord(), m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			paymentForm.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu formy płatności", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu formy płatności", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu formy płatności", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu formy płatności", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu formy płatności", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu formy płatności", "", ex );
		}
	}

	/**
	 * Returns true when dao reports the PAYMENT_FORM data kind as enabled. It asks dao on every
	 * call and caches nothing.
	 */
	@Override
	public boolean hasPaymentForm() {
		return dao.isEnabled( DataKind.PAYMENT_FORM );
	}

	/**
	 * Collects the outcome of printing on up to two printers into one DataStruct and stores it for
	 * the receipt scope. The struct is built and the external-printer details are registered on
	 * the caller's thread; only the final write runs on the worker.
	 */
	@Override
	public void updatePrintedReceiptInfo( ConfigScope scope, PrintResult resultPrimary, PrintResult resultSecondary, ExternalPrinterCheckResult externalPrinterCheckResult ) throws ParameterWriteException {
		try {

			DataStruct ds = new DataStruct();

			// A missing primary result is stored as not applicable, with zero numbers and no
			// success. This way the four Primary keys are always present in the struct, whatever
			// the caller passes.
			if ( resultPrimary == null ) {
				ds.put( "PrimaryApplicable", false );
				ds.put( "PrimaryReceiptNumber", 0 );
				ds.put( "PrimaryReportNumber", 0 );
				ds.put( "PrimarySuccessful", false );
			} else {
				ds.put( "PrimaryApplicable", resultPrimary.isApplicable() );
				ds.put( "PrimaryReceiptNumber", resultPrimary.getReceiptNumber() );
				ds.put( "PrimaryReportNumber", resultPrimary.getReportNumber() );
				ds.put( "PrimarySuccessful", resultPrimary.isSuccessful() );

				// The unique number is put only when it is non-empty, so an empty value leaves the
				// key out entirely. isEmpty is called directly on getUniqueNumber, so that value
				// must not be null here.
				if ( !resultPrimary.getUniqueNumber().isEmpty() )
					ds.put( "PrimaryUniqueNumber", resultPrimary.getUniqueNumber() );
			}

			// Secondary keys follow the same rule as the primary ones. For example, a null
			// resultSecondary yields SecondaryApplicable false, SecondaryReceiptNumber 0,
			// SecondaryReportNumber 0 and SecondarySuccessful false.
			if ( resultSecondary == null ) {
				ds.put( "SecondaryApplicable", false );
				ds.put( "SecondaryReceiptNumber", 0 );
				ds.put( "SecondaryReportNumber", 0 );
				ds.put( "SecondarySuccessful", false );
			} else {
				ds.put( "SecondaryApplicable", resultSecondary.isApplicable() );
				ds.put( "SecondaryReceiptNumber", resultSecondary.getReceiptNumber() );
				ds.put( "SecondaryReportNumber", resultSecondary.getReportNumber() );
				ds.put( "SecondarySuccessful", resultSecondary.isSuccessful() );

				if ( !resultSecondary.getUniqueNumber().isEmpty() )
					ds.put( "SecondaryUniqueNumber", resultSecondary.getUniqueNumber() );
			}
			
			// ExtPrinterNumber is put only when a check result exists. Without one the key is left
			// out rather than set to a default, unlike the printer keys above.
			if ( externalPrinterCheckResult != null ) {
				ds.put( "ExtPrinterNumber", externalPrinterCheckResult.getPrinterNumber() );

				if ( externalPrinterCheckResult.getDetails() != null ) {
					try {
						// The details are registered under the first two numbers the id converter
						// derives from the scope; toNumbers is called once for each index.
						ExternalPrinterService.getInstance().getRegistry().register( externalPrinterCheckResult.getDetails(), AppContext.getIdConverter().toNumbers( scope )[ 0 ], AppContext.getIdConverter().toNumbers( scope )[ 1 ] );
					} catch( DataException ex ) {
						ex.printStackTrace();
					}
				}
			}

			// The worker thread starts only after the struct is complete, so the task never reads
			// a partly filled struct.
			ProgressMonitor m = AppContext.createProgressMonitor();

			UpdatePrintedReceiptInfoTask runnable = new UpdatePrintedReceiptInfoTask( this, scope, ds, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas uzupełniania informacji o wydrukowanym paragonie", ex );
			throw new ParameterWriteException( "Błąd podczas uzupełnia informacji o wydrukowanym paragonie", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas uzupełniania informacji o wydrukowanym paragonie", ex );
			throw new ParameterWriteException( "Błąd podczas uzupełnia informacji o wydrukowanym paragonie", ex );
		}
	}

	/**
	 * Reads the system receipt number on a worker thread. The wrapped exception reuses the cause's
	 * own message instead of a fixed text, so what the caller sees depends on what the task or
	 * data source reported.
	 */
	@Override
	public int readSystemReceiptNumber() throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadSystemReceiptNumberTask runnable = new ReadSystemReceiptNumberTask( this, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu numeru systemowego paragonu", ex );
			throw new ParameterWriteException( ex.getMessage(), ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu numeru systemowego paragonu", ex );
			throw new ParameterWriteException( ex.getMessage(), ex );
		}
	}

	/**
	 * Builds an array of the non-deleted forms in counterPool in two passes, first counting and
	 * then filling, so the array is sized exactly. For example, with size 4 and index 1 marked
	 * deleted, count is 3 and the result holds the forms at indexes 0, 2 and 3 in that order.
	 * Nothing is read from the database.
	 */
	@Override
	public PaymentForm[] readPaymentForms() {

		int count = 0;
		for (int i = 0; i < counterPool.size(); i++)
			if (!counterPool.isDeleted(i))
				++count;

		PaymentForm[] result = new PaymentForm[count];
		int index = 0;
		// index advances only for kept entries, which keeps the filled positions contiguous. A new
		// array is built on every call, so callers can change it without affecting the pool.
		for (int i = 0; i < counterPool.size(); i++)
		if (!counterPool.isDeleted(i))
			result[index++] = counterPool.get(i).toPaymentForm(true);

		return result;
	}

	/**
	 * Saves a raw DataRecord on a worker thread and returns the record the task produced, not the
	 * argument. Callers that need the stored values must use the return value.
	 */
	@Override
	public DataRecord saveDataRecord( DataRecord dr ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveRecordTask runnable = new SaveRecordTask( this, dr, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Loads a record without any arguments on a worker thread and returns the task's DataRecord as
	 * produced.
	 */
	@Override
	public DataRecord loadDataRecord() throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			LoadRecordTask runnable = new LoadRecordTask( this, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Same flow as saveDataRecord but with StoreRecordTask, and it returns nothing; any result the
	 * task produces is not passed on.
	 */
	@Override
	public void storeDataRecord( DataRecord dr ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			StoreRecordTask runnable = new StoreRecordTask( this, dr, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Records a drawer opening on a worker thread. Failures are only logged and never thrown, so
	 * the caller carries on as if the write succeeded; the method declares no checked exception.
	 */
	@Override
	public void recordDrawerOpening() {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			RecordDrawerOpeningTask runnable = new RecordDrawerOpeningTask( this, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu informacji o otwarciu szuflady", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu informacji o otwarciu szuflady", ex );
		}
	}

	/**
	 * Saves the record of documentData. getRecord is called on the caller's thread before the
	 * worker starts, and documentData is not updated afterwards.
	 */
	@Override
	public void saveDocumentFrom( DocumentData documentData ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveDocumentDataTask runnable = new SaveDocumentDataTask( this, documentData.getRecord(), m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Loads the pending record on a worker thread and returns the task's DataRecord as produced;
	 * the exception mapping is the same as for loadDataRecord.
	 */
	@Override
	public DataRecord loadPendingRecord() throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			LoadPendingRecordTask runnable = new LoadPendingRecordTask( this, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Freezes the bill given as a receipt record on a worker thread and returns the task's
	 * FreezeResult via getResult once the wait ends.
	 */
	@Override
	public FreezeResult freezeBill( DataRecord receipt ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			FreezeBillTask runnable = new FreezeBillTask( this, receipt, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zamrażania rachunku w bazie danych", ex );
			throw new ParameterWriteException( "Błąd podczas zamrażania rachunku w bazie danych", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zamrażania rachunku w bazie danych", ex );
			throw new ParameterWriteException( "Błąd podczas zamrażania rachunku w bazie danych", "", ex );
		}
	}

	/**
	 * modifyReceiptStatus chooses the path. When true, DeactivateFrozenBillTask runs on a worker
	 * thread with a monitor; when false, dao.deactivateFrozenBill runs directly on the caller's
	 * thread without a monitor. Both paths share the exception mapping below.
	 */
	@Override
	public void deactivateFrozenBill( ConfigScope docId, boolean modifyReceiptStatus ) throws ParameterWriteException {
		try {

			if ( modifyReceiptStatus ) {
				ProgressMonitor m = AppContext.createProgressMonitor();

				DeactivateFrozenBillTask runnable = new DeactivateFrozenBillTask( this, docId, m );

				new Thread( runnable ).start();
				m.waitForCompletion();

				if ( runnable.error != null )
					throw runnable.error;
			} else
				dao.deactivateFrozenBill( docId );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas dezaktywowania/usuwania zamrożonego rachunku w bazie danych", ex );
			throw new ParameterWriteException( "Błąd podczas dezaktywowania/usuwania zamrożonego rachunku w bazie danych", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas dezaktywowania/usuwania zamrożonego rachunku w bazie danych", ex );
			throw new ParameterWriteException( "Błąd podczas dezaktywowania/usuwania zamrożonego rachunku w bazie danych", "", ex );
		}
	}

	/**
	 * Freezes the account for scope and returns the task's DataRecord. The flag goes to the task
	 * unchanged, unlike deactivateFrozenBill, where it chooses the path.
	 */
	@Override
	public DataRecord freezeAccount( ConfigScope scope, boolean modifyReceiptStatus ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			FreezeAccountTask runnable = new FreezeAccountTask( this, m, scope, modifyReceiptStatus );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zamrażania rachunku w bazie danych", ex );
			throw new ParameterWriteException( "Błąd podczas zamrażania rachunku w bazie danych", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zamrażania rachunku w bazie danych", ex );
			throw new ParameterWriteException( "Błąd podczas zamrażania rachunku w bazie danych", "", ex );
		}
	}

	/**
	 * Updates one item of a frozen bill from its record on a worker thread; nothing is returned or
	 * written back into the record.
	 */
	@Override
	public void updateFrozenItem( DataRecord receiptItem ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			UpdateFrozenItemTask runnable = new UpdateFrozenItemTask( this, receiptItem, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktualizacji pozycji zamrożonego rachunku", ex );
			throw new ParameterWriteException( "Błąd podczas aktualizacji pozycji zamrożonego rachunku", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktualizacji pozycji zamrożonego rachunku", ex );
			throw new ParameterWriteException( "Błąd podczas aktualizacji pozycji zamrożonego rachunku", "", ex );
		}
	}

	/**
	 * Persists data and returns getResult. It sits alongside saveDataRecord and storeDataRecord,
	 * each of which uses its own task class.
	 */
	@Override
	public DataRecord persistDataRecord( DataRecord data ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			PersistRecordTask runnable = new PersistRecordTask( this, data, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Reads a single boolean flag on a worker thread; getResult supplies it after the wait and the
	 * error check.
	 */
	@Override
	public boolean readDocumentFlag() throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadDocumentFlagTask runnable = new ReadDocumentFlagTask( this, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu dokumentu", "", ex );
		}
	}

	/**
	 * Reads the store's ShopInfo using ReadShopInfoTask with false, while declaring no checked
	 * exception. The inner block maps failures to ParameterWriteException as elsewhere. The outer
	 * catch then rethrows that, or any other Throwable, through sneakyThrow, so callers can still
	 * receive the checked ParameterWriteException even though the signature lists none.
	 */
	@Override
	public ShopInfo readStoreInfo() {
		try {
			try {

				ProgressMonitor m = AppContext.createProgressMonitor();

				ReadShopInfoTask runnable = new ReadShopInfoTask( this, m, false );

				new Thread( runnable ).start();
				m.waitForCompletion();

				if ( runnable.error != null )
					throw runnable.error;

				return ShopInfoFactory.create( runnable.getResult() );

			} catch ( DatabaseException ex ) {
				AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o sklepie", ex );
				throw new ParameterWriteException( "Błąd podczas odczytu informacji o sklepie", "", ex );
			} catch ( TaskException ex ) {
				AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o sklepie", ex );
				throw new ParameterWriteException( "Błąd podczas odczytu informacji o sklepie", "", ex );
			}
		} catch ( Throwable ex ) {
			// The throw keyword is needed because sneakyThrow declares a RuntimeException return
			// only to satisfy the compiler; the method always throws and never returns.
			throw sneakyThrow( ex );
		}
	}

	/**
	 * Reads a text for the id and device number on a worker thread and returns the task's String
	 * via getResult.
	 */
	@Override
	public String readStoreInfoText( int id, int deviceNumber ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadStoreInfoTextTask runnable = new ReadStoreInfoTextTask( this, m, id, deviceNumber );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o sklepie", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o sklepie", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o sklepie", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o sklepie", "", ex );
		}
	}

	/**
	 * Uses the same task as readStoreInfo with the flag set to true, and the same ShopInfoFactory
	 * conversion. Unlike readStoreInfo, it declares ParameterWriteException and throws it in the
	 * normal way.
	 */
	@Override
	public ShopInfo readCompanyInfo() throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadShopInfoTask runnable = new ReadShopInfoTask( this, m, true );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return ShopInfoFactory.create( runnable.getResult() );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o firmie", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o firmie", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o firmie", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o firmie", "", ex );
		}
	}

	/**
	 * Passes the ShopInfo object itself to the task, not a record, and writes nothing back into
	 * it.
	 */
	@Override
	public void saveShopInfo( ShopInfo document ) throws ParameterWriteException {
		try {
			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveShopInfoTask runnable = new SaveShopInfoTask( this, document, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu dokumentu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu dokumentu", "", ex );
		}
	}

	/**
	 * Lists receipts between from and to through ListDocumentsByTypeTask in RECEIPT mode, passing
	 * beforeDocumentId through unchanged. The cursor is returned exactly as the task produced it.
	 */
	@Override
	public RecordCursor listReceipts( DateFormatter from, DateFormatter to, ConfigScope beforeDocumentId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListDocumentsByTypeTask runnable = new ListDocumentsByTypeTask( this, OperationMode.RECEIPT, from, to, m, beforeDocumentId );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy paragonów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy paragonów z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy paragonów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy paragonów z bazy", ex );
		}
	}

	/**
	 * Same listing task as listReceipts, with RECEIPT_DELIVERY mode in place of RECEIPT; the
	 * arguments are passed through in the same way.
	 */
	@Override
	public RecordCursor listReceiptDeliveries( DateFormatter from, DateFormatter to, ConfigScope beforeDocumentId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListDocumentsByTypeTask runnable = new ListDocumentsByTypeTask( this, OperationMode.RECEIPT_DELIVERY, from, to, m, beforeDocumentId );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy paragonów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy paragonów z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy paragonów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy paragonów z bazy", ex );
		}
	}

	/**
	 * Reads one receipt on a worker thread and builds the StoredReceipt with DocumentFactory after
	 * the wait. The extra catch clauses cover the checked exceptions of the calls in the block,
	 * including DocumentFactory.createReceipt, and every one maps to the same
	 * ParameterWriteException.
	 */
	@Override
	public StoredReceipt readReceipt( ConfigScope scope, boolean dimasSoldItems ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadReceiptTask runnable = new ReadReceiptTask( this, scope, m, dimasSoldItems );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return DocumentFactory.createReceipt( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( ReceiptFormatException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( VatLineException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		}
	}

	/**
	 * Finds the scope of the last document of the numeric type and device. The single catch of
	 * Exception maps every checked and runtime failure, including a rethrown task error, to
	 * ParameterWriteException.
	 */
	@Override
	public ConfigScope readLastDocument( int documentType, int deviceNumber ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadLastDocumentTask runnable = new ReadLastDocumentTask( this, documentType, deviceNumber, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( Exception ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu ostatniego dokumentu", ex );
		}
	}

	/**
	 * Overload that finds a receipt by numeric type and operator id rather than by scope, using
	 * ReadReceiptByNumberTask. The result goes through the same DocumentFactory conversion and
	 * error mapping as the scope version.
	 */
	@Override
	public StoredReceipt readReceipt( int documentType, int saleOperatorId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadReceiptByNumberTask runnable = new ReadReceiptByNumberTask( this, documentType, saleOperatorId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return DocumentFactory.createReceipt( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( ReceiptFormatException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( VatLineException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		}
	}

	/**
	 * Reads the document of the given type and returns the raw DataRecord, without any factory
	 * conversion.
	 */
	@Override
	public DataRecord readDocumentByType( OperationMode documentType ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadDocumentByTypeTask runnable = new ReadDocumentByTypeTask( this, documentType, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		}
	}

	/**
	 * Marks documents of the type for the given pos ids. saveLinkedDocumentsOnly and posIds go to
	 * the task unchanged; this method does not inspect or copy the array.
	 */
	@Override
	public void markDocuments( OperationMode documentType, boolean saveLinkedDocumentsOnly, String[] posIds ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			MarkDocumentsTask runnable = new MarkDocumentsTask( this, documentType, saveLinkedDocumentsOnly, posIds, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		}
	}

	/**
	 * Saves a ReturnDocument by passing the document object itself to the task, then applies the
	 * result back to it once the wait succeeds.
	 */
	@Override
	public void saveReturn( ReturnDocument document ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveReturnTask runnable = new SaveReturnTask( this, document, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu zwrotu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu zwrotu paragonu", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu zwrotu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu zwrotu paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu zwrotu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu zwrotu paragonu", ex );
		}
	}

	/**
	 * Asks dao directly on the caller's thread, with no task and no exception mapping.
	 */
	@Override
	public boolean isConnected() {
		return dao.isConnected();
	}

	/**
	 * Lists documents of mode INVOICE_FOR_CUSTUMER between from and to. null is passed as the
	 * before-document bound, so only the date range is given to the task.
	 */
	@Override
	public RecordCursor listInvoices( DateFormatter from, DateFormatter to ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListDocumentsByTypeTask runnable = new ListDocumentsByTypeTask( this, OperationMode.INVOICE_FOR_CUSTUMER, from, to, m, null );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy faktur", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy faktur z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy faktur", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy faktur z bazy", ex );
		}
	}

	/**
	 * Lists invoice items through ListInvoiceItemsTask, which is given PAY_IN mode and the date
	 * range; the cursor is returned as produced.
	 */
	@Override
	public RecordCursor listInvoiceItems( DateFormatter from, DateFormatter to ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListInvoiceItemsTask runnable = new ListInvoiceItemsTask( this, OperationMode.PAY_IN, from, to, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy faktur", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy faktur z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy faktur", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy faktur z bazy", ex );
		}
	}

	/**
	 * Lists receipts matching the document number and amount. Both values go to the task
	 * unchanged, and the resulting cursor is returned after the wait.
	 */
	@Override
	public RecordCursor listReceiptsByNumber( String docNo, Amount amount ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListReceiptsByNumberTask runnable = new ListReceiptsByNumberTask( this, docNo, amount, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy paragonów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy paragonów z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy paragonów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy paragonów z bazy", ex );
		}
	}

	/**
	 * Lists documents of mode RECEIPT_REFUND in the date range, with no before-document bound.
	 */
	@Override
	public RecordCursor listRefunds( DateFormatter from, DateFormatter to ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListDocumentsByTypeTask runnable = new ListDocumentsByTypeTask( this, OperationMode.RECEIPT_REFUND, from, to, m, null );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy zwrotów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy zwrotów z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy zwrotów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy zwrotów z bazy", ex );
		}
	}

	/**
	 * Lists documents of mode RECEIPT_REFUND_INVOICE in the date range, with no before-document
	 * bound.
	 */
	@Override
	public RecordCursor listRefundInvoices( DateFormatter from, DateFormatter to ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListDocumentsByTypeTask runnable = new ListDocumentsByTypeTask( this, OperationMode.RECEIPT_REFUND_INVOICE, from, to, m, null );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy faktur do zwrotów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy  listy faktur do zwrotów z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy  listy faktur do zwrotów", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy  listy faktur do zwrotów z bazy", ex );
		}
	}

	/**
	 * Reads the return linked to the receipt scope and converts it with
	 * DocumentFactory.createReturn after the wait. readRefund calls this as its second step.
	 */
	@Override
	public ReturnDocument readRefundForReceipt( ConfigScope scope ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadRefundForReceiptTask runnable = new ReadRefundForReceiptTask( this, scope, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return DocumentFactory.createReturn( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu zwrotu do paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu zwrotu do paragonu", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu zwrotu do paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu zwrotu do paragonu", ex );
		} catch ( ReceiptFormatException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu zwrotu do paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu zwrotu do paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu zwrotu do paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu zwrotu do paragonu", ex );
		}
	}

	/**
	 * Reads the invoice information for the scope and returns the raw record. readRefund uses it
	 * to build a ReceiptPart.
	 */
	@Override
	public DataRecord readInvoiceInfo( ConfigScope invoiceNo ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadInvoiceInfoTask runnable = new ReadInvoiceInfoTask( this, invoiceNo, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o fakturze", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o fakturze z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o fakturze", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o fakturze z bazy", ex );
		}
	}

	/**
	 * Calls dao directly on the caller's thread. result begins as null and is either assigned by
	 * the dao call or left behind when the exception propagates, so null is returned only if dao
	 * itself returns null.
	 */
	@Override
	public List<Pos72ReceiptDescription> findReceiptDescriptions(int documentType, String filterText) throws ParameterWriteException {

		List<Pos72ReceiptDescription> result = null;
		
		try {
			
			result = dao.findReceiptDescriptions(documentType, filterText);

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o fakturze", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o fakturze z bazy", ex );
		}
		return result;
	}	

	/**
	 * Reads an invoice description by year, number and device number on a worker thread; the
	 * task's Pos72ReceiptDescription is returned as produced.
	 */
	@Override
	public Pos72ReceiptDescription readInvoiceDescription( int invoiceYear, int invoiceNumber, int invoiceDeviceNumber ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadInvoiceDescriptionTask runnable = new ReadInvoiceDescriptionTask( this, invoiceYear, invoiceNumber, invoiceDeviceNumber, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o fakturze", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o fakturze z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o fakturze", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o fakturze z bazy", ex );
		}
	}

	/**
	 * Reads an InvoiceRecord by year, number, device number and user id. requestedLineCount goes
	 * to the task unchanged, and the record is returned as produced.
	 */
	@Override
	public InvoiceRecord readInvoiceRecord( int invoiceYear, int invoiceNumber, int invoicedvcNum, int invoiceUserId, int requestedLineCount ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadInvoiceRecordTask runnable = new ReadInvoiceRecordTask( this, invoiceYear, invoiceNumber, invoicedvcNum, invoiceUserId, requestedLineCount, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o fakturze", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o fakturze z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu informacji o fakturze", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu informacji o fakturze z bazy", ex );
		}
	}

	/**
	 * Saves a RecipeDocument under the given type and returns the task's list of BalanceEntry
	 * values as produced.
	 */
	@Override
	public ArrayList<BalanceEntry> saveRecipe( RecipeDocument document, OperationMode documentType ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveRecipeTask runnable = new SaveRecipeTask( this, document, documentType, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu receptury wystawionej do pozycji paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu Receptury", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu zwrotu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu zwrotu paragonu", ex );
		}
	}

	/**
	 * Saves a RefundDocument by passing the object to the task, then applies the task's result
	 * back to it after a successful wait.
	 */
	@Override
	public void saveRefund( RefundDocument document ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveRefundTask runnable = new SaveRefundTask( this, document, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			document.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu zwrotu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu zwrotu paragonu", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu zwrotu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu zwrotu paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu zwrotu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu zwrotu paragonu", ex );
		}
	}

	/**
	 * Reads a refund in three steps. ReadRefundTask loads the refund record. The DocId of the
	 * first BaseReceipt entry is then used to read the return again through readRefundForReceipt,
	 * which starts its own worker. Finally, when that return names a base receipt, readInvoiceInfo
	 * supplies the data for a ReceiptPart. Each step waits for the one before it. Any Throwable,
	 * including an empty BaseReceipt list or a ParameterWriteException from a nested call, is
	 * logged and wrapped again, so a nested failure is logged at both levels.
	 */
	@Override
	public RefundDocument readRefund( ConfigScope scope ) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadRefundTask runnable = new ReadRefundTask( this, scope, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			// TODO trzeba nie czytac dwa razy dokumentu
			ReturnDocument refund = readRefundForReceipt( ((DataStruct) runnable.result.getList("BaseReceipt").get(0)).getScope("DocId") );
			// The base receipt id comes from the return read on the line above, not from
			// runnable.result.
			ConfigScope baseReceiptScope = refund.getHeader().getBaseReceiptId();
			
			ReceiptPart part = null;
			// A null or empty id means there is no invoice part: part stays null and createRefund
			// receives null for it.
			if ( baseReceiptScope != null && !baseReceiptScope.isEmpty() ) {
				DataRecord dich = readInvoiceInfo( baseReceiptScope );
				// The part's flag and mode are read from ReceiptPartSettings on every call, so a
				// settings change takes effect at the next read.
				part = new ReceiptPart(dich, false, ReceiptPartSettings.getRefundPartFlag(), ReceiptPartSettings.getRefundPartMode());
			}

			return DocumentFactory.createRefund( scope, runnable.result, refund, part );

		} catch ( Throwable ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu zwrotu do paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu zwrotu do paragonu", ex );
		}
	}
	
	/**
	 * Reads and increments the counter by value through dao on the caller's thread. This method
	 * returns nothing; readCounter reads the value.
	 */
	@Override
	public void readAndIncrementCounter( OperationMode documentType, int deviceNumber, DateFormatter remarks, int value ) throws ParameterWriteException {
		try {
			dao.readAndIncrementCounter( documentType, deviceNumber, remarks, value );
		} catch( Throwable ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu i inkrementacji wartości licznika dokumentu", ex );
			throw new ParameterWriteException( "Błąd odczytu i inkrementacji wartości licznika dokumentu", ex );
		}
	}

	/**
	 * Chooses the activation path each time it is called. When useNextDocumentActivation is true,
	 * the amount and nextDocumentId overload runs and saleDocId and orderDocId are ignored.
	 * Otherwise activateReceiptInternal runs and nextDocumentId is ignored. Because the setting is
	 * read on every call, a change applies from the next call.
	 */
	@Override
	public Amount activateReceipt( ConfigScope saleDocId, Amount amount, ConfigScope orderDocId, ConfigScope nextDocumentId ) throws ParameterWriteException {
		
		Amount result;
		
		if ( AppFlags.getSettings().useNextDocumentActivation() )
			result = activateReceipt( amount, nextDocumentId );
		else 
			result = activateReceiptInternal( saleDocId, amount, orderDocId );
		
		return result;
		
	}
	
	/**
	 * Activates by amount against the next document id using ActivateReceiptAmountTask, and
	 * returns the Amount the task produced.
	 */
	@Override
	public Amount activateReceipt( Amount amount, ConfigScope nextDocumentId ) throws ParameterWriteException {
		
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ActivateReceiptAmountTask runnable = new ActivateReceiptAmountTask( this, amount, nextDocumentId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktywowania paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas aktywowania paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktywowania paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas aktywowania paragonu", ex );
		}
		
	}
	
	/**
	 * The path the dispatcher above takes when next-document activation is off. It passes the sale
	 * scope, amount and order document to ActivateReceiptInternalTask and returns its Amount.
	 */
	private Amount activateReceiptInternal( ConfigScope saleScope,  Amount amount, ConfigScope orderDeviceDoc ) throws ParameterWriteException {
		
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ActivateReceiptInternalTask runnable = new ActivateReceiptInternalTask( this, saleScope, amount, orderDeviceDoc, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktywowania paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas aktywowania paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktywowania paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas aktywowania paragonu", ex );
		}
		
	}
	
	/**
	 * Activates a single item record for the sale and order scopes and returns the Amount from
	 * ActivateReceiptItemTask. It does not go through the setting-based dispatch of the overload
	 * above.
	 */
	@Override
	public Amount activateReceipt( ConfigScope saleScope, DataRecord item, ConfigScope orderScope ) throws ParameterWriteException {
		
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ActivateReceiptItemTask runnable = new ActivateReceiptItemTask( this, saleScope, item, orderScope, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktywowania paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas aktywowania paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas aktywowania paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas aktywowania paragonu", ex );
		}
		
	}
	
	/**
	 * Stores the order number string for the document on a worker thread; orderNo is passed
	 * through unchanged.
	 */
	@Override
	public void saveKitchenOrderNumber( ConfigScope docId, String orderNo ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveKitchenOrderNumberTask runnable = new SaveKitchenOrderNumberTask( this, docId, orderNo, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu nr zamówienia kuchennego", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu nr zamówienia kuchennego", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu nr zamówienia kuchennego", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu nr zamówienia kuchennego", "", ex );
		}
	}

	/**
	 * Saves a debit note through SaveReleaseDocumentTask in NOTA_OBCIAZENIOWA mode, then updates
	 * the note from the result, like the other release-document wrappers.
	 */
	@Override
	public void saveDebitNote( Receipt debitNote ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SaveReleaseDocumentTask runnable = new SaveReleaseDocumentTask( this, debitNote.toRecord(), null, m, OperationMode.NOTA_OBCIAZENIOWA );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			debitNote.update( runnable.result );

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu noty obciążeniowej", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu noty obciążeniowej", "", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu noty obciążeniowej", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu noty obciążeniowej", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zapisu noty obciążeniowej", ex );
			throw new ParameterWriteException( "Błąd podczas zapisu noty obciążeniowej", "", ex );
		}
	}
	
	/**
	 * Sets the updated status of the document identified by docId on a worker thread; nothing is
	 * returned.
	 */
	@Override
	public void setUpdatedDocumentStatus( ConfigScope docId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SetUpdatedDocumentStatusTask runnable = new SetUpdatedDocumentStatusTask( this, docId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas ustawiania statusu aktualizowanego dokuemntu", ex );
			throw new ParameterWriteException( "Błąd podczas ustawiania statusu aktualizowanego dokuemntu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas ustawiania statusu aktualizowanego dokuemntu", ex );
			throw new ParameterWriteException( "Błąd podczas ustawiania statusu aktualizowanego dokuemntu", ex );
		}
	}
	
	/**
	 * Lists fuel transactions in the date range through ListFuelTransactionsTask and returns its
	 * cursor as produced.
	 */
	@Override
	public RecordCursor listFuelTransactions( DateFormatter from, DateFormatter to ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListFuelTransactionsTask runnable = new ListFuelTransactionsTask( this, from, to, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy transakcji paliwowych", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy transakcji paliwowych z bazy", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu listy transakcji paliwowych", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu listy transakcji paliwowych z bazy", ex );
		}
	}

	/**
	 * Lists documents of several numeric types, with optional criteria, bound, row limit and types
	 * to leave out. On a QueryException or TaskException it returns null without logging, so
	 * callers must check for null; other exceptions pass through unchanged.
	 */
	@Override
	public RecordCursor listDocuments( int[] documentTypes, DateFormatter from, DateFormatter to, SearchCriteria searchCriteria, ConfigScope beforeDocumentId, Integer maxRowCount, DocumentTypeSet omittedDocumentTypes ) {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListDocumentsTask runnable = new ListDocumentsTask( this, documentTypes, from, to, m, searchCriteria, beforeDocumentId, maxRowCount, omittedDocumentTypes);

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( QueryException | TaskException ex) {
			return null;
		}
		
	}
	
	/**
	 * Reads the bill items linked to the pos id on a worker thread and returns the task's cursor.
	 */
	@Override
	public RecordCursor readLinkedBillItems( String posId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadLinkedBillItemsTask runnable = new ReadLinkedBillItemsTask( this, posId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu powiązanych pozycji rachunku", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu powiązanych pozycji rachunku", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu powiązanych pozycji rachunku", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu powiązanych pozycji rachunku", ex );
		}
	}
	
	/**
	 * Reads one bill item by document type, device number and item id, and returns the raw record.
	 */
	@Override
	public DataRecord readBillItem( int docType, int deviceNumber, int billItemId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadBillItemTask runnable = new ReadBillItemTask( this, docType, deviceNumber, billItemId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu pozycji rachunku", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu pozycji rachunku", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu pozycji rachunku", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu pozycji rachunku", ex );
		}
	}

	/**
	 * Reads the items of a bill; the date value and the frozenBill flag go to the task unchanged.
	 */
	@Override
	public DataRecord readBillItems(ConfigScope docId, DateFormatter remarks, boolean frozenBill) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadBillItemsTask runnable = new ReadBillItemsTask( this, docId, remarks, frozenBill, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu pozycji rachunku", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu pozycji rachunku", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu pozycji rachunku", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu pozycji rachunku", ex );
		}
	}
	
	/**
	 * Reads the date of the last stored fiscal report on a worker thread and returns it as
	 * produced.
	 */
	@Override
	public DateFormatter readLastFiscalReportDate() throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadLastFiscalReportDateTask runnable = new ReadLastFiscalReportDateTask( this, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu daty ostatnio zapisanego raportu fiskalnego", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu daty ostatnio zapisanego raportu fiskalnego", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu daty ostatnio zapisanego raportu fiskalnego", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu daty ostatnio zapisanego raportu fiskalnego", "", ex );
		}
	}
	
	/**
	 * Computes the lines of a fiscal report for reportDate on a worker thread and returns the
	 * task's list as produced.
	 */
	@Override
	public ArrayList<FiscalReportLine> calculateFiscalReport( DateFormatter reportDate ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			CalculateFiscalReportTask runnable = new CalculateFiscalReportTask( this, m, reportDate );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas obliczania raportu fiskalnego z lokalnej bazy danych", ex );
			throw new ParameterWriteException( "Błąd podczas obliczania raportu fiskalnego z lokalnej bazy danych", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas obliczania raportu fiskalnego z lokalnej bazy danych", ex );
			throw new ParameterWriteException( "Błąd podczas obliczania raportu fiskalnego z lokalnej bazy danych", "", ex );
		}
	}
	
	/**
	 * Deactivates discount rules on a worker thread. Failures are only logged, never thrown, so
	 * the caller goes on as if the deactivation succeeded.
	 */
	@Override
	public void deactivateDiscountRules() {
		
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			DeactivateDiscountRulesTask runnable = new DeactivateDiscountRulesTask( this, m );

			// Unlike the other operations, this worker thread is given a name, which makes it
			// identifiable in thread dumps.
			new Thread( runnable, "RemoveAllDiscountRemove" ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas dezaktywacji reguł rabatowych", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas dezaktywacji reguł rabatowych", ex );
		}
	}
	
	/**
	 * Reads a receipt in full and converts it with DocumentFactory.createPayIn, so the caller gets
	 * a PayInDocument. A ReceiptStateException is wrapped without being logged, unlike the other
	 * failures.
	 */
	@Override
	public PayInDocument readReceiptFull( ConfigScope scope ) throws ParameterWriteException {
		
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadReceiptFullTask runnable = new ReadReceiptFullTask( this, scope, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return DocumentFactory.createPayIn( runnable.result );
			
		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( DataException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( ReceiptFormatException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( VatLineException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		} catch ( ReceiptStateException ex ) {
			throw new ParameterWriteException( "Błąd podczas odczytu paragonu", ex );
		}
	}

	/**
	 * Reads a pay-in or pay-out, then finds the operator from the record's OperatorId in the
	 * operators of AppFlags.getDatabase() and builds the CashMovement with PayInOutFactory from
	 * the type, record and operator. The lookup and conversion run on the caller's thread after
	 * the wait, and the catch of Exception covers all of them.
	 */
	@Override
	public CashMovement readPayInOut( OperationMode documentType, ConfigScope docId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadPayInOutTask runnable = new ReadPayInOutTask( this, docId, documentType, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			UserSession op = AppFlags.getDatabase().operators().find( runnable.result.getScope( "OperatorId" ) );

			return PayInOutFactory.create( documentType, runnable.result, op );

		} catch ( Exception ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu wpłaty/wypłaty", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu wpłaty/wypłaty", ex );
		}
	}

	/**
	 * Same operator lookup as readPayInOut, but the document is built from the record alone and
	 * the operator is set on it afterwards; the returned CashMovement is the PayInDocument created
	 * here.
	 */
	@Override
	public CashMovement readPayInOutDetails( ConfigScope docId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadPayInOutDetailsTask runnable = new ReadPayInOutDetailsTask( this, docId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			UserSession op = AppFlags.getDatabase().operators().find( runnable.result.getScope( "OperatorId" ) );
			
			PayInDocument nk = PayInOutFactory.create( runnable.result );
			nk.setOperator( op );

			return nk;

		} catch ( Exception ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu wpłaty/wypłaty", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu wpłaty/wypłaty", ex );
		}
	}

	/**
	 * Reads the time of the receipt's last update on a worker thread and returns getResult after
	 * the error check.
	 */
	@Override
	public DateFormatter readLastReceiptUpdate( ConfigScope docId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadLastReceiptUpdateTask runnable = new ReadLastReceiptUpdateTask( this, docId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu czasu ostatniej aktualizacji paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu ostatniej aktualizacji paragonu", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas odczytu ostatniej aktualizacji paragonu", ex );
			throw new ParameterWriteException( "Błąd podczas odczytu ostatniej aktualizacji paragonu", "", ex );
		}
	}

	/**
	 * Sets the status of an order document; the int status is passed to the task unchanged.
	 */
	@Override
	public void setOrderDocumentStatus( ConfigScope docId, int status ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			SetOrderDocumentStatusTask runnable = new SetOrderDocumentStatusTask( this, docId, status, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zmiany statusu dokumentu zamówienia", ex );
			throw new ParameterWriteException( "Błąd podczas zmiany statusu dokumentu zamówienia", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas zmiany statusu dokumentu zamówienia", ex );
			throw new ParameterWriteException( "Błąd podczas zmiany statusu dokumentu zamówienia", "", ex );
		}
	}

	/**
	 * Clears the edit flag of the document on a worker thread; readBonEditFlag reads the same
	 * flag.
	 */
	@Override
	public void clearBonEditFlag( ConfigScope docId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ClearBonEditFlagTask runnable = new ClearBonEditFlagTask( this, docId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas kasowania flagi edycji w Bonowniku", ex );
			throw new ParameterWriteException( "Błąd podczas kasowania flagi edycji w Bonowniku", "", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Błąd podczas kasowania flagi edycji w Bonowniku", ex );
			throw new ParameterWriteException( "Błąd podczas kasowania flagi edycji w Bonowniku", "", ex );
		}
	}

	/**
	 * Reads the edit flag that clearBonEditFlag resets, and returns the task's boolean after the
	 * wait.
	 */
	@Override
	public boolean readBonEditFlag( ConfigScope docId ) throws ParameterWriteException {
		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ReadBonEditFlagTask runnable = new ReadBonEditFlagTask( this, docId, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.getResult();

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu flagi edycji w Bonowniku", ex);
			throw new ParameterWriteException("Błąd podczas odczytu flagi edycji w Bonowniku", "", ex);
		} catch (TaskException ex) {
			AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu flagi edycji w Bonowniku", ex);
			throw new ParameterWriteException( "Błąd podczas odczytu flagi edycji w Bonowniku", "", ex );
		}
	}

	/**
	 * Shorter listing overload with no bound and no row limit, run through
	 * ListDocumentsFilteredTask. On failure it logs a message taken from MessagesBundle and
	 * returns null, so callers must check for null.
	 */
	@Override
	public RecordCursor listDocuments( int[] documentTypes, DateFormatter from, DateFormatter to, SearchCriteria searchCriteria, DocumentTypeSet omittedDocumentTypes ) {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			ListDocumentsFilteredTask runnable = new ListDocumentsFilteredTask( this, documentTypes, from, to, m, searchCriteria, omittedDocumentTypes );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( QueryException | TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, MessagesBundle.getInstance().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex );
		}
		
		return null;
	}

	/**
	 * Asks whether the device has documents before the given document id or date, and returns the
	 * task's boolean after the wait.
	 */
	@Override
	public boolean checkDocumentsExistBefore(int deviceNumber, ConfigScope beforeDocId, DateFormatter beforeDate) throws ParameterWriteException {

		try {

			ProgressMonitor m = AppContext.createProgressMonitor();

			CheckDocumentsExistBeforeTask runnable = new CheckDocumentsExistBeforeTask( this, deviceNumber, beforeDocId, beforeDate, m );

			new Thread( runnable ).start();
			m.waitForCompletion();

			if ( runnable.error != null )
				throw runnable.error;

			return runnable.result;

		} catch ( DatabaseException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Bład podczas sprawdzania istnienia dokumentów z przed daty", ex );
			throw new ParameterWriteException( "Bład podczas sprawdzania istnienia dokumentów z przed daty", ex );
		} catch ( TaskException ex ) {
			AppContext.getLogger().log( Level.SEVERE, "Bład podczas sprawdzania istnienia dokumentów z przed daty", ex );
			throw new ParameterWriteException( "Bład podczas sprawdzania istnienia dokumentów z przed daty", ex );
		}
	}

	/**
	 * A new, empty receipt of this station.
	 */
	@Override
	public Receipt createReceipt( boolean fiscal ) {
		// The receipt is built from a two-key struct: the type code of RECEIPT and the fiscal
		// flag.
		DataStruct receipt = new DataStruct();
		receipt.put( "Type", OperationMode.RECEIPT.getTypeCode() );
		receipt.put( "IsFiscal", fiscal );
		try {
			return new StoredReceipt( receipt );
		} catch ( ReceiptFormatException ex ) {
			// ReceiptFormatException becomes an unchecked IllegalStateException because this
			// method declares no checked exception; it signals that the two-key struct above was
			// rejected.
			throw new IllegalStateException( ex );
		}
	}

	/**
	 * Gives each refund of an invoiced receipt the invoice of its receipt where it has none.
	 */
	@Override
	public int repairReturnInvoices( ProgressMonitor monitor ) throws DatabaseException {
		// Sets the status on the caller's monitor and runs the repair on the caller's thread,
		// returning the count from dao. No worker thread is started here, unlike most methods in
		// this class.
		monitor.setStatus( "Naprawa faktur do zwrotów" );
		return dao.repairReturnInvoices();
	}

	/**
	 * The lines of the receipt the filter selects.
	 */
	@Override
	public javax.swing.table.TableModel getDetails( ReceiptFilter filter ) throws DatabaseException {
		try {
			// Reads the receipt through readReceipt, which blocks on its own worker, and returns
			// its lines. A ParameterWriteException is mapped back to DatabaseException with the
			// same message, because that is the only checked exception this method declares.
			return readReceipt( filter.getReceiptId(), false ).getLines();
		} catch ( ParameterWriteException ex ) {
			throw new DatabaseException( ex.getMessage(), ex );
		}
	}

	/**
	 * The documents of the list's report ids (document types), as rows.
	 */
	@Override
	public javax.swing.table.TableModel findDocuments( DocumentListRequest request ) {
		// The request must be a DocumentListLogic, or the cast throws ClassCastException. Its
		// report ids are used as document types, with no date range, criteria or omitted types. If
		// the listing fails, listDocuments returns null and DocumentTableModel.of receives that
		// null.
		RecordCursor cursor = listDocuments( ((DocumentListLogic) request).getReportIds(), null, null, null, null );
		return DocumentTableModel.of( cursor );
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// T is inferred as RuntimeException at the call site and the cast is unchecked after
		// erasure, so the original throwable, checked or not, is thrown unchanged.
		throw (T) thrown;
	}

	/**
	 * The comment list of the documents of the type, saved in place of the stored one.
	 */
	@Override
	public void saveDocumentSettings( OperationMode documentType, java.util.List<String> texts, boolean commentObligatory )
			throws ParameterWriteException {
		// Writes the text list and the obligatory flag through dao on the caller's thread. A
		// DatabaseException is wrapped without being logged.
		try {
			dao.writeDocumentSettings( documentType, texts, commentObligatory );
		} catch ( DatabaseException ex ) {
			throw new ParameterWriteException( "Błąd podczas zapisu listy komentarzy", ex );
		}
	}

}
