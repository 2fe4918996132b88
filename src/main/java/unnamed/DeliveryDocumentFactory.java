package unnamed;

import java.awt.event.ActionListener;

/**
 * Static factory for delivery and fiscal document editors, views and workbooks. Each method passes
 * its arguments straight to a constructor, adding the shared object shown below.
 */
public class DeliveryDocumentFactory
{
  /**
   * Shared by every editor, view and workbook this factory builds; it is fetched once, when the
   * class is first loaded.
   */
  private static DataObject sharedObject = DataObjectFactory.getInstance().getObject(1);

  /**
   * Builds a new delivery editor. paramBoolean5, paramItemTypeSettings and paramBoolean6's
   * neighbour order matter here: paramBoolean5 and paramItemTypeSettings are accepted but not
   * passed on, and a literal true fills their slot.
   */
  public static DocumentEditor createDeliveryEditor(StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, DocumentMetadata paramDocumentMetadata, ItemOptions paramItemOptions, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean5, DisplayOptions paramDisplayOptions, ItemTypeSettings paramItemTypeSettings, String[] paramArrayOfString, boolean paramBoolean6, DocumentModel paramDocumentModel, boolean paramBoolean7, DocumentEditor paramDocumentEditor, boolean paramBoolean8)
  {
    // The literal true sits between paramBoolean7 and paramDocumentEditor, so adding or moving a
    // parameter here shifts every argument after it.
    return new DeliveryDocumentEditor(sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, paramItemOptions, paramBoolean2, paramBoolean3, paramBoolean4, paramInt, paramShopInfo, paramDisplayOptions, paramArrayOfString, paramBoolean6, paramDocumentModel, paramBoolean7, true, paramDocumentEditor, paramBoolean8);
  }

  /**
   * Builds a delivery view. paramItemTypeSettings, paramBoolean6 and paramDocumentEditor are
   * accepted but not passed to the view.
   */
  public static DeliveryDocumentView createDeliveryView(StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, DocumentMetadata paramDocumentMetadata, ItemOptions paramItemOptions, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean5, DisplayOptions paramDisplayOptions, ItemTypeSettings paramItemTypeSettings, String[] paramArrayOfString, boolean paramBoolean6, DocumentModel paramDocumentModel, boolean paramBoolean7, DocumentEditor paramDocumentEditor, ViewCallback paramViewCallback, ActionListener paramActionListener)
  {
    return new DeliveryDocumentView(sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, paramItemOptions, paramBoolean2, paramBoolean3, paramBoolean4, paramInt, paramShopInfo, paramBoolean5, paramDisplayOptions, paramArrayOfString, paramDocumentModel, paramBoolean7, paramViewCallback, paramActionListener);
  }

  /**
   * Builds a delivery editor from a stored record. paramBoolean2 is accepted but not passed on.
   */
  public static DocumentEditor createDeliveryEditorFromRecord(DataRecord paramDataRecord, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocumentModel paramDocumentModel, boolean paramBoolean3) throws DocumentException {
    // A null fills the slot after the string array, so the editor starts without whatever that
    // argument carries.
    return new DeliveryDocumentEditor(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramArrayOfString, null, paramDocumentModel, paramBoolean3);
  }

  /**
   * Builds a delivery view from a stored record; every argument is passed on in the same order.
   */
  public static DeliveryDocumentView createDeliveryViewFromRecord(DataRecord paramDataRecord, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean1, String[] paramArrayOfString, DocumentModel paramDocumentModel, boolean paramBoolean2)
    throws DocumentException
  {
    return new DeliveryDocumentView(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramBoolean1, paramArrayOfString, paramDocumentModel, paramBoolean2);
  }

  /**
   * Builds a delivery workbook from a stored record; every argument is passed on in the same
   * order.
   */
  public static DocumentWorkbook createDeliveryWorkbookFromRecord(DataRecord paramDataRecord, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocumentModel paramDocumentModel)
    throws DocumentException
  {
    return new DeliveryWorkbook(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramBoolean2, paramArrayOfString, paramDocumentModel);
  }

  /**
   * Builds a source editor from a stored record. paramBoolean2 is accepted but not passed on.
   */
  public static DocumentEditor createSourceEditorFromRecord(DataRecord paramDataRecord, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocumentModel paramDocumentModel, boolean paramBoolean3)
    throws DocumentException
  {
    // Any failure in the constructor, checked or unchecked, reaches the caller as a
    // DocumentException wrapping it.
    try
    {
      return new SourceDeliveryEditor(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramArrayOfString, paramDocumentModel, paramBoolean3);
    }
    catch (Exception localException)
    {
      throw new DocumentException(localException);
    }
  }

  /**
   * Like createSourceEditorFromRecord, but for a given data object and source type; the shared
   * object is passed after the given one. paramBoolean2 is not passed on, and exceptions here are
   * not wrapped.
   */
  public static DocumentEditor createSourceEditorFromRecordForObject(DataRecord paramDataRecord, DataObject paramDataObject, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, SourceType paramSourceType, DocumentModel paramDocumentModel)
    throws DocumentException
  {
    return new SourceDeliveryEditor(paramDataRecord, paramDataObject, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramArrayOfString, paramSourceType, paramDocumentModel);
  }

  /**
   * Builds a delivery editor for a given data object. The constructor takes the stock service
   * before the shared object and the metadata, so the order differs from the other editor
   * constructors.
   */
  public static DocumentEditor createDeliveryEditorForObject(DataObject paramDataObject, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, ShopInfo paramShopInfo, DocumentMetadata paramDocumentMetadata, String[] paramArrayOfString, DocumentModel paramDocumentModel, int paramInt, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, ItemOptions paramItemOptions)
    throws DocumentException
  {
    return new DeliveryDocumentEditor(paramDataObject, paramStockService, sharedObject, paramDocumentMetadata, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramInt, paramShopInfo, paramArrayOfString, paramDocumentModel, paramBoolean2, paramBoolean3, paramBoolean4, paramItemOptions);
  }

  /**
   * Builds a source editor from the items of a record. paramBoolean2 and paramBoolean3 are
   * accepted but not used; the two brutto flags passed on come from the record instead.
   */
  public static DocumentEditor createDeliveryDocumentFromItems(DataRecord paramDataRecord, DataObject paramDataObject, SourceType paramSourceType, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, DocumentMetadata paramDocumentMetadata, boolean paramBoolean2, boolean paramBoolean3, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean4, DisplayOptions paramDisplayOptions, String[] paramArrayOfString, boolean paramBoolean5, DocumentModel paramDocumentModel, boolean paramBoolean6, String paramString, boolean paramBoolean7)
    throws Exception
  {
    // Both flags stay false when the record has no items.
    boolean isPurchaseBrutto = false;
    boolean isRetailBrutto = false;

    // the brutto flags are taken from the first document item
    DataList localList = paramDataRecord.getList("DocItems");
    // Only the first item is read; the flags of later items are ignored. If the record has no
    // "DocItems" list, the call below runs on whatever getList returns.
    if (localList.size() > 0) {
      DataRecord localDataRecord = (DataRecord)localList.get(0);
      isPurchaseBrutto = localDataRecord.getBoolean("IsSourcePurchaseValueBrutto");
      isRetailBrutto = localDataRecord.getBoolean("IsSourceRetailValueBrutto");
    }

    return new SourceDeliveryEditor(paramDataRecord, paramDataObject, paramSourceType, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, isPurchaseBrutto, isRetailBrutto, paramInt, paramShopInfo, paramBoolean4, paramDisplayOptions, paramArrayOfString, paramBoolean5, paramDocumentModel, paramBoolean6, paramString, paramBoolean7);
  }

  /**
   * Throws unless the editor is a DeliveryDocumentEditor; a null editor also fails the instanceof
   * test and throws the same message.
   */
  public static void validateEditor(DocumentEditor paramDocumentEditor)
    throws DocumentException
  {
    if (!(paramDocumentEditor instanceof DeliveryDocumentEditor)) {
      throw new DocumentException(MessagesBundle.getInstance().getString("TDeliveryDocumentFactory.nie_prawidlowa_klasa_edytora_dokumentu_dostaw"));
    }

    ((DeliveryDocumentEditor)paramDocumentEditor).validate();
  }

  /**
   * Builds a document workspace with no stored record.
   */
  public static DocumentWorkspace createDocumentEditor(StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, DocumentMetadata paramDocumentMetadata, boolean paramBoolean2, boolean paramBoolean3, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean4, DisplayOptions paramDisplayOptions, String[] paramArrayOfString, DocumentModel paramDocumentModel, ItemOptions paramItemOptions)
  {
    return new DocumentWorkspaceImpl(sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, paramBoolean2, paramBoolean3, paramInt, paramShopInfo, paramBoolean4, paramDisplayOptions, paramArrayOfString, paramDocumentModel, paramItemOptions);
  }

  /**
   * Builds a document workspace from a stored record; the done signal is passed through to it.
   */
  public static DocumentWorkspace createDocumentEditorFromRecord(DataRecord paramDataRecord, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocumentMetadata paramDocumentMetadata, ProgressMonitor paramDoneSignal, DocumentModel paramDocumentModel)
    throws DocumentException
  {
    return new DocumentWorkspaceImpl(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramBoolean2, paramArrayOfString, paramDocumentMetadata, paramDoneSignal, paramDocumentModel);
  }

  /**
   * Builds a fiscal receipt view with no stored record.
   */
  public static DocumentView createDocumentView(StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, DocumentMetadata paramDocumentMetadata, boolean paramBoolean2, boolean paramBoolean3, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean4, DisplayOptions paramDisplayOptions, ItemTypeSettings paramItemTypeSettings, String[] paramArrayOfString, DocumentEditor paramDocumentEditor, DocumentModel paramDocumentModel)
  {
    return new FiscalReceipt(sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, paramBoolean2, paramBoolean3, paramInt, paramShopInfo, paramBoolean4, paramDisplayOptions, paramItemTypeSettings, paramArrayOfString, paramDocumentEditor, paramDocumentModel);
  }

  /**
   * Builds a fiscal receipt view from a stored record. A null fills the slot after the string
   * array.
   */
  public static DocumentView createDocumentViewFromRecord(DataRecord paramDataRecord, StockService paramStockService, PriceService paramPriceService, UnitService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CurrencyService paramCurrencyService, ProductCatalog paramProductCatalog, PrinterService paramPrinterService, ReportService paramReportService, DocumentFormat paramDocumentFormat, boolean paramBoolean1, DocumentSource paramDocumentSource, PaymentInfo paramPaymentInfo, PaymentSettings paramPaymentSettings, PaymentOptions paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocumentMetadata paramDocumentMetadata, DocumentModel paramDocumentModel, boolean paramBoolean3, boolean paramBoolean4)
    throws DocumentException
  {
    return new FiscalReceipt(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramBoolean2, paramArrayOfString, null, paramDocumentMetadata, paramDocumentModel, paramBoolean3, paramBoolean4);
  }

  /**
   * Wraps the config in a new model. Nothing is cached, so each call returns a separate instance.
   */
  public static DocumentModel createDocumentModel(ModelConfig paramModelConfig)
  {
    return new DocumentModelImpl(paramModelConfig);
  }
}
