package unnamed;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.zip.DataFormatException;
import pl.com.galnolix.pcpos7.application.main.AppException;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.IconSet;
import pl.com.galnolix.pcpos7.application.main.MainFrameView;
import pl.com.galnolix.pcpos7.application.main.Permission;
import pl.com.galnolix.pcpos7.application.main.PermissionGroup;
import pl.com.galnolix.pcpos7.application.main.PosType;

public class MainAppFrame extends PaymentController implements MainFrameView, MainFrameCallbacks {

    ReceiptForm primaryReceiptForm;
    ReceiptForm secondaryReceiptForm;
    boolean dirty = false;
    private PetrolPanelHandle cashierLock = null;

    void showSalesReport() {
        if (!checkPermission(Permission.SALES_REPORT, " ")) {
            return;
        }

        try {

            DateFormatter firstDate = Clock.now().startOfDay();
            DateFormatter lastDate = Clock.copyOf(firstDate);
            lastDate.setTime(23, 59, 59);

            ReportField field;
            ArrayList<ReportField> params = new ArrayList<>();

            // --- Data od - do
            field = new ReportField(Messages3.getBundle().getString("TMainAppFrame.Data_poczatkowa"), FieldType.DATE_TIME, 0, 0);
            field.setHeight(25);
            field.setWidth(40);
            field.setInsets(5, 0, 0, 20);
            field.setDate(firstDate);
            params.add(field);

            field = new ReportField(Messages3.getBundle().getString("TMainAppFrame.Data_koncowa"), FieldType.DATE_TIME, 2, 0);
            field.setHeight(25);
            field.setInsets(5, 0, 0, 0);
            field.setDate(lastDate);
            params.add(field);

            // --- dodatkowo numer karty
            field = new ReportField(Messages3.getBundle().getString("TMainAppFrame.Numer_karty_klienta"), FieldType.TEXT, 0, 3);
            field.setWidth(75);
            field.setHeight(25);
            field.setInsets(5,20,0,20);
            params.add(field);

            // --- Filtr Kasjerów
            field = new ReportField(Messages3.getBundle().getString("TMainAppFrame.Wybrany_kasjer"), FieldType.CASHIERPANEL, 0, 2);
            field.setHeight(25);
            field.setInsets(5, 0, 0, 20);
            params.add(field);

            //---------------------------------------------
            // Interfejs dialogowy dla raportu sprzedażowego
            //---------------------------------------------
            ReportParamsDialog dialog = new ReportParamsDialog(
                    this,
                    params,
                    Messages3.getBundle().getString("TMainAppFrame.Konfiguracja_parametrow_dla_raportu_sprzedazy"),
                    true,
                    AppSettings.config().isTouchMode(),
                    IconSet.REPORT,
                    IconSet.OK,
                    IconSet.CANCEL,
                    IconSet.KEYBOARD,
                    IconSet.CLEAR,
                    IconSet.UP,
                    IconSet.DOWN
            );

            showWindow(dialog, true);
            if (!dialog.isConfirmed()) {
                return;
            }

            // Both date fields must hold text before any option is built; if the dialog was
            // confirmed with either date empty, no report is made and nothing is shown.
            if (params.get(0).getText() == null || params.get(1).getText() == null) {
                return;
            }

            // The nine preset options are passed on in this order, so moving an entry changes
            // which option the report builder sees at each position.
            ReportOption[] presetOptions = new ReportOption[9];
            presetOptions[0] = ReportOptionFactory.textOption(params.get(0).getLabel(), params.get(0).getText());
            presetOptions[1] = ReportOptionFactory.textOption(params.get(1).getLabel(), params.get(1).getText());
            // params index 3 is the cashier panel and index 2 the card number field, in the order
            // they were added to the list above; adding or moving a field shifts these indexes.
            presetOptions[2] = ReportOptionFactory.keyedOption(params.get(3).getLabel(), params.get(3).getText(), OptionKey.CashierSelected);
            presetOptions[3] = ReportOptionFactory.choiceOption(Messages3.getBundle().getString("TMainAppFrame.Pokaz_pozycje_zerowe"), new String[]{Messages3.getBundle().getString("TVEFormEditor.Nie"), Messages3.getBundle().getString("TVEFormEditor.Tak")},
                    new Object[]{false, true},
                    OptionKey.SkipZeros);
            presetOptions[4] = ReportOptionFactory.choiceOption(Messages3.getBundle().getString("TMainAppFrame.Czy_pomijac_opakowania"), new String[]{Messages3.getBundle().getString("TVEFormEditor.Nie"), Messages3.getBundle().getString("TVEFormEditor.Tak")},
                    new Object[]{false, true},
                    OptionKey.SkipPackages);
            presetOptions[5] = ReportOptionFactory.choiceOption(Messages3.getBundle().getString("TMainAppFrame.Sprzedaz_wedlug"),
                    new String[]{Messages3.getBundle().getString("TMainAppFrame.Kasjerow_glownych"), Messages3.getBundle().getString("TMainAppFrame.Kasjerow_dodatkowych"), Messages3.getBundle().getString("TMainAppFrame.Glownych_i_dodatkowych")},
                    new Object[]{0, 1, 2},
                    OptionKey.CashierType);

            presetOptions[6] = ReportOptionFactory.choiceOption(Messages3.getBundle().getString("TMainAppFrame.Czy_uwzgledniac_zwroty"), new String[]{Messages3.getBundle().getString("TVEFormEditor.Nie"), Messages3.getBundle().getString("TVEFormEditor.Tak")},
                    new Object[]{false, true},
                    OptionKey.IncludeRefund);
            presetOptions[7] = ReportOptionFactory.choiceOption(Messages3.getBundle().getString("TMainAppFrame.Czy_uwzgledniac_faktury"), new String[]{Messages3.getBundle().getString("TVEFormEditor.Nie"), Messages3.getBundle().getString("TVEFormEditor.Tak")},
                    new Object[]{false, true},
                    OptionKey.IncludeInvoiceVAT);
            presetOptions[8] = ReportOptionFactory.textOption(params.get(2).getLabel(), params.get(2).getText());

            DateFormatter fromDate = params.get(0).getDate();
            DateFormatter toDate = params.get(1).getDate();

            // przy zerowych sekundach i milisekundach koniec okresu obejmuje całą minutę
            if (toDate.getSecond() == 0 && toDate.getMillisecond() == 0) {
                // When the end time has zero seconds and milliseconds it is treated as a whole
                // minute, so 59 999 ms are added: an end of 23:59:00.000 becomes 23:59:59.999. A
                // default end set by setTime(23, 59, 59) has non-zero seconds and is left as it
                // is.
                toDate = Clock.fromMillis(toDate.toDate().getTime() + 1000 * 59 + 999
                );
            }

            boolean includeFiscalFailureCompensationSummary = false;

            boolean includeAllCashiers = false;

            boolean calculateAsPerCash = false;

            // An empty card number is turned into null before the report query, so a blank field
            // does not filter by card.
            String cardNumber = params.get(2).getText();
            if (cardNumber.isEmpty()) {
                cardNumber = null;
            }
            List<CashierInfo> selectedCashiers = params.get(3).getSelectedCashiers();
            ChangeEvent2 sale = AppFlags.getDatabase().getReportService().getSalesReport(
                    fromDate,
                    toDate,
                    includeAllCashiers,
                    selectedCashiers,
                    cardNumber,
                    calculateAsPerCash);

            // The extended layout is used only when the EXTENDED_REPORTS permission is in the
            // AVAILABLE state; any other state gives the plain layout.
            boolean phoneList = getPermissionState(Permission.EXTENDED_REPORTS) == ServiceState.AVAILABLE;
            ReportData reportData = ReportDataFactory.create(ReportType.ReportSale, phoneList);

            ReportSave reportSave = ReportBuilder.build(
                    this,
                    sale,
                    Messages3.getBundle().getString("TMainAppFrame.Wykaz_sprzedanych_towarow_za_okres"),
                    includeFiscalFailureCompensationSummary,
                    reportData,
                    params.get(3).getCashierSelection(),
                    ReportType.ReportSale,
                    presetOptions
            );
            showWindow(reportSave, true);

        } catch (DateException ex) {
            AppFlags.getLogger().log(Level.SEVERE, Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
        } catch (ParameterWriteException ex) {
            AppFlags.getLogger().log(Level.SEVERE, Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
        } catch (DataException ex) {
            AppFlags.getLogger().log(Level.SEVERE, Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
        } catch (DataFormatException ex) {
            AppFlags.getLogger().log(Level.SEVERE, Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
        }
    }

    /**
     * Returns the "Texts" list of the record as a string array. If reading the list throws
     * DataException an empty string list is used instead, so the result is an empty array rather
     * than null.
     */
    private String[] loadTexts(DataRecord paramDR) {
        String[] commentsArray;
        DataList infoList = null;
        try {
            infoList = paramDR.getList("Texts");
        } catch (DataException de) {
            infoList = new DataArray(DataType.STRING);
        }

        commentsArray = new String[infoList.size()];

        for (int i = 0; i < infoList.size(); i++) {
            commentsArray[i] = (String) infoList.get(i);
        }
        return commentsArray;

    }

    // funkcja wykonuje fakturę do paragonu
    public void invoiceForReceipt() {

        InvoiceModel invoiceModel;

        if (!checkGroupPermission(PermissionGroup.INVOICE_FOR_RECEIPT, Messages3.getBundle().getString("TMainAppFrame.Faktura_do_paragonu"))) {
            return;
        }

        DataRecord paramDR = null;

        try {
            // If the invoice parameters cannot be read the error is logged and no invoice dialog
            // opens.
            paramDR = AppFlags.getDatabase().getDocuments().getDocumentParameters(DocumentType.INVOICE_FOR_CUSTUMER);
        } catch (ParameterWriteException ex) {
            AppFlags.getLogger().log(Level.SEVERE, Messages3
                    .getBundle().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
            return;
        }

        String[] comments = loadTexts(paramDR);

        boolean commentObligatory = false;

        try {
            // A missing CommentObligatory field, or one that cannot be read as a boolean, leaves
            // comments optional.
            if (paramDR.hasField("CommentObligatory")) {
                commentObligatory = paramDR.getBoolean("CommentObligatory");
            }
        } catch (DataException e) {
            commentObligatory = false;
        }
        invoiceModel = InvoiceFactory.createInvoice(comments, commentObligatory);

        boolean sendToServer = AppFlags.getInvoiceSettings().isSendToServer();
        boolean correctionInvoice = AppFlags.getInvoiceSettings().isCorrectionInvoice();
        boolean limitExceeded = AppFlags.getInvoiceSettings().isLimitExceeded();

        showWindow(new InvoiceDialog(this, invoiceModel, null, sendToServer, correctionInvoice, null, false, limitExceeded, AppContext.getIdConverter().getCurrentScope()), true);

    }

    // funkcja wykonuje faktury dla wybranych paragonów
    public void invoiceForMultipleReceipts() {

        if (!checkGroupPermission(PermissionGroup.INVOICE_FOR_RECEIPT, Messages3.getBundle().getString("TMainAppFrame.Faktura_do_paragonu"))) {
            return;
        }

        // Multi-receipt invoicing starts with a single empty comment and comments not required,
        // instead of reading the document parameters.
        String[] comments = {""};

        InvoiceModel invoiceModel = InvoiceFactory.createInvoice(comments, false);

        InvoiceMultiDialog invoiceMultiDialog = new InvoiceMultiDialog(this, invoiceModel, "Faktura do wielu praragonów", false);
        showWindow(invoiceMultiDialog, true);

        if (!invoiceMultiDialog.isAccepted()) {
            return;
        }

        InvoiceBatch invoiceBatch = InvoiceBatchFactory
                .create(
                        this,
                        AppFlags.getConfig(),
                        AppFlags.getLogger(),
                        invoiceMultiDialog.getReceiptNumbers(),
                        invoiceMultiDialog.getCustomerData(),
                        invoiceMultiDialog.getInvoiceOptions()
                );

        // A null batch from the factory means nothing is run.
        if (invoiceBatch != null) {
            runModal(invoiceBatch, true);
        }
    }

    public void changePaymentMethod(Receipt receipt, IdConverter idConverter, DateFormatter lastOpenDayDate) throws Exception {

        if (receipt == null) {
            return;
        }

        ConfigScope scope = receipt.getScope();
        // The second number of the converted scope is the receipt number shown to the user in the
        // messages below.
        int rn = idConverter.toNumbers(scope)[1];

        // forma płatności może być zmieniona tylko raz
        if (InvoiceFactory.getDatabase().getDocuments().getPaymentChangeCount(scope) > 0) {
            showInfo(Messages3.getBundle().getString("TMainAppFrame.Info"), "Forma płatności dla paragonu nr(" + rn + ") była już zmieniana. Zmiany formy płatności można dokonać tylko raz.");
            return;
        }

        // upewnienie się czy paragon został wykonany tego dnia
        if (InvoiceFactory.getDatabase().getDocuments().getReceiptDate(scope).compareWith(lastOpenDayDate) < 0) {
            showInfo(Messages3.getBundle().getString("TMainAppFrame.Info"), "Zmiana formy płatności dla paragonu możliwa jest wyłącznie w dniu jego wystawienia, przed wykonaniem raportu dobowego."
                    + ("Zmiana formy płatności dla wskazanego paragonu (nr " + rn + ") nie jest możliwa."));
            return;
        }

        ReceiptDraft draft = InvoiceFactory.createReceiptDraft(
                receipt,
                ChoiceFlag.YES,
                true, true, true, true, true, true,
                null,
                true, true, true,
                EmptyLists.EMPTY, EmptyLists.EMPTY, false,
                PrintChoice.NO,
                false, false, false, false, false, false, false,
                LotNumberSearchMode.NO,
                0
        );

        ReceiptListener listener = null;

        if (AppSettings.config().useReceiptListener()) {
            listener = new ReceiptListener(this);
        }

        ReceiptEditDialog receiptEditDialog = (ReceiptEditDialog) AppSettings.dialogs().createReceiptEditDialog(this, draft, listener, null, true, rn);

        runModal(receiptEditDialog, true);

        if (!receiptEditDialog.isConfirmed()) {
            return;
        }

        // The payments are read from the draft that the edit dialog filled in, and saved only
        // after the dialog was confirmed.
        PaymentSet paymentSet = draft.getPayments();
        InvoiceFactory.getDatabase().getDocuments().changePayments(paymentSet, scope);

        showInfo(Messages3.getBundle().getString("TMainAppFrame.Info"), Messages3.getBundle().getString("TMainAppFrame.Platnosci_dla_paragonu_nr") + rn
                + Messages3.getBundle().getString("TMainAppFrame.Zostaly_poprawnie_zmienione")
        );

        // sprawdzenie czy do tego paragonu nie została wystawiona wcześniej faktura
        if (receipt.getInvoice() != null) {

            String msg = Messages3.getBundle().getString("TVEReceiptRefund.Do_tego_paragonu_jest_wystawiona_faktura");
            msg += ": " + receipt.getInvoice().getNumber() + ". \n ";
            msg += Messages3.getBundle().getString("TVEReceiptRefund.Czy_chcesz_poprawic_forme_platnosci_na_fakturze");

            if (askQuestion(Messages3.getBundle().getString("TVEReceiptRefund.Do_tego_paragonu_jest_wystawiona_faktura"), msg) == Answer.YES) {
                openInvoice(receipt.getInvoice().getId(), false, true);
            }
        }
    }

    @Override
    public void changePaymentForReceipt(Integer rn, boolean ostatniParagon) {
        // num is never updated, so the error message below always shows -1 as the receipt number.
        int num = -1;
        IdConverter idc = AppContext.getIdConverter();
        try {
            int registerNo = idc.getRegisterNumber(AppFlags.getDatabase().getPosId());

            DateFormatter dateFormatter = Clock.now();
            DateFormatter lastOpenDayDate = Clock.now();
            try {
                // The day start is set one second past midnight. The last open day date replaces
                // it only when it is later, and if reading it fails the current date and time are
                // kept.
                DateFormatter currentDate = Clock.of(dateFormatter.getYear(), dateFormatter.getMonth(), dateFormatter.getDay(), 0, 0, 1);
                DateFormatter lastDayDate = InvoiceFactory.getDatabase().getDocuments().getLastOpenDayDate(registerNo);
                lastOpenDayDate = currentDate;
                if (lastDayDate != null && lastDayDate.compareWith(currentDate) > 0) {
                    lastOpenDayDate = lastDayDate;
                }
            } catch (ParameterWriteException | DateException ex) {
                // pozostaje bieżąca data
            }

            Receipt receipt = null;

            // A null receipt number means the user picks a receipt, which needs the permission for
            // any receipt.
            if (rn == null) {
                if (!checkPermission(Permission.CHANGE_PAYMENT_ANY_RECEIPT, Messages3.getBundle().getString("TMainAppFrame.Zmiana_platnosci_dla_dowolnego_paragonu_dla_dowolnego_paragonu"))) {
                    return;
                }

                InvoiceModel invM = chooseReceipt(lastOpenDayDate);

                if (invM == null) {
                    return;
                }

                receipt = invM.getSource().getReceipt();

            } else {

                // A known number needs the last-receipt permission when it is the last receipt,
                // otherwise the any-receipt permission.
                if (ostatniParagon && !checkPermission(Permission.CHANGE_PAYMENT_LAST_RECEIPT, Messages3.getBundle().getString("TMainAppFrame.Zmiana_platnosci_dla_ostatniego_paragonu"))) {
                    return;
                }

                if (!ostatniParagon && !checkPermission(Permission.CHANGE_PAYMENT_ANY_RECEIPT, Messages3.getBundle().getString("TMainAppFrame.Zmiana_platnosci_dla_dowolnego_paragonu_dla_dowolnego_paragonu"))) {
                    return;
                }

                ConfigScope scope = idc.toScope(registerNo, rn);

                receipt = AppFlags.getDatabase().getDocuments().getReceipt(scope, false);

                PaymentLine[] paymentLines = receipt.getPaymentLines();

                // płatności z serwisu PC-Loyalty nie mogą być zmieniane
                for (int i = 0; i < paymentLines.length; i++) {
                    for (PaymentItem pi : paymentLines[i].getItems()) {

                        if (pi.getMethod().getKind() == PaymentKind.COUPON) {
                            if (pi.getMethod().getServiceName().equalsIgnoreCase("PCLPointsPmtService")) {
                                showErrorMessage("Nie można zmienić formy płatności", "Nie można zmienić formy płatności dla paragonu który był płacony punktami serwisu PC-Loyalty.");
                                return;
                            }
                            if (pi.getMethod().getServiceName().equalsIgnoreCase("PCLCouponsPmtService")) {
                                showErrorMessage("Nie można zmienić formy płatności", "Nie można zmienić formy płatności dla paragonu który był płacony bonem z serwisu PC-Loyalty.");
                                return;
                            }
                        }

                        pi.getMethod().getServiceName();
                    }
                }
            }
            if (receipt != null) {
                changePaymentMethod(receipt, idc, lastOpenDayDate);
            }

        } catch (Exception ex) {
            showErrorMessage(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Platnosci_dla_paragonu_nr") + num + Messages3.getBundle().getString("TMainAppFrame.Nie_zostaly_zmienione"));
        }
    }

    /**
     * Returns the chosen invoice model, or null when the parameters cannot be read, the options
     * dialog is cancelled, or the confirm dialog is not accepted.
     */
    private InvoiceModel chooseReceipt(DateFormatter odDnia) {
        DataRecord paramDR = null;

        try {
            paramDR = AppFlags.getDatabase().getDocuments().getDocumentParameters(DocumentType.INVOICE_FOR_CUSTUMER);
        } catch (ParameterWriteException ex) {
            AppFlags.getLogger().log(Level.SEVERE, Messages3.getBundle().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
            return null;
        }

        String[] comments = loadTexts(paramDR);

        boolean commentObligatory = false;

        try {
            if (paramDR.hasField("CommentObligatory")) {
                commentObligatory = paramDR.getBoolean("CommentObligatory");
            }
        } catch (DataException e) {
            commentObligatory = false;
        }

        InvoiceModel invoiceModel = InvoiceFactory.createInvoice(comments, commentObligatory);

        InvoiceChecker invoiceChecker = new InvoiceChecker(this, invoiceModel);

        boolean printBarcodeSystemNo = AppFlags.getConfig().getBoolean("PrimaryFiscalPrinterParams", "PrintBarcodeSystemNo", false);
        PosType posType = AppFlags.getPosType();
        ServerMode serverMode = AppFlags.getDatabase().getServerMode();
        boolean showCouponButtons = AppSettings.config().isCouponButtonsEnabled();
        boolean couponValidation = AppSettings.config().getCouponValidation().length() > 0 ? true : false;

        InvoiceOptionsDialog invoiceOptionsDialog = new InvoiceOptionsDialog(
                this,
                invoiceChecker,
                AppFlags.getDatabase().getDocuments(),
                IconSet.CANCEL,
                IconSet.OK,
                printBarcodeSystemNo,
                posType,
                serverMode,
                false,
                AppSettings.config().isCustomerCardEnabled(),
                showCouponButtons,
                showCouponButtons & couponValidation
        );
        this.showWindow(invoiceOptionsDialog,
                true);

        // Validity is read right after the dialog closes, but cancelling still wins over a valid
        // result.
        boolean itsOk = invoiceChecker.isValid();

        if (invoiceOptionsDialog.isCancelled()) {
            return null;
        }

        if (itsOk) {
            return invoiceModel;

        }

        // When the checker reports the model as invalid, a confirm dialog is shown with a print
        // session open on device "1".
        InvoiceConfirm invoiceConfirm = new InvoiceConfirm(this, invoiceModel);
        ArrayList printDeviceRefList = DocumentUtil.createDeviceList("1", false, null);

        DocumentSession session = DocumentUtil.openSession(this, printDeviceRefList, 1, false);

        DocumentBundle documentBundle = new DocumentBundle(printDeviceRefList);

        showWindow(AppSettings.dialogs().createConfirmDialog(
                this,
                invoiceConfirm,
                odDnia,
                session,
                documentBundle), true);

        // The session is closed whether or not the user accepted; a failure to close is only
        // printed and does not stop the return.
        try {
            DocumentUtil.closeSession(session, printDeviceRefList, "1");
        } catch (AppException e) {
            e.printStackTrace();
        }

        if (!invoiceConfirm.isAccepted()) {
            // faktura nie została dokonana
            return null;
        }

        return invoiceModel;
    }

    // funkcja wykonuje fakturę do paragonów jawnie wskazanych w parametrze
    public void invoiceForReceipts(ConfigScope scope, Receipt... paySaleCashOnly) {

        InvoiceModel invoiceModel;

        if (!checkGroupPermission(PermissionGroup.INVOICE_FOR_RECEIPT, Messages3.getBundle().getString("TMainAppFrame.Faktura_do_paragonu"))) {
            return;
        }

        // ETAP I inicjalizacja modelu faktury dla wszystkich paragonów
        String paySales = "";
        // Counts receipts without an invoice, including ones later refused for a NIP mismatch; the
        // invoice dialog opens only when the count is above zero.
        int pomijPonowne = 0;
        DataRecord paramDR = null;

        try {
            paramDR = AppFlags.getDatabase().getDocuments().getDocumentParameters(DocumentType.INVOICE_FOR_CUSTUMER);
        } catch (ParameterWriteException ex) {
            AppFlags.getLogger().log(Level.SEVERE, Messages3
                    .getBundle().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
            return;
        }

        String[] comments = loadTexts(paramDR);

        // czy trzeba/należy dodawać uwagi do faktur
        boolean commentObligatory = false;

        try {
            if (paramDR.hasField("CommentObligatory")) {
                commentObligatory = paramDR.getBoolean("CommentObligatory");
            }
        } catch (DataException e) {
            commentObligatory = false;
        }

        invoiceModel = InvoiceFactory.createInvoice(comments, commentObligatory);
        invoiceModel.setDate(Clock.now());

        // ETAP II akceptacja wskazanych paragonów i włączenie ich do faktury
        for (Receipt r : paySaleCashOnly) {

            if (r.getInvoice() != null) {
                InvoiceRef invoiceRef = r.getInvoice();

                String msg = Messages3.getBundle().getString("TVEInvoice.Do_tego_paragonu_juz_zostala_wystawiona_faktura") + "\n ";
                msg = msg + r.getNumberText();

                msg = msg + "\n " + r.getInvoice().getNumber();
                msg = msg + "\n " + Messages3.getBundle().getString("TMainAppFrame.Wydrukowac_duplikat");

                if (Answer.YES == askQuestion(Messages3.getBundle().getString("TMainAppFrame.Pytanie"), msg)) {
                    openInvoice(invoiceRef.getId(), true, false);
                }
            } else {
                pomijPonowne++;

                // addReceipt checks that the NIP matches the one already on the invoice; a
                // mismatched receipt is reported and left out of the number list.
                InvoiceResult allow = invoiceModel.addReceipt(r); // sprawdzenie zgodności NIPów!

                if (allow != InvoiceResult.Ok) {
                    showErrorMessage("", Messages3.getBundle().getString("TVEInvoice.Paragon_zostal_pominiety_z_uwagi_na_niezgodnosc_nip") + " " + r.getNumberText());
                } else {
                    // Receipt numbers are joined with no separator between them.
                    paySales += r.getNumberText();
                }
            }

        }

        if (pomijPonowne > 0) {

            boolean sendToServer = AppFlags.getInvoiceSettings().isSendToServer();
            boolean correctionInvoice = AppFlags.getInvoiceSettings().isCorrectionInvoice();
            boolean limitExceeded = AppFlags.getInvoiceSettings().isLimitExceeded();

            InvoiceDialog invoiceDialog = new InvoiceDialog(this, invoiceModel, paySales, sendToServer, correctionInvoice, null, false, limitExceeded, scope);
            // The dialog is marked as a multi-receipt invoice and opens in the scope passed in,
            // not the current scope.
            invoiceDialog.setMultiReceipt(true);
            showWindow(invoiceDialog, true);

        }
    }
}
