/*
 * Runs operator login and logout at the point of sale and keeps the active session plus a list of
 * suspended ones. login authenticates through the session host and decides with the shift service
 * whether a cashier shift is opened, continued or skipped. It then suspends or closes the previous
 * session, resumes a suspended session of the same operator or opens a new one with a role, and
 * prints, logs in to prepaid services, loads buttons and configures monitoring. logout counts the
 * cash, closes the shift, prints and clears the global session. start() must run before login
 * because it creates the suspended list, which closeAllSessions() sets back to null.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import unnamed.CashDesk;
import unnamed.CashierReceipt;
import unnamed.Amounts;
import unnamed.CurrencyUtil;
import unnamed.DataArray;
import unnamed.DataConverter;
import unnamed.DataException;
import unnamed.DataList;
import unnamed.DataRecord;
import unnamed.DataStruct;
import unnamed.DataType;
import unnamed.DatabaseException;
import unnamed.DiscountLine;
import unnamed.ProgressMonitor;
import unnamed.LogoutError;
import unnamed.LogoutException;
import unnamed.LoginError;
import unnamed.LoginException;
import unnamed.LpDiscountLine;
import unnamed.Monitoring;
import java.awt.Window;
import unnamed.Nominal;
import unnamed.NotFoundException;
import unnamed.ParameterWriteException;
import unnamed.PaymentLine;
import unnamed.PrepaidException;
import unnamed.PrepaidService;
import unnamed.PrintException;
import unnamed.PrintOption;
import unnamed.Receipt;
import unnamed.ReceiptPrintable;
import unnamed.MessagesBundle;
import unnamed.ServiceEntry;
import unnamed.ServiceUnavailableException;
import unnamed.ShiftAction;
import unnamed.ShiftDecision;
import unnamed.ShiftDataException;
import unnamed.ShiftRecord;
import unnamed.ShiftService;
import unnamed.ShiftSetupException;
import unnamed.AppSettings;
import unnamed.UserSession;
import unnamed.LoginResult;
import unnamed.CurrencyEntry;
import unnamed.ConfigScope;

public class OperatorSessionController implements SessionControl {

	/**
	 * UI side that authenticates, opens or resumes session panels and says whether the current
	 * session may be closed or suspended; stop() sets it to null.
	 */
	private SessionHost sessionHost;
	/**
	 * Written and read only through the synchronized setReady and isReady; start() sets it to
	 * false and then to true.
	 */
	private boolean ready;
	/**
	 * Sessions parked when the host allows suspending instead of closing; null until start() and
	 * null again after closeAllSessions().
	 */
	private ArrayList<SessionEntry> suspendedSessions;
	/**
	 * Active session, or null when nobody is logged in; getCurrentSession() throws
	 * NotFoundException in that case.
	 */
	private SessionEntry currentSession;
	private ShiftService shiftService;
	/**
	 * Taken from the shift service on the first start() and closed and cleared in stop(); stop()
	 * assumes start() has set it.
	 */
	CashDesk cashDesk;
	
	private final int defaultMode = 1;
	private final int maxMode = 3; 		

	/**
	 * Only stores the collaborators; the suspended list is created later by start().
	 */
	public OperatorSessionController(SessionHost sessionHost, ShiftService shiftService){
		ready = false;
		suspendedSessions = null;
		currentSession = null;
		this.sessionHost = null;
		this.sessionHost = sessionHost;
		this.shiftService = shiftService;
		this.cashDesk = null;
	}
	
	@Override
	public void printReceipt(Receipt receipt) throws PrintException {
		AppFlags.getPrinter().print(wrapReceipt(receipt));
	}

	@Override
	public void login(Window owner, final ShiftCallback callback) throws NotFoundException, LoginException {
		boolean closeCurrent = false;
		SessionEntry oldCurrentSession = null;
		// The check runs before the authentication dialog, so an operator cannot log in over a
		// session that the host can neither close nor suspend.
		if (currentSession != null) {
			if (!sessionHost.canCloseSession() && !sessionHost.canSuspendSession()) {
				throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Aktualnie_otwarta_sesja_operatora_nie_moze_zostac_zamknieta"));
			}
		}
		LoginHandler handler = new LoginHandler(this);
		sessionHost.authenticate(handler, owner);
		// A null operator means authentication failed; the handler's cancel flag separates a
		// cancelled dialog from wrong credentials.
		if (handler.operator == null) {
			if (handler.isCancelled()) {
				throw new LoginException(LoginError.LoginCancelled, "");
			} else {
				throw new LoginException(LoginError.LoginParamsIncorrect, "");
			}
		} else {
			try {
				// Logging in again as the same operator with matching privileges is a no-op: the
				// method returns before any shift or session change.
				if (currentSession != null && currentSession.session.getId().compareTo(handler.operator.getId()) == 0
						&& currentSession.session.getPrivileges().matches(handler.operator.getPrivileges())) {
					return;
				}
			} catch (DataException e) {
				AppFlags.getLogger().log(Level.INFO, MessagesBundle.getInstance().getString("TAppOperatorSessionController.Niekompatybilne_identyfikatory_bazodanowe_podczas_logowania"), e);
				throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Niekompatybilne_identyfikatory_bazodanowe_podczas_logowania"));
			}
			// Only the PL and EN languages change the application language; any other value leaves
			// it as it is.
			switch (handler.operator.getLanguage()) {
			case PL:
				AppFlags.setLanguage("pl");
				break;
			case EN:
				AppFlags.setLanguage("en");
			}
		}
		CurrencyEntry [] currencies = new CurrencyEntry[0];
		boolean serviceShift = false;
		boolean supervisorLogin = false;
		boolean serviceLogin = false;
		boolean gastroShiftOpen = false;
		ShiftDecision decision = null;
		// If receipts use additional discount lines but the printer cannot print them, operators
		// and cashiers are refused. The error names the printer family. For other printers the
		// refusal happens only when a configured discount line is an LpDiscountLine.
		if (AppFlags.getReceiptFlags().isAdditionalDiscountLinesEnabled() && !AppFlags.getPrinter().isAdditionalDiscountLinesSupported() && 
					(handler.operator.getPrivileges().has(OperatorPrivileges.OPERATOR) ||
					handler.operator.getPrivileges().has(OperatorPrivileges.CASHIER))) {
			if (AppFlags.isFiscalPrinterLimited()) {
				throw new LoginException(LoginError.FiscalPrinterNotSupportedAdditionalDiscountLinesPCL, "");
			} else if (AppFlags.getFiscalService().isMplModel()) {
				throw new LoginException(LoginError.FiscalPrinterNotSupportedAdditionalDiscountLinesMPL, "");
			} else if (AppFlags.getFiscalService().isXModel()) {
				throw new LoginException(LoginError.FiscalPrinterNotSupportedAdditionalDiscountLinesX, "");
			} else {
				DiscountLine [] lines = AppFlags.getFiscalService().getDiscountLines();
				for (DiscountLine line : lines) {
					if (line instanceof LpDiscountLine) {
						throw new LoginException(LoginError.FiscalPrinterNotSupportedAdditionalDiscountLinesLP, "");
					}
				}
			}
		}
		// Operators with neither OPERATOR nor CASHIER privileges skip the shift check; the
		// callback result only marks a supervisor or service login. The decision stays null, so
		// openShift later receives true as its third argument and the plain shift-opened event is
		// logged.
		if (!handler.operator.getPrivileges().has(OperatorPrivileges.OPERATOR) && !handler.operator.getPrivileges().has(OperatorPrivileges.CASHIER)) { 
			try {
				ShiftOpenDecision opRes = callback.confirmShiftOpen(handler.operator);
				switch (opRes.getResult()) {
				case SUPERVISOR_LOGIN:
					supervisorLogin = true;
					break;
				case SERVICE_LOGIN:
					serviceLogin = true;
					break;
				}
				currencies = opRes.getCurrencies();
			} catch (ShiftDataException e) {
				AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
				throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
			}			
		} else {
			try {
				boolean open = true;
				// kind of operator checked against the cashier statuses: 0, 3, 4 or 2
				int checkCashierStatus = 0;
				if (handler.operator.getPrivileges().has(OperatorPrivileges.OPERATOR)) {
					checkCashierStatus = 0;
				} else if (handler.operator.getPrivileges().has(OperatorPrivileges.ADDITIONAL_OPERATOR_1)) {
					checkCashierStatus = 3;
				} else if (handler.operator.getPrivileges().has(OperatorPrivileges.ADDITIONAL_OPERATOR_2)) {
					checkCashierStatus = 4;
				} else if (handler.operator.getPrivileges().has(OperatorPrivileges.CASHIER)) {
					checkCashierStatus = 2;
				}
				// checkShift gets the operator id, the status code chosen above and the full
				// status list; its action picks one of the branches below.
				DataList statuses = shiftService.getCashierStatuses();
				decision = shiftService.checkShift(handler.operator.getId(), 
					checkCashierStatus, statuses);
				// AbortLogin stops an OPERATOR at once. A CASHIER keeps open set to true and is
				// refused only if the callback then accepts a normal or gastro shift; a service
				// shift still goes through.
				if (decision.getAction() == ShiftAction.AbortLogin) {
					if (handler.operator.getPrivileges().has(OperatorPrivileges.OPERATOR)) {
						throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora") + decision.getMessage());
					}
				} else if ((handler.operator.getPrivileges().has(OperatorPrivileges.CASHIER) || handler.operator.getPrivileges().has(OperatorPrivileges.OPERATOR)) && 
						sessionHost.isMultiCashierMode() && decision.getAction() == ShiftAction.ContinueExistingShift) {
					open = true;
				} else if (decision.getAction() == ShiftAction.ContinueExistingShift) {
					gastroShiftOpen = AppSettings.getInstance().getGastroShiftMode() != PrintOption.NO;
					open = false;
				} else {
					for (int index = 0; index < statuses.size(); index++) {
						DataRecord currentStatusRecord = (DataRecord)statuses.get(index);
						try {
							ConfigScope operatorId = currentStatusRecord.getScope("OperatorId");
							int status = currentStatusRecord.getInteger("ShiftStatus");
							// statuses 1 and 3 mean this operator already has a shift
							if (operatorId.compareTo(
									handler.operator.getId()) == 0 && 
										(status == 1 || 
										status == 3)) {
								open = false;
							}
						} catch (DataException e) {
							e.printStackTrace();
						}
					}
				}
				// Any result other than cancel lets login go on. The currencies of the result
				// become the opening deposit, which is used for the shift record, the deposit
				// event and the deposit printout.
				if (open) {
					ShiftOpenDecision opRes = callback.confirmShiftOpen(handler.operator);
					switch (opRes.getResult()) {
					case SHIFT_OPEN_ACCEPTED:
						if (handler.operator.getPrivileges().has(OperatorPrivileges.CASHIER) && decision.getAction() == ShiftAction.AbortLogin) {
							throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora") + decision.getMessage());
						}
						break;
					case SHIFT_OPEN_SERVICE:
						serviceShift = true;
						break;
					case GASTRO_SHIFT_OPEN_ACCEPTED:
						if (handler.operator.getPrivileges().has(OperatorPrivileges.CASHIER) && decision.getAction() == ShiftAction.AbortLogin) {
							throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora") + decision.getMessage());
						}
						gastroShiftOpen = true;
						break;
					case SHIFT_OPEN_CANCELLED:
						throw new LoginException(LoginError.LoginCancelled, "");
					case SUPERVISOR_LOGIN:
						supervisorLogin = true;
						break;
					}
					currencies = opRes.getCurrencies();
				}
			} catch (DatabaseException e) {
				AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
				throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
			} catch (ShiftDataException e) {
				AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
				throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
			}
		}
		// The old session is changed only after every check above has passed. previousUserSession
		// is kept so that finishSession can run for it once the new shift is open.
		UserSession previousUserSession = null;
		if (currentSession != null) {
			oldCurrentSession = currentSession;
			closeCurrent = suspendOrCloseShift();
			previousUserSession = currentSession.getUserSession();
			sessionHost.setSessionClosed(closeCurrent);
			currentSession = null;
		}
		// resume a suspended session of the same operator, if there is one
		for (int i = 0; i < suspendedSessions.size(); i++) {
			try {
				if (suspendedSessions.get(i).session.getId().compareTo(
								handler.operator.getId()) == 0 && 
					suspendedSessions.get(i).session.getPrivileges().matches(
								handler.operator.getPrivileges())) {
					currentSession = suspendedSessions.get(i);
					suspendedSessions.remove(i);
					break;
				}
			} catch (DataException e) {
				continue;
			}
		}
		// Set only after openShift returns, so the finally block can tell whether the old session
		// must be restored.
		boolean openedShift = false;
		ShiftRecord shiftRecord = null;
		try {
			boolean continueShift = false;
			if (decision != null && decision.getAction() == ShiftAction.ContinueExistingShift) {
				continueShift = true;
			}
			// The third argument is true only for a new, non-service shift. For example,
			// ContinueExistingShift gives false, a service shift gives false, and the supervisor
			// path gives true.
			shiftRecord = shiftService.openShift(handler.operator.getId(), buildCurrencyInfo(currencies),
				serviceShift == false && continueShift == false);
			openedShift = true;
			// CreateNewShift logs a service or a regular opening and ContinueExistingShift logs a
			// continuation. Other actions log nothing; a null decision logs a regular opening.
			if (decision != null) {
				switch (decision.getAction()) {
				case CreateNewShift:
					if (serviceShift) {
						AppFlags.getEventRegistry().logServiceShiftOpened(handler.operator.getName());
					} else {
						AppFlags.getEventRegistry().logShiftOpened(handler.operator.getName());								
					}
					break;
				case ContinueExistingShift:
					AppFlags.getEventRegistry().logShiftContinued(handler.operator.getName());
					break;
				}
			} else {
				AppFlags.getEventRegistry().logShiftOpened(handler.operator.getName());
			}
			if (currencies.length != 0) {
				AppFlags.getEventRegistry().logDeposit(handler.operator.getName(), currencies);
			}
		} catch (ParameterWriteException e) {
			e.printStackTrace();
			throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora_1"), e);
		} catch (ShiftSetupException e) {
			e.printStackTrace();
			throw new NotFoundException(e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora_1"), e);
		} finally	{
			// the new shift could not be opened: return a resumed session to the suspended list
			if (!openedShift && oldCurrentSession != null) {
				if (currentSession != null) {
					suspendedSessions.add(currentSession);
				}
				currentSession = null;
				closeCurrent = false;
			}
		}
		// The old panel is closed and finishSession is run only when the old session was closed,
		// not suspended. Errors here are printed and do not stop the login.
		try {
			if (closeCurrent) {
				if (sessionHost.getSessionPanel() != null) {
					sessionHost.getSessionPanel().close(true);
				}
				if (previousUserSession != null) {
					finishSession(
						previousUserSession, 
						callback.isPrintEnabled());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new entry is built when no suspended session was resumed. The role is chosen in this
		// order: service shift, service login, supervisor login, gastro shift, and full cashier
		// otherwise.
		if (currentSession == null) {
			currentSession = new SessionEntry(this, handler.operator, shiftRecord);
			if (serviceShift) {
				sessionHost.openSession(currentSession.session.copy(true), CashierRole.CASHIER_SERVICE);
			} else if(serviceLogin) {
				sessionHost.openSession(currentSession.session.copy(true), CashierRole.SERVICE);
			} else if(supervisorLogin) {
				sessionHost.openSession(currentSession.session.copy(true), CashierRole.SUPERVISOR);
			} else if (gastroShiftOpen) {
				sessionHost.openSession(currentSession.session.copy(true), CashierRole.GASTRO_CASHIER);
			} else {
				sessionHost.openSession(currentSession.session.copy(true), CashierRole.CASHIER_FULL);
			}
			// If currentSession is null after openSession, login ends here without activation,
			// buttons or monitoring.
			if (currentSession == null) {
				return;
			} else if(handler.operator.getPrivileges().has(OperatorPrivileges.OPERATOR) || handler.operator.getPrivileges().has(OperatorPrivileges.CASHIER)) {
				try {
					if (callback.isPrintEnabled()) {
						AppFlags.getPrinter().printLogin(
							new CashierReceipt(handler.operator));
					}
					if (currencies.length != 0) {
						AppFlags.getPrinter().printDeposit(
							new CashierReceipt(handler.operator), "", MessagesBundle.getInstance().getString("TAppOperatorSessionController.Wplata_na_otwarcie_zmiany"), 
							CurrencyUtil.sum(currencies));
					}
				} catch (PrintException e) {
					AppFlags.showError(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_podczas_wydruku_informacji_o_zalogowaniu_kasjera"), MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_podczas_wydruku_informacji_o_zalogowaniu_kasjera"), e);
				}
				String operatorName = handler.operator.getName();
				// The PIN stays 0 if reading it throws.
				int operatorPin = 0;
				try {
					operatorPin = handler.operator.getPin();
				} catch (Exception e) {
				}
				String operatorCode = handler.operator.getCode();
				String operatorPwd = handler.operator.getPassword();
				// The shift number sent to the prepaid servers comes from getNextId() of the shift
				// service.
				int shiftNumber = shiftService.getNextId();
				try {
					AppFlags.getPrepaidService().login(operatorName, operatorPin, operatorCode, operatorPwd, shiftNumber);
				} catch (PrepaidException e) {
					AppFlags.showError(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_podczas_logowania_do_serwera_prepaid"), MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_podczas_logowania_do_serwera_prepaid"), e);
				}
				// Each registered service is cast to PrepaidService and logged in separately. A
				// failure is shown with the entry's name and the remaining entries are still
				// tried.
				for (ServiceEntry entry : AppFlags.serviceRegistry().getEntries()) {
					try {
						((PrepaidService)AppFlags.serviceRegistry().getService(entry.getName())).login(operatorName, operatorPin, operatorCode, operatorPwd, shiftNumber);
					} catch (Exception e) {
						AppFlags.showError(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_podczas_logowania_do_serwera_prepaid") + " " + entry.getName(), entry.getName(), e);
					}
				}
			}
		} else {
			// A resumed session gets the newly opened shift record, and the host restores the
			// panel saved when it was suspended.
			currentSession.setShift(shiftRecord);
			sessionHost.resumeSession(currentSession.session, currentSession.getPanel());
		}
		currentSession.activate();
		// The display is notified only when the handler reports a supervisor present and the
		// callback allows the display.
		if (handler.isSupervisorPresent() && callback.isDisplayEnabled())  {
			AppFlags.getDisplayService().onCashierLogin();
		}
		// Buttons are loaded for the cashier name taken from the application session. Barcode
		// buttons are passed to the host first, then default buttons, each in its own setButtons
		// call.
		String cashierName = AppFlags.getSession().getCashier().getName();
		AppFlags.dataContext().buttonLayouts().loadBarcodeButtons(cashierName);
		AppFlags.dataContext().buttonLayouts().loadDefaultButtons(cashierName);
		List barcodesButtons = AppFlags.dataContext().buttonLayouts().getBarcodeButtons();
		sessionHost.setButtons(barcodesButtons);
		List defaultButtons = AppFlags.dataContext().buttonLayouts().getDefaultButtons();
		sessionHost.setButtons(defaultButtons);
		Monitoring monitoring = AppFlags.monitoring();
		// Failing to set the monitoring operator aborts the login with NotFoundException, even
		// though the session is already active; configure() runs only after it succeeds.
		try {
			monitoring.setOperator(
					AppFlags.getSession().getCashier().getId().toString());
		} catch (Throwable e) {
			throw new NotFoundException("Monitoring: Błąd ustawiania operatora", e);
		}
		monitoring.configure(
				AppFlags.monitorHost(), 
				AppFlags.monitorPort(), 
				AppFlags.monitorKey());
	}

	@Override
	public void logout(LogoutRequest logoutRequest, boolean fromTimeout) throws LogoutException {
		if (currentSession != null) {
			if (!sessionHost.canCloseSession()) {
				throw new LogoutException(LogoutError.LogoutSessionCannotBeClosed);
			}
		}
		try {
			if (getCurrentSession().isOpen() == false) {
				throw new LogoutException(LogoutError.LogoutShiftNotOpened);
			}
		} catch (NotFoundException e) {
			throw new LogoutException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_podczas_wylogowywania_kasjera"), e);
		}
		if (!logoutRequest.hasPrivileges()) {
			throw new LogoutException(LogoutError.LogoutInsufficientPrivileges);
		} else if (!logoutRequest.confirm()) {
			throw new LogoutException(LogoutError.LogoutCancelled);
		}
		// The drawer is opened before the cash count is requested, so the count loop below cannot
		// be cancelled.
		if (logoutRequest.shouldOpenDrawer()) {
			AppFlags.getPrinter().openDrawer();
			AppFlags.getEventRegistry().logDrawerOpened(currentSession.getUserSession().getName());
		}
		boolean showPane = logoutRequest.shouldShowPane();
		boolean logoutGastro = logoutRequest.isGastroLogout();
		CashCheck cashCheck;
		cashCheck = logoutRequest.getCashCheck();
		// once the drawer has been opened, closing the shift cannot be cancelled
		while (cashCheck.isCancelled()) {
			// When the logout comes from a timeout, a cancelled count ends the logout instead of
			// asking again.
			if (fromTimeout) {
				throw new LogoutException(LogoutError.LogoutCancelled);
			}
			logoutRequest.showMessage(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Po_otwarciu_szuflady_nie_mozna_anulowac_zamykania_zmiany"));
			cashCheck = logoutRequest.getCashCheck();
		}
		try {
			// Without counted currencies an empty array is passed, which builds the
			// default-currency record with a zero value and an empty CurrencyInfo.
			boolean withCurrencies = cashCheck.hasCurrencies();
			DataRecord currencyTable = null;		
			if (withCurrencies) {
				currencyTable = buildCurrencyInfo(cashCheck.getCurrencies());
			} else {
				currencyTable = buildCurrencyInfo(new CurrencyEntry[0]);				
			}
			try {
				// The cash desk is closed together with the shift only outside multi-cashier mode.
				boolean closeCashDesk = !sessionHost.isMultiCashierMode() ? true : false;
				Receipt receipt = shiftService.closeShift(
						currentSession.getShiftId(), 
						closeCashDesk, 
						currencyTable,
						cashCheck,
						logoutRequest.isPrintReport());
				// Printing and display errors in this block are reported through showMessage and
				// do not stop the logout.
				try {
					if (withCurrencies) {
						AppFlags.getPrinter().printPayout(
							new CashierReceipt(currentSession.getUserSession()), "", MessagesBundle.getInstance().getString("TAppOperatorSessionController.Wyplata_na_zamkniecie_zmiany"),
							CurrencyUtil.sum(cashCheck.getCurrencies()));
						AppFlags.getEventRegistry().logPayout(currentSession.getUserSession().getName(), cashCheck.getCurrencies());
					}
					if (logoutRequest.shouldPrintReceipt()) {
						// The manual receipt is looked up by the scope of the closing receipt and
						// given its header and footer before it is printed.
						ConfigScope id = receipt.getScope();
						Receipt manualReceipt = shiftService.findReceipt(id);
						PosPrinter receiptPrinter = AppFlags.getPrinter();
						manualReceipt.setHeader(receipt.getHeader());
						manualReceipt.setFooter(receipt.getFooter());
						receiptPrinter.print(wrapReceipt(manualReceipt));
					} else {
						logoutRequest.skipReceipt();
					}
					if (logoutGastro) {
						AppFlags.getDisplayService().onGastroLogout();
					}
					if (showPane) {
						AppFlags.getDisplayService().reset(false, true);
					}
				} catch (Exception e) {
					logoutRequest.showMessage(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_wydruku_na_drukarce_fiskalnej") + e.getMessage());
				}
			} catch (ServiceUnavailableException e) {
				AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas zamykania zmiany", e);
				logoutRequest.showMessage(e.getMessage());
			}			
			// The user is kept before currentSession is cleared, because finishSession needs it
			// after the global session is reset.
			UserSession previousUserSession = currentSession.getUserSession();
			AppFlags.getEventRegistry().logLogout(currentSession.getUserSession().getName());
			currentSession = null;
			AppFlags.clearSession();
			sessionHost.setSessionClosed(true);
			if (previousUserSession != null) {
				finishSession(
					previousUserSession, 
					logoutRequest.isPrintLogout());
			}
		} catch (Exception e) {
			throw new LogoutException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Blad_podczas_wylogowywania_kasjera"), e);
		}
	}

	private ReceiptPrintable wrapReceipt(final Receipt receipt) {
		return new ReceiptPrintableAdapter(receipt);
	}
	
	@Override
	public void endSession() throws NotFoundException {
		boolean closeCurrent = false;
		UserSession previousUserSession = null;
		if (currentSession != null) {
			closeCurrent = suspendOrCloseShift();
			previousUserSession = currentSession.getUserSession();
		}
		currentSession = null;
		AppFlags.clearSession();
		sessionHost.setSessionClosed(closeCurrent);
		if (previousUserSession != null) {
			finishSession(
				previousUserSession,
				true);
		}			
	}
	
	/**
	 * Closing is preferred over suspending. Both paths call closeShift with closeCashDesk false
	 * and print its errors without stopping. Closing passes no currency data; suspending passes a
	 * zero default-currency record, saves the current panel and parks the entry. Returns true only
	 * when the session was closed.
	 */
	private boolean suspendOrCloseShift() throws NotFoundException{
		boolean closeCurrent = false;		
		UserSession previousUserSession = currentSession.getUserSession();
		if (sessionHost.canCloseSession()) {
			try {
				shiftService.closeShift(currentSession.getShiftId(), 
						false, null, null, true);
			} catch (ParameterWriteException e) {
				e.printStackTrace();
			} catch (ServiceUnavailableException e) {
				e.printStackTrace();
			}
			closeCurrent = true;
		} else if (sessionHost.canSuspendSession()) {
			try {		            	
				DataRecord currencyTable = buildDefaultCurrency();
				shiftService.closeShift(currentSession.getShiftId(),
						false,
						currencyTable,
						null,
						true);
			} catch (ParameterWriteException e) {
				e.printStackTrace();
			} catch (ServiceUnavailableException e) {
				e.printStackTrace();
			}
			currentSession.suspend();
			currentSession.setPanel(sessionHost.getSessionPanel());
			suspendedSessions.add(currentSession);
			closeCurrent = false;							
		} else {
			// Reached only when the host allows neither closing nor suspending; currentSession
			// stays unchanged.
			throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Aktualnie_otwarta_sesja_operatora_nie_moze_zostac_zamknieta"));
		}
		AppFlags.getEventRegistry().logSessionClosed(previousUserSession.getName());
		return closeCurrent;
	}

	/**
	 * Only operators and cashiers are handled. The logout printout is optional; the main prepaid
	 * service and then each registered service are logged out, and errors from registered services
	 * are ignored.
	 */
	private void finishSession(UserSession userSession, boolean printShiftClosed) {
		if (userSession.getPrivileges().has(OperatorPrivileges.OPERATOR) || userSession.getPrivileges().has(OperatorPrivileges.CASHIER)) {
			if (printShiftClosed) {
				AppFlags.getPrinter().printLogout(new CashierReceipt(userSession));
			}
			AppFlags.getPrepaidService().logout();
			for (ServiceEntry entry : AppFlags.serviceRegistry().getEntries()) {
				try {
					((PrepaidService)AppFlags.serviceRegistry().getService(entry.getName())).logout();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Suspended sessions only have their panels closed; no closeShift is called for them here. The
	 * list is cleared and set to null, so start() must run again before another login.
	 */
	public void closeAllSessions() throws Exception {
		UserSession previousUserSession = null;
		if (currentSession != null) {
			suspendOrCloseShift();
			previousUserSession = currentSession.getUserSession(); 			
		}
		currentSession = null;
		if (suspendedSessions != null) {
			for (int i = 0; i < suspendedSessions.size(); i++) {
				suspendedSessions.get(i).getPanel().close(true);
			}
			suspendedSessions.clear();			
		}
		if (previousUserSession != null) {
			finishSession(
				previousUserSession,
				true);
		}			
		suspendedSessions = null;
	}
	
	/**
	 * Synchronized together with isReady, so the flag is read and written under the same lock.
	 */
	private synchronized void setReady(boolean flag) {
		ready = flag;
	}

	private synchronized boolean isReady() {
		return ready;
	}
	
	@Override
	public void start() {
		setReady(false);
		if (cashDesk == null) {
			try {
				shiftService.initialize();
			} catch (ParameterWriteException e) {
				e.printStackTrace();
			}
			cashDesk = shiftService.getCashDesk();
		}
		setReady(true);
		if (suspendedSessions == null) {
			suspendedSessions = new ArrayList<SessionEntry>();
		}
		// wait until the cash desk has been prepared
		while (!isReady()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				AppFlags.getLogger().log(Level.INFO, "", e);
			}
		}
		shiftService.setDoneSignal((ProgressMonitor)null);
	}

	@Override
	public void stop() {
		try {
			closeAllSessions();
		} catch (Exception e) {}
		cashDesk.close();
		cashDesk = null;
		sessionHost = null;
	}

	@Override
	public OperatorSession getCurrentSession() throws NotFoundException{
		if (currentSession == null) {
			throw new NotFoundException(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Brak_zalogowanego_operatora"));
		}
		return currentSession;
	}

	/**
	 * Top-level CurrencyId and CurrencyValue come from the entry whose currency is the default; if
	 * several are default, the last one wins, and if none is, both keys are missing. Each entry
	 * adds a struct with its payments to CurrencyInfo. For example, a foreign entry plus a default
	 * entry with a total of 100 give the default id, a value of 100 and two structs.
	 */
	private DataRecord buildCurrencyInfo(CurrencyEntry [] currencies) throws Exception {
		DataStruct currencyTable = new DataStruct();
		DataArray currencyDataArray = new DataArray(DataType.STRUCT);
		for (int i = 0; i < currencies.length; i++) {
			if (currencies[i].getCurrency().isDefault()) {
				currencyTable.put("CurrencyId", currencies[i].getCurrency().getId());
				currencyTable.put("CurrencyValue", currencies[i].getTotalInCurrency().toBigDecimal());
			}
		}
		if (currencies.length > 0) {
			for (int i = 0; i < currencies.length; i++) {
				DataStruct currencyStruct = new DataStruct();
				currencyStruct.put("Currency", currencies[i].getCurrency().getName());
				currencyStruct.put("CurrencyRate", currencies[i].getRate().toBigDecimal());
				currencyStruct.put("CurrencyCode", currencies[i].getCurrency().getCode());
				currencyStruct.put("Total", currencies[i].getTotal().toBigDecimal());
				currencyStruct.put("TotalInCurrency", currencies[i].getTotalInCurrency().toBigDecimal());
				currencyStruct.put("Change", currencies[i].getChange().toBigDecimal());								
				currencyStruct.put("ChangeInCurrency", currencies[i].getChangeInCurrency().toBigDecimal());
				DataArray paymentArray = new DataArray(DataType.STRUCT);
				PaymentLine [] payments = currencies[i].getPayments();
				for (int j = 0; j < payments.length; j++) {
					DataStruct paymentStruct = new DataStruct();
					paymentStruct.put("Value", payments[j].getValue().toBigDecimal());
					paymentStruct.put("ValueInCurrency", payments[j].getValueInCurrency().toBigDecimal());
					paymentStruct.put("Description", payments[j].getDescription());
					paymentStruct.put("PaymentForm", payments[j].getPaymentForm().getCode());
					// The nominal list is added only when it is non-empty; null nominals are
					// skipped.
					if (payments[j].getNominals() != null && payments[j].getNominals().length > 0) {
						DataArray nominals = new DataArray(DataType.STRING);
						for (Nominal nominal : payments[j].getNominals()) {
							if (nominal == null) {
								continue;
							}
							nominals.add(nominal.toString());
						}
						paymentStruct.put("CurrencyNominal", nominals);
					}
					try {
						paymentArray.add(paymentStruct);
					} catch (DataException e) {
						e.printStackTrace();
					}
				}
				currencyStruct.put("PaymentForms", paymentArray);
				try {
					currencyDataArray.add(currencyStruct);
				} catch (DataException e) {
					e.printStackTrace();
				}
			}
			currencyTable.put("CurrencyInfo", currencyDataArray);
		} else if (currencies.length == 0) {
				currencyTable.put("CurrencyId", shiftService.getDefaultCurrencyId());
				currencyTable.put("CurrencyValue", Amounts.ZERO.toBigDecimal());								
				currencyDataArray = new DataArray(DataType.STRUCT);				
				currencyTable.put("CurrencyInfo", currencyDataArray);								
		} else {
			throw new Exception(MessagesBundle.getInstance().getString("TAppOperatorSessionController.Brak_waluty_domyslnej"));
		}
		return currencyTable;
	}
	
	/**
	 * Unlike buildCurrencyInfo with an empty array, this record has no CurrencyInfo key.
	 */
	private DataRecord buildDefaultCurrency() {
		DataStruct currencyTable = new DataStruct();
		currencyTable.put("CurrencyId", shiftService.getDefaultCurrencyId());
		currencyTable.put("CurrencyValue", Amounts.ZERO.toBigDecimal());								
		return currencyTable;
	}

	@Override
	public LoginResult authenticate(String login, String pwd) {
		LoginHandler handler = new LoginHandler(this);
		if (handler.checkPassword(login, pwd.toCharArray()) == LoginResult.OK) {
			return handler.getResult();
		}
		return null;
	}

	@Override
	public LoginResult authenticateByCode(String cardCode) {
		LoginHandler handler = new LoginHandler(this);
		if (handler.checkCode(cardCode.toCharArray()) == LoginResult.OK) {
			return handler.getResult();
		}
		return null;
	}
	
}
