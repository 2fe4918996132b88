package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.MainController;

/**
 * Sterownik widoku zwykłego stanowiska sprzedaży: bills are held on the tabs of the main window,
 * and each of the cashier's buttons is sent to the window's method for its job (through the case
 * numbers of EnumSwitchMaps2). The other receipt operations go to the receipt of the selected tab;
 * a button whose job neither does is logged and left.
 */
class DefaultController implements MainController {

	/**
	 * Every button's job runs on this main window.
	 */
	private final MainAppFrame frame;

	DefaultController(MainAppFrame frame) {
		this.frame = frame;
	}

	/** A station on a single database works directly on the server's data. */
	@Override
	public boolean isServerMode() {
		ServerMode mode = AppFlags.getDatabase().getServerMode();
		// Only the two single-database modes count. Any other mode, or a null mode, gives false.
		return mode == ServerMode.PCM72_SINGLEDB || mode == ServerMode.PREMIUM_SINGLEDB;
	}

	/** Every receipt tab is free (holds no open bill). */
	@Override
	public boolean areAllTabsClosed() {
		TabContainer tabs = frame.getTabContainer();
		// Only receipt tabs can hold a bill; tabs of other kinds do not count. With no tabs the
		// result is true.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TabPanel tab = tabs.getTabAt(i);
			if (tab instanceof ReceiptPanel && !((ReceiptPanel) tab).isFree()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void pressSpecialButton(SpecialButton button) {
		// The switch is on the case number that EnumSwitchMaps2 gives for the ordinal. A number
		// with no case here goes to notHandled.
		switch (EnumSwitchMaps2.SpecialButtonMap[button.ordinal()]) {
			case 1: // SpecBtn_NewReceipt
				// Gastronomy stations open the table bills instead; the break inside the if skips
				// startNewReceipt.
				if (AppFlags.isGastronomy() || AppFlags.isGastronomyExtended()) {
					TableBills.open(frame, frame.createProgressMonitor(button.name(), 0, false, false, false, true));
					break;
				}
				// The fiscal service decides whether several receipts may be open at once.
				frame.startNewReceipt(AppFlags.getFiscalService().isMultipleReceiptsAllowed(),
						frame.createProgressMonitor(button.name(), 0, false, false, false, true));
				break;
			case 2: // SpecBtn_ExitProgram
				frame.exitProgram(false);
				break;
			case 3: // SpecBtn_LockSession
				frame.lockSession(true);
				break;
			case 4: // SpecBtn_ChangeOperator
				frame.changeOperator();
				break;
			case 5: // SpecBtn_CashIn
				frame.handleCashMovement(CashOperation.PAY_IN);
				break;
			case 6: // SpecBtn_CashOut
				frame.handleCashMovement(CashOperation.PAY_OUT);
				break;
			case 8: // SpecBtn_ShiftClose
				closeShift();
				break;
			case 9: // SpecBtn_FiscalDaily
				DailyFiscalReport.run(frame);
				break;
			case 10: // SpecBtn_FiscalPeriod
				frame.runPeriodicReport();
				break;
			case 11: // SpecBtn_CashDrawer
				frame.openCashDrawer();
				break;
			case 12: // SpecBtn_PaperFeed
				frame.ejectPaper();
				break;
			case 16: // SpecBtn_PrintInvoice
				frame.invoiceForReceipt();
				break;
			case 17: // SpecBtn_PrintReceiptRefund
				frame.openReceiptRefund();
				break;
			// Reprint and the invoice list open the same list of invoices.
			case 18: // SpecBtn_RePrintInvoice
			case 34: // SpecBtn_InvoiceForReceiptList
				ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.INVOICES);
				break;
			case 21: // SpecBtn_RePrintReceiptRefund
			case 39: // SpecBtn_RECEIPTREFUNDList
				ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.REFUNDS);
				break;
			case 19: // SpecBtn_RePrintRefundInvoice
			case 38: // SpecBtn_ReceiptRefundInvoiceList
				ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.REFUND_INVOICES);
				break;
			case 36: // SpecBtn_ReceiptList
			case 53: // SpecBtn_FindReceipt
				ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.RECEIPTS);
				break;
			case 48: // SpecBtn_ReprintPayInPayOut
				frame.openPaymentList();
				break;
			case 54: // SpecBtn_InvoiceVATList
			case 56: // SpecBtn_InvoiceVATReprint: the VAT invoices, whose list prints the one chosen again
				showDocuments(InvoicePrintout.VAT_INVOICE);
				break;
			case 30: // SpecBtn_ChangePaymentMethodForAnyReceipt
				frame.changePaymentForReceipt(null, false);
				break;
			// Reprint and the cashiers' report both open the shift report.
			case 25: // SpecBtn_ReprintShiftReport
				frame.openShiftReport();
				break;
			case 26: // SpecBtn_AddCashiersReport
				frame.openShiftReport();
				break;
			case 50: // SpecBtn_FiscalReportList
				frame.openDailyReportList();
				break;
			case 15: // SpecBtn_DatabaseReports
				frame.showStatusReport();
				break;
			case 14: // SpecBtn_DrawerStatus
				frame.showSummaryReport();
				break;
			case 40: // SpecBtn_ForceReloadInventories
				frame.forceReloadInventories();
				break;
			case 42: // SpecBtn_CardPaymentDayReport
				frame.runCardDayReport();
				break;
			case 43: // SpecBtn_CardPaymentLastTransaction
				frame.runCardLastTransaction();
				break;
			case 44: // SpecBtn_CardPaymentMenu
				frame.runCardMenu();
				break;
			case 57: // SpecBtn_OrderFromCustomerList
				frame.openOrderList();
				break;
			case 62: // SpecBtn_OrderFromCustomerProcessing
				OrdersBoard.open(frame);
				break;
			case 60: // SpecBtn_Delivery
				frame.createReceiptWithDescription(true, frame.createProgressMonitor(button.name(), 0, false, false, false, true), null);
				break;
			case 51: // SpecBtn_MoveReceiptsToOtherTable
				TableBills.move(frame);
				break;
			case 52: // SpecBtn_ReceiptsMerge
				TableBills.merge(frame);
				break;
			case 55: // SpecBtn_AllDocumentList
				showDocuments();
				break;
			case 33: // SpecBtn_ExternalReleaseList
			case 41: // SpecBtn_PonownyWydrukWZ
				// Opens the same document list as RcptOperType_RePrintWZ, type 33.
				showDocuments(33);
				break;
			case 35: // SpecBtn_ReceiptExternalReleaseList
				showDocuments(1008);
				break;
			case 71: // SpecBtn_ShowCardPanels
				// The handler is a client property of the root pane. A ConfigException from
				// opening it is shown as a warning titled with the button's name.
				try {
					((FrameActionHandler) frame.getRootPane().getClientProperty(MainWindowHost.CARD_PANELS)).open();
				} catch (ConfigException e) {
					frame.showWarning(button.name(), e.getMessage());
				}
				break;
			case 66: // SpecBtn_PrepaidSIMRegistration
				PrepaidDialogs.registerSim(frame);
				break;
			case 67: // SpecBtn_PrepaidSIMRegistrationCheck
				PrepaidDialogs.checkSim(frame);
				break;
			case 68: // SpecBtn_PrepaidSIMRegistrationHistory
				PrepaidDialogs.showSimHistory(frame);
				break;
			case 63: // SpecBtn_TurnOnWorkModeSelfService
				frame.enableSelfService(false);
				break;
			case 70: // SpecBtn_ShowProductList
				frame.openProductListEditor();
				break;
			case 24: // SpecBtn_ExtOperator
				// Forwarded to the receipt operations, so it takes that switch's path, which may
				// end on the selected receipt.
				pressReceiptOperation(ReceiptOperType.RcptOperType_ExtOperator);
				break;
			default:
				notHandled(button);
		}
	}

	@Override
	public void pressReceiptOperation(ReceiptOperType operation) {
		// These case numbers come from a separate map and are not the special buttons' numbers.
		switch (EnumSwitchMaps2.ReceiptOperTypeMap[operation.ordinal()]) {
			case 28: // RcptOperType_OpenDrawer
				frame.openCashDrawer();
				break;
			case 30: // RcptOperType_PaperFeed
				frame.ejectPaper();
				break;
			case 29: // RcptOperType_DrawerStatus
				frame.showSummaryReport();
				break;
			case 78: // RcptOperType_PrintItemsInfo
				frame.printStockReport();
				break;
			case 40: // RcptOperType_CardSale
				frame.cardSale();
				break;
			case 41: // RcptOperType_CardRefund
				frame.cardRefund();
				break;
			case 54: // RcptOperType_ReceiptRefund
				frame.openReceiptRefund();
				break;
			case 55: // RcptOperType_Invoice
				frame.invoiceForReceipt();
				break;
			case 59: // RcptOperType_ZlecenieTransportu
				frame.openTransportOrder();
				break;
			case 56: // RcptOperType_RePrintInvoice
				ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.INVOICES);
				break;
			case 58: // RcptOperType_RePrintRefund
				ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.REFUNDS);
				break;
			case 69: // RcptOperType_RePrintRefundInvoice
				ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.REFUND_INVOICES);
				break;
			case 86: // RcptOperType_RePrintPayInPayOut
				frame.openPaymentList();
				break;
			case 79: // RcptOperType_ChangePaymentMethodForAnyReceipt
				frame.changePaymentForReceipt(null, false);
				break;
			case 76: // RcptOperType_MultiReceiptInvoice
				frame.invoiceForMultipleReceipts();
				break;
			case 92: // RcptOperType_LockSession
				frame.lockSession(true);
				break;
			case 105: // RcptOperType_SCOHelp
				frame.callForHelp();
				break;
			case 106: // RcptOperType_ShiftClose
				closeShift();
				break;
			case 107: // RcptOperType_FiscalDaily
				DailyFiscalReport.run(frame);
				break;
			case 108: // RcptOperType_TurnOffWorkModeSelfService
				frame.disableSelfService(false);
				break;
			// This case does the same job as the special button of that name.
			case 110: // SpecBtn_ExitProgram
				frame.exitProgram(false);
				break;
			case 114: // SpecBtn_OrderFromCustomerList
				frame.openOrderList();
				break;
			case 122: // SpecBtn_ChangeOperator
				frame.changeOperator();
				break;
			case 51: // RcptOperType_Inventory
			case 52: // RcptOperType_ImportInventory
				frame.showInventory();
				break;
			case 102: // RcptOperType_DocumentList
				showDocuments();
				break;
			case 119: // SpecBtn_ReceiptExternalReleaseList
				showDocuments(1008);
				break;
			case 57: // RcptOperType_RePrintWZ: the issues, whose list reprints the one chosen
				showDocuments(33);
				break;
			case 90: // RcptOperType_InvoiceVATReprint
				showDocuments(InvoicePrintout.VAT_INVOICE);
				break;
			case 39: // RcptOperType_ShowLastReceipt: the receipts, the last one selected, with their reprint
				ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.RECEIPTS, true);
				break;
			case 68: // RcptOperType_PetrolPrices
				frame.updateDistributorPrices(true);
				break;
			case 81: // RcptOperType_DispenserTransactions: today's fuel lines
				frame.showWindow(new RecordListWindow(frame, new FuelTransactionTable(), true), false);
				break;
			case 85: // RcptOperType_KitchenItemOrder
				TableBills.sendToKitchen(frame);
				break;
			case 118: // SpecBtn_OrderFromCustomerProcessing
				OrdersBoard.open(frame);
				break;
			case 113: // SpecBtn_Delivery
				// Goes through the special button, so both paths build the delivery receipt the
				// same way.
				pressSpecialButton(SpecialButton.SpecBtn_Delivery);
				break;
			case 61: // RcptOperType_PreliminaryBill
				TableBills.printPreliminaryBill(frame);
				break;
			case 62: // RcptOperType_KitchenComment
				TableBills.addKitchenComment(frame);
				break;
			case 97: // RcptOperType_ReceiptAddDeliveryDriver
				TableBills.assignDriver(frame);
				break;
			case 123: // SpecBtn_ReceiptsMerge
				TableBills.merge(frame);
				break;
			case 126: // SpecBtn_ShowProductList
				frame.openProductListEditor();
				break;
			case 124: // SpecBtn_NewReceipt
				// Goes through the special button, so the gastronomy check there applies here too.
				pressSpecialButton(SpecialButton.SpecBtn_NewReceipt);
				break;
			case 99: // RcptOperType_PCLoyaltyRuleList: the loyalty store's rules
				frame.openLoyaltyDialog();
				break;
			case 98: // RcptOperType_MPlatformRuleList: with M/platform on the window's message; no M/platform rules held
				// Without M/platform the operation is logged as not handled.
				if (AppFlags.isMPlatformEnabled()) {
					frame.openMplatformRules();
				} else {
					notHandled(operation);
				}
				break;
			default:
				// Anything with no window method goes to the selected tab's receipt. If no tab is
				// selected, or the receipt refuses the operation, it is logged.
				ReceiptPanel receipt = ReceiptPanel.selected(frame);
				if (receipt == null || !receipt.runOperation(operation)) {
					notHandled(operation);
				}
		}
	}

	/** The saved warehouse documents of the types (all with none) in the list window. */
	private void showDocuments(int... types) {
		// Called with no types, the array is empty and all documents are listed.
		frame.showWindow(StockDocumentTable.window(frame, types), false);
	}

	@Override
	public void pressSafeButton(SafeButton button) {
		// The safe buttons have a map of their own; cases 1 to 7 are cash movements.
		switch (EnumSwitchMaps2.SafeButtonMap[button.ordinal()]) {
			case 1: // SafeBtn_Acceptation
				frame.handleCashMovement(CashOperation.SAFE_ACCEPTATION);
				break;
			case 2: // SafeBtn_Close
				frame.handleCashMovement(CashOperation.SAFE_CLOSE);
				break;
			case 3: // SafeBtn_Inventory
				frame.handleCashMovement(CashOperation.SAFE_INVENTORY);
				break;
			case 4: // SafeBtn_Open
				frame.handleCashMovement(CashOperation.SAFE_OPEN);
				break;
			case 5: // SafeBtn_PayIn
				frame.handleCashMovement(CashOperation.SAFE_PAY_IN);
				break;
			case 6: // SafeBtn_PayOut
				frame.handleCashMovement(CashOperation.SAFE_PAY_OUT);
				break;
			case 7: // SafeBtn_Release
				frame.handleCashMovement(CashOperation.SAFE_RELEASE);
				break;
			case 8: // SafeBtn_CheckOut
				frame.showSafeReport();
				break;
			case 9: // SafeBtn_OperationHistory
				frame.showOperationHistory();
				break;
			default:
				notHandled(button);
		}
	}

	/**
	 * The sale buttons act on the lines of the open receipt, which the window has no method for:
	 * SaleBtn_ShowLots and those that are receipt operations ({@link ReceiptOperations#of}) the
	 * receipt tab runs; the others are logged and left.
	 */
	@Override
	public void pressSaleButton(SaleButton button) {
		// the lots of the selected line's product, as the receipt operation shows them
		ReceiptPanel receipt = ReceiptPanel.selected(frame);
		// ShowLots is tried first as its own receipt operation. If that fails, it falls through to
		// the general mapping below.
		if (button == SaleButton.SaleBtn_ShowLots && receipt != null
				&& receipt.runOperation(ReceiptOperType.RcptOperType_ShowLots)) {
			return;
		}
		ReceiptOperType operation = ReceiptOperations.of(button);
		// A button with no receipt operation, or no selected receipt, is logged.
		if (operation != null && receipt != null && receipt.runOperation(operation)) {
			return;
		}
		notHandled(button);
	}

	/**
	 * Closes the shift of the cashier logged in now and logs the cashier out, with the shift
	 * settled (the window then asks for the next login).
	 */
	private void closeShift() {
		// The cashier is read at the moment of the press, not kept.
		frame.closeShift(AppFlags.getSession().getCashier(), true, null);
	}

	private void notHandled(Enum<?> button) {
		// The message is only logged at INFO; the cashier sees nothing.
		AppFlags.getLogger().log(Level.INFO, "Przycisk " + button.name() + " nie jest obsługiwany");
	}
}
