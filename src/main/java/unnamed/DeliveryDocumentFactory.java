/*
 * Static factory methods that build this package's document objects (delivery editors and views, a
 * delivery workbook, sales documents, inventory editors, fiscal receipts and a document model) by
 * forwarding a long, mostly fixed set of services, flags and settings to their constructors.
 * Methods without a DataRecord start a new document, while the FromRecord and FromItems variants
 * build one from a stored record. Between calls the class keeps only sharedObject. It is resolved
 * once when the class is initialised and passed to every document constructor called here except
 * the document model's, so AppContext must be usable before this class is first touched.
 */
package unnamed;

import java.awt.event.ActionListener;

public class DeliveryDocumentFactory
{
  /**
   * Resolved from AppContext.getInstance().toScope(1) during class initialisation, so the first
   * use of any factory method triggers this lookup, and an exception here surfaces as an
   * initialisation error of the whole class. Every document built afterwards receives this same
   * ConfigScope reference.
   */
  private static ConfigScope sharedObject = AppContext.getInstance().toScope(1);

  /**
   * Builds a new DeliveryDocumentEditor with no backing record and returns it as an
   * EditableDocument. The arguments go in order with sharedObject first, and a fixed true is
   * inserted between paramBoolean7 and paramDocumentEditor, so callers cannot set that constructor
   * flag through this method.
   */
  public static EditableDocument createDeliveryEditor(ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, FiscalSource paramDocumentMetadata, PaymentPolicy paramItemOptions, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean5, DocumentOptions paramDisplayOptions, ItemFactory paramItemTypeSettings, String[] paramArrayOfString, boolean paramBoolean6, DocSettings paramDocumentModel, boolean paramBoolean7, EditableDocument paramDocumentEditor, boolean paramBoolean8)
  {
    return new DeliveryDocumentEditor(sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, paramItemOptions, paramBoolean2, paramBoolean3, paramBoolean4, paramInt, paramShopInfo, paramDisplayOptions, paramArrayOfString, paramBoolean6, paramDocumentModel, paramBoolean7, true, paramDocumentEditor, paramBoolean8);
  }

  /**
   * Builds a DeliveryDocumentView with no backing record, with sharedObject first and the
   * ViewCallback and ActionListener as the last two constructor arguments.
   */
  public static DeliveryDocumentView createDeliveryView(ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, FiscalSource paramDocumentMetadata, PaymentPolicy paramItemOptions, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean5, DocumentOptions paramDisplayOptions, ItemFactory paramItemTypeSettings, String[] paramArrayOfString, boolean paramBoolean6, DocSettings paramDocumentModel, boolean paramBoolean7, EditableDocument paramDocumentEditor, ViewCallback paramViewCallback, ActionListener paramActionListener)
  {
    return new DeliveryDocumentView(sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, paramItemOptions, paramBoolean2, paramBoolean3, paramBoolean4, paramInt, paramShopInfo, paramBoolean5, paramDisplayOptions, paramArrayOfString, paramDocumentModel, paramBoolean7, paramViewCallback, paramActionListener);
  }

  /**
   * Loads a DeliveryDocumentEditor from a stored DataRecord. The record comes first and
   * sharedObject second, the reverse of the record-less form, and a literal null fills the
   * constructor slot between the string array and paramDocumentModel. The only checked failure the
   * constructor can raise here is DocumentException, since that is all this method declares.
   */
  public static EditableDocument createDeliveryEditorFromRecord(DataRecord paramDataRecord, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocSettings paramDocumentModel, boolean paramBoolean3) throws DocumentException {
    return new DeliveryDocumentEditor(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramArrayOfString, null, paramDocumentModel, paramBoolean3);
  }

  /**
   * Record-backed counterpart of createDeliveryView, using the same record-then-sharedObject
   * order. No PrinterHolder, ViewCallback or ActionListener is passed.
   */
  public static DeliveryDocumentView createDeliveryViewFromRecord(DataRecord paramDataRecord, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean1, String[] paramArrayOfString, DocSettings paramDocumentModel, boolean paramBoolean2)
    throws DocumentException
  {
    return new DeliveryDocumentView(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramBoolean1, paramArrayOfString, paramDocumentModel, paramBoolean2);
  }

  /**
   * Builds a DeliveryWorkbook from a DataRecord and returns it as a DocumentWorkbook rather than
   * as an EditableDocument.
   */
  public static DocumentWorkbook createDeliveryWorkbookFromRecord(DataRecord paramDataRecord, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocSettings paramDocumentModel)
    throws DocumentException
  {
    return new DeliveryWorkbook(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramBoolean2, paramArrayOfString, paramDocumentModel);
  }

  /**
   * Builds a SalesDocument, not a delivery editor, from a stored record and returns it as an
   * EditableDocument.
   */
  public static EditableDocument createSourceEditorFromRecord(DataRecord paramDataRecord, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocSettings paramDocumentModel, boolean paramBoolean3)
    throws DocumentException
  {
    // The SalesDocument constructor may throw any Exception. Every one, including runtime
    // exceptions and an existing DocumentException, is caught and handed to a new
    // DocumentException, so callers only ever see that one type.
    try
    {
      return new SalesDocument(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramArrayOfString, paramDocumentModel, paramBoolean3);
    }
    catch (Exception localException)
    {
      throw new DocumentException(localException);
    }
  }

  /**
   * Variant of createSourceEditorFromRecord that takes its own ConfigScope and a DocumentPrinter.
   * The caller's scope is passed before sharedObject, so the SalesDocument receives both scopes.
   * There is no try/catch here, so a DocumentException comes straight from the constructor.
   */
  public static EditableDocument createSourceEditorFromRecordForObject(DataRecord paramDataRecord, ConfigScope paramDataObject, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, DocumentPrinter paramSourceType, DocSettings paramDocumentModel)
    throws DocumentException
  {
    return new SalesDocument(paramDataRecord, paramDataObject, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramArrayOfString, paramSourceType, paramDocumentModel);
  }

  /**
   * Builds a record-less DeliveryDocumentEditor for a caller-supplied ConfigScope. The argument
   * order differs from the other DeliveryDocumentEditor calls: the scope comes first, then the
   * stock lookup, then sharedObject and the FiscalSource, and paramInt sits after the
   * TaxPayerSource. This order has to match the constructor when either one is edited.
   */
  public static EditableDocument createDeliveryEditorForObject(ConfigScope paramDataObject, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShopInfo paramShopInfo, FiscalSource paramDocumentMetadata, String[] paramArrayOfString, DocSettings paramDocumentModel, int paramInt, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, PaymentPolicy paramItemOptions)
    throws DocumentException
  {
    return new DeliveryDocumentEditor(paramDataObject, paramStockService, sharedObject, paramDocumentMetadata, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramInt, paramShopInfo, paramArrayOfString, paramDocumentModel, paramBoolean2, paramBoolean3, paramBoolean4, paramItemOptions);
  }

  /**
   * Builds a SalesDocument from a record holding a DocItems list. The two source-value flags are
   * derived from that list instead of taken from the caller. The method declares any Exception
   * because neither the record reads nor the constructor call is wrapped.
   */
  public static EditableDocument createDeliveryDocumentFromItems(DataRecord paramDataRecord, ConfigScope paramDataObject, DocumentPrinter paramSourceType, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, FiscalSource paramDocumentMetadata, boolean paramBoolean2, boolean paramBoolean3, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean4, DocumentOptions paramDisplayOptions, String[] paramArrayOfString, boolean paramBoolean5, DocSettings paramDocumentModel, boolean paramBoolean6, String paramString, boolean paramBoolean7)
    throws Exception
  {
    // Both flags start false, and an empty DocItems list leaves them that way.
    boolean isPurchaseBrutto = false;
    boolean isRetailBrutto = false;

    // the brutto flags are taken from the first document item
    DataList localList = paramDataRecord.getList("DocItems");
    // The size check keeps get(0) from running on an empty list. For example, if the first item
    // has IsSourcePurchaseValueBrutto true and the second has it false, isPurchaseBrutto ends up
    // true.
    if (localList.size() > 0) {
      DataRecord localDataRecord = (DataRecord)localList.get(0);
      isPurchaseBrutto = localDataRecord.getBoolean("IsSourcePurchaseValueBrutto");
      isRetailBrutto = localDataRecord.getBoolean("IsSourceRetailValueBrutto");
    }

    // The derived flags are passed right after the FiscalSource, and paramString and paramBoolean7
    // close the argument list.
    return new SalesDocument(paramDataRecord, paramDataObject, paramSourceType, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, isPurchaseBrutto, isRetailBrutto, paramInt, paramShopInfo, paramBoolean4, paramDisplayOptions, paramArrayOfString, paramBoolean5, paramDocumentModel, paramBoolean6, paramString, paramBoolean7);
  }

  /**
   * Accepts only a DeliveryDocumentEditor and then runs that editor's own validate(). A
   * DocumentException from validate() reaches the caller unchanged.
   */
  public static void validateEditor(EditableDocument paramDocumentEditor)
    throws DocumentException
  {
    // A null editor also fails instanceof, so null gets the same DocumentException, whose text
    // comes from MessagesBundle by key.
    if (!(paramDocumentEditor instanceof DeliveryDocumentEditor)) {
      throw new DocumentException(MessagesBundle.getInstance().getString("TDeliveryDocumentFactory.nie_prawidlowa_klasa_edytora_dokumentu_dostaw"));
    }

    ((DeliveryDocumentEditor)paramDocumentEditor).validate();
  }

  /**
   * Builds a record-less InventoryDocumentEditor exposed as an InventoryEditorModel. It takes a
   * ShiftInfo where the delivery editors take a FiscalSource.
   */
  public static InventoryEditorModel createDocumentEditor(ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShiftInfo paramDocumentMetadata, boolean paramBoolean2, boolean paramBoolean3, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean4, DocumentOptions paramDisplayOptions, String[] paramArrayOfString, DocSettings paramDocumentModel, PaymentPolicy paramItemOptions)
  {
    return new InventoryDocumentEditor(sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, paramBoolean2, paramBoolean3, paramInt, paramShopInfo, paramBoolean4, paramDisplayOptions, paramArrayOfString, paramDocumentModel, paramItemOptions);
  }

  /**
   * Record-backed InventoryDocumentEditor that also receives a ProgressMonitor. Callers must
   * handle EditorException as well as DocumentException.
   */
  public static InventoryEditorModel createDocumentEditorFromRecord(DataRecord paramDataRecord, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, ShiftInfo paramDocumentMetadata, ProgressMonitor paramDoneSignal, DocSettings paramDocumentModel)
    throws DocumentException, EditorException
  {
    return new InventoryDocumentEditor(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramBoolean2, paramArrayOfString, paramDocumentMetadata, paramDoneSignal, paramDocumentModel);
  }

  /**
   * Builds a FiscalReceipt with no record and returns it as a ReceiptView. The SourceDocument is
   * forwarded just before the document model.
   */
  public static ReceiptView createDocumentView(ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, FiscalSource paramDocumentMetadata, boolean paramBoolean2, boolean paramBoolean3, int paramInt, ShopInfo paramShopInfo, boolean paramBoolean4, DocumentOptions paramDisplayOptions, ItemFactory paramItemTypeSettings, String[] paramArrayOfString, SourceDocument paramDocumentEditor, DocSettings paramDocumentModel)
  {
    return new FiscalReceipt(sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramDocumentMetadata, paramBoolean2, paramBoolean3, paramInt, paramShopInfo, paramBoolean4, paramDisplayOptions, paramItemTypeSettings, paramArrayOfString, paramDocumentEditor, paramDocumentModel);
  }

  /**
   * Record-backed FiscalReceipt. A literal null fills the slot after the string array, before the
   * FiscalSource, and the two trailing flags are forwarded last. Callers must handle
   * ReceiptException as well as DocumentException.
   */
  public static ReceiptView createDocumentViewFromRecord(DataRecord paramDataRecord, ProductLookup paramStockService, RefreshService paramPriceService, PriceService paramUnitService, TaxService paramTaxService, ActivityLogger paramActivityLogger, CounterService paramCurrencyService, RateService paramProductCatalog, VatService paramPrinterService, ClearService paramReportService, PrinterHolder paramDocumentFormat, boolean paramBoolean1, DocumentDao paramDocumentSource, Printer paramPaymentInfo, CustomerSource paramPaymentSettings, TaxPayerSource paramPaymentOptions, ShopInfo paramShopInfo, boolean paramBoolean2, String[] paramArrayOfString, FiscalSource paramDocumentMetadata, DocSettings paramDocumentModel, boolean paramBoolean3, boolean paramBoolean4)
    throws DocumentException, ReceiptException
  {
    return new FiscalReceipt(paramDataRecord, sharedObject, paramStockService, paramPriceService, paramUnitService, paramTaxService, paramActivityLogger, paramCurrencyService, paramProductCatalog, paramPrinterService, paramReportService, paramDocumentFormat, paramBoolean1, paramDocumentSource, paramPaymentInfo, paramPaymentSettings, paramPaymentOptions, paramShopInfo, paramBoolean2, paramArrayOfString, null, paramDocumentMetadata, paramDocumentModel, paramBoolean3, paramBoolean4);
  }

  /**
   * Wraps a ModelConfig in a DocumentModelImpl. This is the one factory method that does not pass
   * sharedObject.
   */
  public static DocSettings createDocumentModel(ModelConfig paramModelConfig)
  {
    return new DocumentModelImpl(paramModelConfig);
  }
}
