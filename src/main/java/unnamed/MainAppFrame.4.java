package unnamed;
import java.awt.image.BufferedImage;
import java.util.logging.Level;

/**
 * Main window of the application; each open* method builds one editor or dialog and shows it
 * through showWindow(..., true), and each create* method builds a receipt and opens it in a
 * receipt window.
 */
public class MainAppFrame extends PaymentController implements pl.com.galnolix.pcpos7.application.main.MainListener, ViewHost {
  InfoPanel primaryPanel;
  InfoPanel secondaryPanel;
  private ConnectionControl connection;
  boolean dirty = false;
  MenuModel menuModel = AppSettings.config().getMenuModel();
  AppConfiguration configuration = AppSettings.config().getConfiguration();
  private ExtraSettings settings2 = pl.com.galnolix.pcpos7.application.main.AppFlags.settingsHolder().getDefaults();
  private boolean busy2 = false;
  protected static pl.com.galnolix.pcpos7.application.main.MainController mainController = null;

  final void openOperatorListEditor() {
    boolean useFullMenu = !isPcm72DataFormat();

    try {
      PrinterDevice device = null;
      ViewGroup group = GroupViews.create(pl.com.galnolix.pcpos7.application.main.AppPaths.getViewRoot(), getViewSettings());
      // Without a printer holder the device stays null and the list editor is created with no
      // printer.
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder() != null)
        device = ItemViews.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder().getPrinterId(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterProfile(), PrinterKind.PosPrinter, group);

      // Uses super.getViewSettings() rather than the override that line 22 may reach through
      // getViewSettings().
      EditableList model = ListFactory.create(new pl.com.galnolix.pcpos7.application.main.ItemSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getDataConfig()), super.getViewSettings(), device);
      showWindow(AppSettings.windows().create(this, model, useFullMenu, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (ViewException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_operatorow"), e);
    } catch (PrinterException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_operatorow"), e);
    } catch (PrinterInitException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_operatorow"), e);
    }
  }

  final void openCardFormatEditor() {
    try {
      CardFormat format = EditorFactory.forCardFormats(pl.com.galnolix.pcpos7.application.main.AppPaths.getDataDir());
      showWindow(AppSettings.windows().create(this, format, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (EditorException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_formatow_kart"), e);
    }
  }

  final void openCustomerListEditor() {
    try {
      CustomerList list = EditorFactory.forCustomers(pl.com.galnolix.pcpos7.application.main.AppPaths.getOwnerDir(), pl.com.galnolix.pcpos7.application.main.AppPaths.getDataDir());
      showWindow(AppSettings.windows().create(this, list, AppSettings.windows().getCustomerListOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (EditorException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_klientow"), e);
    }
  }

  final void openCodeFormatEditor() {
    boolean importAllowed = !isPcm72DataFormat();
    try {
      CodeFormat format = pl.com.galnolix.pcpos7.application.main.AppPaths.loadCodeFormats();
      showWindow(AppSettings.windows().create(this, format, importAllowed, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (CodeFormatException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_formatow_kodow"), e);
    }
  }

  final void openCategoryEditor() {
    boolean importAllowed = !isPcm72DataFormat();
    try {
      CategoryList list = GroupViews.create(pl.com.galnolix.pcpos7.application.main.AppPaths.getFormatDir(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger());
      showWindow(AppSettings.windows().create(this, list, new CategoryOptions(), importAllowed, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (CategoryException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_kategorii"), e);
    }
  }

  final void openImportConfigDialog() {
    boolean useFullMenu = true;
    try {
      // Non-short-circuit & evaluates the parameter lookup even when isPcm72DataFormat() is false,
      // so a ParamException can still be raised and is logged, leaving useFullMenu true.
      useFullMenu = !(isPcm72DataFormat() & pl.com.galnolix.pcpos7.application.main.AppFlags.getExchangeParams().getParam("ExchangeEngine", "PCM72_ImportConfigParam").equals("Y"));
    } catch (ParamException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
    }
    // The image argument is passed as an explicit null cast to BufferedImage, which selects this
    // overload of create.
    DataAccess access = DataAccessFactory.create((ParamProvider) new pl.com.galnolix.paramconfig.ParamConfigSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getParamConfig()), (BufferedImage) null, getViewSettings());
    showWindow(AppSettings.windows().create(this, access, useFullMenu, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
  }

  final void openDocumentDialog() {
    try {
      ReceiptDefinition receiptDefinitions = pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getDefinitions();
      ProductSource productSource = null;
      Object reserved = null;
      ReceiptType receiptType;

      // Product types other than the four listed leave receiptType and productSource null, and
      // both nulls are passed to the editor factory.
      switch (pl.com.galnolix.pcpos7.application.main.AppFlags.getProductType()) {
        case PcPos7:
          receiptType = ReceiptTypes.PLAIN;
          productSource = pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getDataConfig().getSourceName();
          break;
        case PcPos7Gastronom:
          receiptType = ReceiptTypes.GASTRONOM;
          productSource = pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getDataConfig().getSourceName();
          break;
        case PcPos7GastronomNet:
          receiptType = ReceiptTypes.GASTRONOM_NET;
          productSource = pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getDataConfig().getSourceName();
          break;
        case PcPos7Petrol:
          receiptType = ReceiptTypes.PETROL;
          productSource = pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getDataConfig().getSourceName();
          break;
        default:
          receiptType = null;
          break;
      }

      DocumentList documentList = ReceiptEditorFactory.create(receiptDefinitions, this, receiptType, productSource, new DefaultCallback());
      showWindow(documentList, true);
    } catch (ParameterWriteException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
    }
  }

  public void openLoyaltyDialog() {
    // Without CASHIER_SETTINGS permission the method returns quietly and no dialog opens.
    if (!checkPermission(pl.com.galnolix.pcpos7.application.main.Permission.CASHIER_SETTINGS, "")) {
      return;
    }

    showWindow(IconDialogs.create(this, pl.com.galnolix.pcpos7.application.main.IconSet.ICON_16, pl.com.galnolix.pcpos7.application.main.IconSet.ICON_32), true);
  }

  public void openMplatformRules() {
    // With M/platform active the rules dialog is not opened; the user is told to use the RAD3 menu
    // instead, and no permission check is made.
    if (pl.com.galnolix.pcpos7.application.main.AppFlags.isMplatform()) {
      showMessage("M/platform (RAD3)", Messages.getInstance().getString("TMainAppFrame.W_przypadku_korzystania_z_systemu_lojalnosciowego_mplatform_rad3_w_celu_sprawdzenia_dostepnych_regul_systemu_mplatform_nalezy_skorzystac_z_przycisku_menu_rad3"));
    } else {
      if (!checkPermission(pl.com.galnolix.pcpos7.application.main.Permission.LOYALTY, "")) {
        return;
      }

      showWindow(ReceiptDialogs.create(this, pl.com.galnolix.pcpos7.application.main.IconSet.ICON_16, pl.com.galnolix.pcpos7.application.main.IconSet.ICON_32, pl.com.galnolix.pcpos7.application.main.IconSet.RAD_RULES), true);
    }
  }

  final void openDocumentList() {
    try {
      OperatorList documentList = EditorFactory.forOperators(pl.com.galnolix.pcpos7.application.main.AppPaths.getOwnerDir());
      // The full menu is given only for non-PCM72 data and when the operator list is not
      // read-only.
      boolean useFullMenu = !isPcm72DataFormat() && !documentList.isReadOnly();
      showWindow(AppSettings.windows().create(this, documentList, useFullMenu, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (EditorException e) {
      showErrorMessage("", e.getMessage());
    }
  }

  final void openPrinterSettings() {
    try {
      ViewGroup group = GroupViews.create(pl.com.galnolix.pcpos7.application.main.AppPaths.getViewRoot(), getViewSettings());
      // getPrinterHolder() is used here without the null check that openOperatorListEditor applies
      // before the same call.
      PrinterDevice device = ItemViews.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder().getPrinterId(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterProfile(), PrinterKind.PosPrinter, group);
      showWindow(AppSettings.windows().create(this, device), true);
    } catch (PrinterException e) {
      showErrorMessage("", e.getMessage());
    } catch (PrinterInitException e) {
      showErrorMessage("", e.getMessage());
    }
  }

  final void openLabelScaleSettings() {
    try {
      ViewGroup group = GroupViews.create(pl.com.galnolix.pcpos7.application.main.AppPaths.getViewRoot(), getViewSettings());
      // Same construction as openPrinterSettings, but with the fixed profile 999 and the
      // LabelScale kind instead of the configured printer profile.
      PrinterDevice device = ItemViews.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder().getPrinterId(), 999, PrinterKind.LabelScale, group);
      showWindow(AppSettings.windows().create(this, device), true);
    } catch (PrinterException e) {
      showErrorMessage("", e.getMessage());
    } catch (PrinterInitException e) {
      showErrorMessage("", e.getMessage());
    }
  }

  final void openPrinterDefinitions() {
    try {
      PrinterDefinition printerDefinition = ItemViews.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder().getPrinterId());
      showWindow(AppSettings.windows().create(this, printerDefinition), true);
    } catch (PrinterException e) {
      showErrorMessage("", e.getMessage());
    }
  }

  /**
   * Returns true if any of the three settings asks for a receipt prompt; the checks only ever set
   * the result to true, so a later match cannot undo an earlier one.
   */
  public boolean needsReceiptPrompt() {
    boolean result = false;

    switch (menuModel) {
      case YES_NO_RECEIPT:
      case YES_WITH_RECEIPT:
      case YES_NO_RECEIPT_DEF:
      case YES_ON_RECEIPT_TAB_DEF:
        result = true;
        break;
    }

    switch (configuration) {
      case YES_NO_RECEIPT:
      case YES_WITH_RECEIPT:
      case YES_NO_RECEIPT_DEF:
      case YES_ON_RECEIPT_TAB_DEF:
        result = true;
        break;
    }

    // settings2 counts only when the cashier and receipt printer are both enabled and the PREPAID
    // permission is AVAILABLE; in that case only YES_NO_RECEIPT and YES_WITH_RECEIPT count.
    if (pl.com.galnolix.pcpos7.application.main.AppFlags.isCashierEnabled() && pl.com.galnolix.pcpos7.application.main.AppFlags.isReceiptPrinterEnabled()) {
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.getPermissions().check(pl.com.galnolix.pcpos7.application.main.Permission.PREPAID) == AccessState.AVAILABLE) {
        switch (settings2) {
          case YES_NO_RECEIPT:
          case YES_WITH_RECEIPT:
            result = true;
            break;
        }
      }
    }

    return result;
  }

  public PanelModel createPanelModel() {
    return new DefaultPanelModel(this);
  }

  public void startNewReceipt(boolean allowMultipleReceipts, ProgressMonitor2 monitor) {
    // Several receipts at once are refused when not online and allowMultipleReceipts is false; the
    // message text is shown and no receipt is created.
    if (!allowMultipleReceipts && !pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
      showMessage("", Messages.getInstance().getString("TMainAppFrame.W_trybie_on_line_utworzenie_wielu_paragonow_jest_zakazane"));
      return;
    }

    try {
      ReceiptModel model = newReceiptModel();
      // The fixed arguments false, false, -1 are passed identically by every ReceiptDialog and
      // ProcessingReceiptDialog built in this class, so a change here should be repeated in the
      // other places to keep the receipt windows consistent.
      ReceiptDialog dialog = new ReceiptDialog(this, model, ReceiptFactory.defaults(), monitor, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      openReceiptWindow(dialog, true);
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPrintAfterReceipt()) {
        dialog.enablePrintAfterReceipt();
      }
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAutoPrint()) {
        dialog.enableAutoPrint();
      }

      startBackgroundWorker();
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), e);
      // The frame is left through exitProgram rather than returning, so no receipt window stays
      // half open.
      exitProgram(true);
    }
  }

  /**
   * Synchronized together with isBusy so a flag written on one thread is seen by the other.
   */
  public synchronized void setBusy(boolean busy) {
    busy2 = busy;
  }

  final synchronized boolean isBusy() {
    return busy2;
  }

  public void createReceiptWithText(String xmlText, ProgressMonitor2 monitor) {
    try {
      // Marks the frame busy before the model is built; nothing in this method clears the flag
      // again, including the error path.
      setBusy2(true);
      ReceiptModel model = newReceiptModel();
      final ProcessingReceiptDialog dialog = new ProcessingReceiptDialog(this, model, ReceiptFactory.defaults(), monitor, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      openReceiptWindow(dialog, true);
      // Text is loaded only after the window is open, so the dialog is visible while it processes.
      dialog.loadText(xmlText);
      setLightSignalState(LightSignal.Busy);
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages.getInstance().getString("TMainAppFrame.Blad"), Messages.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), e);
      exitProgram(true);
    }
  }

  public ReceiptDialog createReceiptFromOrder(Order order, pl.com.galnolix.pos72db.ImportSettings settings, int mopType) {
    try {
      OrderReceipt receipt = buildOrderReceipt(order, settings, mopType);
      if (receipt == null) {
        return null;
      }

      final ReceiptDialog dialog = new ReceiptDialog(this, receipt, ReceiptFactory.defaults(), null, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      openReceiptWindow(dialog, true);
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPrintAfterReceipt()) {
        dialog.enablePrintAfterReceipt();
      }
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAutoPrint()) {
        dialog.enableAutoPrint();
      }

      startBackgroundWorker();
      return dialog;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages.getInstance().getString("TMainAppFrame.Blad"), "Bład podczas tworzenia paragonu na podstawie zamówienia", e);
      return null;
    }
  }

  public ReceiptDialog createReceiptFromShipment(Shipment shipment) {
    try {
      // Shipment receipts need the network online; otherwise a message is shown and null is
      // returned before any model is built.
      if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
        showMessage("", "W trybie on-line nie jest możliwa fiskalizacja przesyłki!");
        return null;
      }

      OrderReceipt receipt = buildShipmentReceipt(shipment);
      if (receipt == null) {
        return null;
      }

      final ReceiptDialog dialog = new ReceiptDialog(this, receipt, ReceiptFactory.defaults(), null, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      openReceiptWindow(dialog, true);
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPrintAfterReceipt()) {
        dialog.enablePrintAfterReceipt();
      }
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAutoPrint()) {
        dialog.enableAutoPrint();
      }

      startBackgroundWorker();
      return dialog;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages.getInstance().getString("TMainAppFrame.Blad"), "Bład podczas tworzenia paragonu na podstawie zamówienia", e);
      return null;
    }
  }

  public ReceiptDialog createReceiptFromWzDocument(Order order, int mopType) {
    try {
      if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
        showMessage("", "W trybie on-line nie jest możliwa fiskalizacja WZ-tki!");
        return null;
      }

      ReceiptModel model = newReceiptModel();
      // The description is copied only when it is non-null and non-empty, so an empty order
      // description leaves whatever the new model already holds.
      if ((order.getDescription() != null) && (order.getDescription().length() > 0)) {
        model.getCustomerInfo().setDescription(order.getDescription());
      }

      model.setSourceDocumentNumber(order.getNumber());
      model.importOrder(order, null,
              AppSettings.progressFactory().createMonitor(
                      Messages.getInstance().getString("TVEReceipt.Import_towarow_na_paragon"), 100,
                      true, false, false, true));

      // Unlike createReceiptFromOrder and createReceiptFromShipment, this dialog is returned
      // without openReceiptWindow, without print options and without startBackgroundWorker; the
      // caller must open it.
      final ReceiptDialog dialog = new ReceiptDialog(this, model, ReceiptFactory.defaults(), null, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      return dialog;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages.getInstance().getString("TMainAppFrame.Blad"), "Bład podczas tworzenia paragonu na podstawie zamówienia", e);
      return null;
    }
  }

  public OrderReceipt buildOrderReceipt(Order order, pl.com.galnolix.pos72db.ImportSettings settings, int mopType) {
    // Offline, null is returned without building a model, so callers must treat null as "nothing
    // created".
    if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
      showMessage("", "W trybie on-line nie jest możliwa realizacja zamówienia");
      return null;
    }

    ProgressMonitor2 monitor;
    OrderReceipt receipt = null;
    try {
      receipt = (OrderReceipt) newReceiptModel();
      receipt.setOrderNumber(order.getNumber());
      receipt.setCustomerId(order.getCustomerId());
      // Cash-only is set just for document type 33 with subtype 0; any other combination stores
      // false.
      receipt.setCashOnly((order.getDocumentType() == 33) && (order.getDocumentSubtype() == 0));
      if (order.getField(15) != null) {
        receipt.setFlagged(true);
      }
      if (order.getDiscountCard() != null) {
        receipt.getCustomerInfo().addDiscountCode(order.getDiscountCard().getCode(), null, false);
      }
      receipt.setExtraData(order.getExtraData());

      monitor = AppSettings.progressFactory().createMonitor(
              Messages.getInstance().getString("TVEReceipt.Import_towarow_na_paragon"),
              100,
              true, false, false, true);
      receipt.importOrder(order, settings, monitor);

      // A returned payment state is marked paid and closed and gets a completion listener; when it
      // is null the receipt is returned without these steps.
      if (receipt.getPaymentState() != null) {
        receipt.getPaymentState().setPaid(true);
        receipt.getPaymentState().setClosed(true);
        receipt.getPaymentState().setListener(new ReceiptCompletion(receipt));
      }

      // Only mopType 1, 9 and 14 switch on a mode; every other value leaves all three modes unset
      // without error.
      switch (mopType) {
        case 1:
          receipt.setPrimaryMode(true);
          break;
        case 9:
          receipt.setSecondaryMode(true);
          break;
        case 14:
          receipt.setTertiaryMode(true);
          break;
      }

      return receipt;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages.getInstance().getString("TMainAppFrame.Blad"), "Błąd podczas tworzenia paragonu na podstawie zamówienia od odbiorcy.", e);
      e.printStackTrace();
      // Cleanup runs only if the model was created; cancel, close and dispose go in this order,
      // and a DocumentException from any of them stops the rest and is only printed.
      if (receipt != null) {
        try {
          receipt.cancel();
          receipt.close(true, null);
          receipt.dispose();
        } catch (DocumentException ex) {
          ex.printStackTrace();
        }
      }

      return null;
    }
  }

  public OrderReceipt buildShipmentReceipt(Shipment shipment) {
    if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
      showMessage("", "W trybie on-line nie jest możliwa realizacja zamówienia");
      return null;
    }

    ProgressMonitor2 monitor;
    OrderReceipt receipt = null;
    try {
      receipt = (OrderReceipt) newReceiptModel();
      receipt.setShipment(shipment);
      monitor = AppSettings.progressFactory().createMonitor(
              Messages.getInstance().getString("TVEReceipt.Import_towarow_na_paragon"),
              100,
              true, false, false, true);
      receipt.importShipment(shipment, monitor);

      if (receipt.getPaymentState() != null) {
        receipt.getPaymentState().setPaid(true);
        receipt.getPaymentState().setClosed(true);
        receipt.getPaymentState().setListener(new ReceiptCompletion(receipt));
      }

      return receipt;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages.getInstance().getString("TMainAppFrame.Blad"), "Błąd podczas tworzenia paragonu na podstawie zamówienia od odbiorcy.", e);
      e.printStackTrace();
      if (receipt != null) {
        try {
          receipt.cancel();
          receipt.close(true, null);
          receipt.dispose();
        } catch (DocumentException ex) {
          ex.printStackTrace();
        }
      }

      return null;
    }
  }

  // Builds a new receipt model from the current sales settings.
  private ReceiptModel newReceiptModel() throws DocumentException, ReceiptException {
    TaxOptions taxOptions = AppSettings.config().getTaxOptions();
    PriceOptions priceOptions = AppSettings.config().getPriceOptions();
    boolean printCopy = AppSettings.config().isPrintDuplicate();
    boolean splitReceipt = AppSettings.config().isSplitReceipt();
    boolean separateSummary = AppSettings.config().isSeparateVat();
    boolean roundTotals = AppSettings.config().isRoundTotal();
    boolean requireTaxNumber = AppSettings.config().isPrintSummary();
    boolean partialPayments = AppSettings.config().isOverrideStock();
    boolean isOpen = AppSettings.config().isKeepOpen();
    boolean changeAsPayment = AppSettings.config().isCashCredit();
    Amount minCash = AppSettings.config().getMinAmount();
    Amount maxCash = AppSettings.config().getMaxAmount();
    boolean autoClose = AppSettings.config().isAutoReceipt();
    boolean mandatoryCustomer = AppSettings.config().isRequireCustomer();
    boolean autoPrint = AppSettings.config().isAutoPrint();
    // Debt is allowed only when the parameter configuration is available and enabled; otherwise
    // false.
    boolean allowDebt = pl.com.galnolix.pcpos7.application.main.AppFlags.isParamConfigAvailable() ? pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getParamConfig().isEnabled() : false;
    boolean outputTotals = AppSettings.config().isShowTotals();
    boolean prepaidFirst = false;
    // The prepaid setting is read only in simple mode; in any other mode prepaidFirst stays false.
    if (pl.com.galnolix.pcpos7.application.main.AppFlags.isSimpleMode()) {
      prepaidFirst = AppSettings.config().isPrepaid();
    }
    boolean fixedPrice = AppSettings.config().isForceSale();
    SplitStrategy splitStrategy = AppSettings.config().getSplitStrategy();
    int decimalPlaces = AppSettings.config().getDecimalPlaces();
    boolean overrideVat = false;
    // The tax override setting is honoured only for these four product types; for the rest
    // overrideVat stays false.
    switch (pl.com.galnolix.pcpos7.application.main.AppFlags.getProductType()) {
      case PcPos7:
      case PcPos7Gastronom:
      case PcPos7GastronomNet:
      case MiniMarket:
        overrideVat = AppSettings.config().isOverrideTax();
        break;
    }

    // Argument order must match ReceiptFactory.create exactly; the fourth argument is always false
    // here.
    return ReceiptFactory.create(taxOptions, splitReceipt, printCopy, false, separateSummary, roundTotals, requireTaxNumber, new ReceiptHandler(this), partialPayments, isOpen, changeAsPayment, minCash, maxCash, autoClose, priceOptions, mandatoryCustomer, autoPrint, allowDebt, outputTotals, prepaidFirst, fixedPrice, splitStrategy, decimalPlaces, overrideVat);
  }
}
