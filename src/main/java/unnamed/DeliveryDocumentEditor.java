/*
 * Holds one editable stock or sales document (a DeliveryDocument model) and turns it into the
 * records the DocumentDao stores. There are three ways to build it: a new document that numbers
 * itself from the store's last number, a document loaded from a saved record (lines, descriptions,
 * links and pending corrections), and a document copied line by line from a source document id.
 * Callers edit it through the basket lines and the header setters, then call persist. persist runs
 * the checks, optionally syncs the source document, applies type-specific price updates, saves the
 * map built by buildDocumentData and writes the number, id and item ids back. resetDocument swaps
 * the model object, and the lazily built views are dropped so they are rebuilt for the new model.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.SessionContext;
import pl.com.galnolix.pcpos7.application.main.SplitMode;
import pl.com.galnolix.pos72db.CustomerDocumentMode;

/**
 * Most getters and setters here pass straight through to the current document model, so what they
 * return follows whichever model resetDocument last installed.
 */
class DeliveryDocumentEditor implements EditableDocument
{
    /**
     * Set to true by createFromOrder and createFromDocument respectively and read back through
     * isCreatedFromOrder and isCreatedFromDocument; the constructors do not set them.
     */
    protected boolean createdFromOrder;
    protected boolean createdFromDocument;
    private String extraText;
    /**
     * Id of the document that createFromOrder or createFromDocument copied lines from;
     * buildDocumentData sends it as OrderFromCustomerDocumentId for documents whose model type is
     * 1009.
     */
    protected ConfigScope sourceOrderId;
    protected String documentText = "";
    /**
     * True when the copied document has a typed description 15. The loading constructor writes
     * description 15 when the stored RezerwacjaStanuMag value is 1, so a loaded order passes the
     * flag on to a document made from it. For type 1009, buildDocumentData sends the flag only
     * when it is true.
     */
    protected boolean notChangeStockOnSync = false;
    private Boolean cachedFlag = null;
    /**
     * The model behind almost every method. resetDocument replaces this object, so a reference
     * kept from before a reset points at a model the editor no longer uses.
     */
    protected DeliveryDocument document = null;
    /**
     * Taken from document.Y() right after each model is created, in all three constructors and in
     * resetDocument, before any line is added to it.
     */
    protected DeliveryDocument documentSnapshot = null;
    /**
     * Created on first use by getBasketLines and kept for the life of the editor; resetDocument
     * does not clear it.
     */
    protected BasketLineAccessor basketLines = null;
    protected ShopInfo shopInfo;
    protected ProductLookup productLookup;
    protected LotStore lotStore;
    RefreshService refreshService;
    protected PriceService priceService;
    TaxService taxService;
    ActivityLogger logger;
    CounterService counterService;
    VatService vatService;
    RateService rateService;
    ClearService clearService;
    protected DocSettings docSettings;
    PrinterHolder printers;
    protected Printer printer = null;
    protected CustomerSource customerSource = null;
    protected TaxPayerSource taxPayerSource = null;
    /**
     * Chooses the save path in persist. When true, the last branch saves the document under the
     * number the editor already holds. When false, persist takes the branches that may set sell
     * prices on lines and renumber type 1024. The new-document constructor takes the value from
     * its caller and numbers the document only when it is true. The other two constructors read it
     * from application settings.
     */
    private boolean numberAssignedLocally = true;
    protected DocumentDao documentDao;
    private EditorDocumentView documentView = null;
    private EditorSimpleDocumentView simpleDocumentView = null;
    boolean allowNegative;
    protected boolean lotsEnabled = false;
    /**
     * Read from application settings at the end of each constructor. In the two constructors that
     * can throw, it is only read after a successful load.
     */
    protected LotNumberSearchMode lotNumberSearchMode = LotNumberSearchMode.NO;
    private boolean stockCheckEnabled = false;
    /**
     * When false, persist resets the line prices of types 1004 and 1008 to the product's own
     * values before saving. The loading constructor never assigns it, so a loaded document keeps
     * the initial true.
     */
    private boolean keepItemPrices = true;
    /**
     * Taken from the source document in the source-id constructor. When not null,
     * buildDocumentData sends it as EdiOrginalClearedDocumentNumber.
     */
    private String ediOriginalClearedNumber = null;
    /**
     * Modification stamp of the source document at the time it was loaded. isModifiedSinceLoad
     * compares it with the stamp the store holds now. It stays null outside the source-id
     * constructor, and then the check never fails.
     */
    protected DateFormatter sourceModificationDate = null;
    /**
     * Id of the document this one was copied from. persist replaces it with the id returned by the
     * sync, so the later steps of the same save, and applyProductMapping, use the new id.
     */
    private ConfigScope sourceDocumentId = null;
    /**
     * Loaded only by the source-id constructor when it gets an id. persist reaches
     * isChangedFromSource only while sourceDocumentId is set, which in that constructor happens
     * together with this load.
     */
    private PaymentPolicyHolder sourceDocument = null;
    protected ConfigScope warehouseId = null;
    /**
     * Can differ from the model's own type, document.e(). The source-id constructor switches this
     * field to 1004 or 1024 based on the source's edit type, and setDocumentType changes only this
     * field. Save branches read this field, while checks such as applySavedItemIds, hasSourceLink
     * and the package split in buildDocumentData read document.e().
     */
    protected int documentType;
    /**
     * Sent unchanged as Value3 in every record buildDocumentData builds; only setValue3 changes
     * it.
     */
    private boolean value3 = true;
    private DocumentOptions documentOptions;
    protected String[] params;
    /**
     * True for the new-document and source-id constructors, false for a loaded document. It is
     * handed to the editor strategy, and persist clears it after a successful save.
     */
    private boolean isNew = false;
    /**
     * Set by persist once a save succeeds. cancelChanges gives back reserved quantities and lot
     * amounts only while this is still false, so a saved document is not released twice.
     */
    protected boolean saved = false;
    protected EditorDocumentHandler documentHandler = null;
    PrintContext printContext;
    private PaymentPolicy paymentPolicy = null;
    /**
     * Read from application settings when a new document is built. getSplitMode reports it only
     * for model type 1015, and NONE for every other type.
     */
    private SplitMode splitMode = SplitMode.NONE;
    private boolean forceShiftChange = false;
    private boolean zeroReturnPriceAllowed;
    protected String pendingNumber;
    private boolean processingFlag = false;
    /**
     * Starts empty and changes only through setCustomerDocumentNumber. Numbering inside the
     * constructors runs before any setter call can store a value, while resetDocument and
     * nextReceiptDocumentNumber use whatever is stored at the time.
     */
    private String customerDocumentNumber = "";
    public ItemListener itemsListener = null;
    public PriceListener priceListener = null;
    public LotListener lotListener = null;
    /** The customer's price list the basket lines are priced from; none until the header picks one. */
    PriceSource receiptHelper = null;

    // true when the source document was modified after it had been loaded into this editor
    protected boolean isModifiedSinceLoad(ConfigScope documentId) {
        // Stays false when no stamp was taken at load or no id is given. A failed lookup is logged
        // and also counts as not modified, so the save goes on.
        boolean hasStock = false;
        try {
            if (this.sourceModificationDate != null && documentId != null) {
                DateFormatter docDate = this.documentDao.b(documentId);
                // Modified means the store now holds a strictly later stamp than the one read at
                // load; an equal stamp passes.
                if (docDate != null && docDate.compareTo(this.sourceModificationDate) > 0) {
                    hasStock = true;
                }
            }
        } catch (Exception e) {
            this.logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return hasStock;
    }

    @Override
    public void save() throws DocumentException {
        // Every save goes through persist, so checks and write-back run the same way whichever
        // name a caller uses.
        persist();
    }

    /**
     * Saves the document; a stored sales document (SalesDocument) completes it first.
     */
    public void persist() throws DocumentException {
        // Both checks run before anything is written: a modified source or a reached document
        // limit stops the save with no partial writes.
        checkNotModified();
        checkDemoLimit();
        // Takes effect only for the document types reassignReceiptItemIds accepts, and only when
        // the document already has an id.
        reassignReceiptItemIds();
        // Extra fields added to every record this method saves. TotalToPay is zero and the
        // warehouse is always sent; the 1024 branches also add DocumentType 1008 and the receipt
        // number.
        DataStruct paymentData = new DataStruct();
        paymentData.a("TotalToPay", Amounts.ZERO.toBigDecimal());
        paymentData.put("WarehouseId", this.warehouseId);
        DocumentMapping mapping = null;
        try {
            // Source sync happens first, so that the number and id it returns are already on the
            // document when the save map is built.
            if (this.sourceDocumentId != null) {
                DataStruct syncParams = new DataStruct();
                syncParams.put("Type", Integer.valueOf(0));
                String sync = "";
                // The description is split on semicolons, and the second part is used only when
                // there are exactly two parts. "A;B" sends "B", while "A;B;C" or a text with no
                // semicolon sends the whole description.
                String descComplete = this.document.ak();
                String[] dId = descComplete.split("[;]");
                if (dId.length == 2) {
                    sync = dId[1];
                } else {
                    sync = this.document.ak();
                }
                syncParams.put("Desc", sync);
                DataArray syncArray = new DataArray(DataType.STRUCT);
                syncArray.add(syncParams);
                // Description type 31 carries the delivery date written as yyyyMMdd.
                syncArray.a(createDescription(31, this.document.p().a("yyyyMMdd")));
                String simpleSync = getTypedDescription(52);
                // Type 52 is passed on only when it reads 1. A non-numeric value makes
                // Integer.valueOf throw, and the outer catch turns that into a DocumentException
                // that aborts the save.
                if (simpleSync != null && Integer.valueOf(simpleSync).intValue() == 1) {
                    syncArray.add(createDescription(52, "1"));
                }
                // The issue and delivery dates are written to the source before the sync call, so
                // the sync sees the dates of this document.
                this.documentDao.a(this.sourceDocumentId, this.document.q(), this.document.p());
                // The sync returns a mapping. Its b() is the new number and its a() the new id,
                // and it can map old product ids to new ones for the lines.
                mapping = this.documentDao.a(this.sourceDocumentId, this.document.c(), this.warehouseId, syncArray, this.document.e().intValue());
                String number = mapping.b();
                this.document.c(number);
                this.document.f(this.sourceDocumentId);
                // The previous source id goes to the model through f() before the field takes the
                // id from the mapping.
                this.sourceDocumentId = mapping.a();
                this.document.a(this.sourceDocumentId, 1, number);
                // Product ids are remapped here only when the lines still match the source.
                // Changed documents remap in the 1004 save branch instead, after their own save.
                if (!isChangedFromSource()) {
                    applyProductMapping(mapping);
                }
            }
            // For type 1013 there are two passes, and the first must finish before the second. The
            // first sets averaged purchase prices on non-target lines and on their coupled lines
            // (the index comes from R()). The second compares target lines with stock records, and
            // those target lines may be the coupled lines that were just updated.
            if (this.documentType == 1013) {
                for (int i = 0; i < this.document.r(); i++) {
                    DeliveryItem item = this.document.j(i);
                    if (item.S()) {
                        if (item.T() != ItemKind.TARGET_PRODUCT) {
                            Amount newPurchasePrice = computeAveragePurchasePrice(item);
                            item.x(newPurchasePrice);
                            // The same price is put on the coupled line at the index R() gives, so
                            // both halves of a pair carry one value.
                            this.document.k(item.R().intValue()).x(newPurchasePrice);
                        }
                    }
                }
                for (int i = 0; i < this.document.r(); i++) {
                    DeliveryItem item = this.document.j(i);
                    if (item.S() && item.T() == ItemKind.TARGET_PRODUCT) {
                        ConfigScope productId = item.j().a();
                        // The stock record is read for the product in the current session's
                        // context; both price comparisons below start from it.
                        StockRecord stockRecord = GroupViews.a(AppFlags.aG().F().b(productId), SessionContext.d(), SessionContext.e(), AppFlags.bf());
                        Amount oldRetail = Amounts.ZERO;
                        Amount currentRetail = Amounts.ZERO;
                        Amount oldPurchase = stockRecord.c(false);
                        Amount currentPurchase = item.A();
                        // Retail prices are compared only for RETAIL_PRICE_CHANGE lines. For other
                        // lines old and current retail stay zero, so changedRetail is false.
                        if (item.U() == ItemKind.RETAIL_PRICE_CHANGE) {
                            oldRetail = stockRecord.d(true);
                            stockRecord.b(item.g(), true);
                            currentRetail = stockRecord.d(true);
                        }
                        boolean changedRetail = oldRetail.compareTo(currentRetail) != 0;
                        boolean changedPurchase = oldPurchase.compareTo(currentPurchase) != 0;
                        // The stock record's purchase price is written only when lots are off.
                        // With lots on, only a retail change causes the record to be stored.
                        if (changedPurchase && !isLotsEnabled()) {
                            stockRecord.a(currentPurchase, false);
                        }
                        // The stock record is saved and an INFO line logged only when one of the
                        // two prices actually changed.
                        if (changedRetail || changedPurchase) {
                            AppFlags.aG().F().a(stockRecord);
                            String message = "Zapis dokumentu Przesunięcia Towarów Przecenionych:" + getDocumentNumber() + " - dla towaru: " + stockRecord.b() + ", productId = [" + stockRecord.a() + "] zmiana ceny:";
                            if (changedRetail) {
                                message = message + " detalicznej brutto z " + oldRetail.format("0.00") + " na " + currentRetail.format("0.00") + ",";
                            }
                            if (changedPurchase) {
                                message = message + " zakupu netto z " + oldPurchase.format("0.00") + " na " + currentPurchase.format("0.00") + ",";
                            }
                            // Inside this block at least one of the two parts was appended, and
                            // each part ends with a comma, so the removed character is that comma.
                            message = message.substring(0, message.length() - 1);
                            AppFlags.bf().a(Level.INFO, message);
                        }
                    }
                }
            }
            // A price reset applies only when keepItemPrices is false and the type is 1004 or
            // 1008. Each line then takes the product's own e() and f() values through its a() and
            // b() setters.
            if (!this.keepItemPrices && isPriceResetType(this.documentType)) {
                for (int i = 0; i < this.document.r(); i++) {
                    this.document.j(i).a(this.document.j(i).j().e());
                    this.document.j(i).b(this.document.j(i).j().f());
                }
            }
            DataRecord savedRecord = null;
            // Server-side numbering path. Its first branch handles types other than 1004 and 1024,
            // or any document with no source. A 1004 or 1024 document with a source is saved only
            // when isChangedFromSource reports a change; otherwise nothing is saved here and
            // savedRecord stays null.
            if (!this.numberAssignedLocally) {
                // && binds tighter than ||. Type 1004 with a source therefore goes to the else-if,
                // while type 1004 without a source, or any other type, comes here.
                if (this.documentType != 1004 && this.documentType != 1024 || this.sourceDocumentId == null) {
                    ConfigScope aId;
                    // Prices are assigned only when the model gives an id for link type 1.
                    if ((aId = this.document.Y(1)) != null) {
                        for (int i = 0; i < this.document.r(); i++) {
                            DeliveryItem item = this.document.j(i);
                            // A line is skipped when aw() is set. It is also skipped when ax()
                            // holds and its first component's lot is marked as not existing in the
                            // original. Z()[0] is only read once ax() is true.
                            if (item.aw() != null || item.ax() && (item.Z()[0].q() == LotStatus.INCOME_ORIGINAL_LOT_NOT_EXISTS || item.Z()[0].q() == LotStatus.OUTCOME_ORIGINAL_LOT_NOT_EXISTS)) {
                                continue;
                            }
                            ConfigScope productId = item.Q();
                            if (productId != null && !productId.isEmpty()) {
                                ConfigScope mPId;
                                // The product id from the sync mapping is used when there is one
                                // for this product, otherwise the line's own product id. A null
                                // mapping, when no sync ran, always uses the line's own id.
                                if (mapping != null && mapping.a(productId) != null) {
                                    mPId = mapping.a(productId);
                                } else {
                                    mPId = productId;
                                }
                                Amount sellingPrice = item.l().d(item.u());
                                item.a(getBasketLines().K(i).a(aId, mPId, sellingPrice));
                                item.d(true);
                            }
                        }
                    }
                    // Type 1024 is saved with a fresh receipt number and sends DocumentType 1008
                    // through paymentData. The model's number is changed before the save map is
                    // built, so the map carries the new number too.
                    if (this.documentType == 1024) {
                        String nextDocNr = nextReceiptDocumentNumber();
                        this.document.c(nextDocNr);
                        paymentData.put("DocumentType", Integer.valueOf(1008));
                        paymentData.put("DocNumber", nextDocNr);
                    }
                    // Every paymentData field is added on top of the full document map.
                    DataStruct saleForSplit = DataConverter.toStruct(buildDocumentData(false));
                    Iterator fieldIterator = paymentData.a();
                    while (fieldIterator.hasNext()) {
                        saleForSplit.a((DataEntry) fieldIterator.next());
                    }
                    // Type 1015 sends the recipe updates in the same store call, together with the
                    // flag that asks for it as one transaction.
                    if (this.documentType == 1015) {
                        saleForSplit.put("ZapisWZIRecepturyWJednejTransakcji", Boolean.valueOf(true));
                        ArrayList<RecordUpdate> recipeUpdates = getRecipeUpdates(true);
                        savedRecord = this.documentDao.a(saleForSplit, recipeUpdates);
                    } else {
                        savedRecord = this.documentDao.a(saleForSplit);
                    }
                } else if (isChangedFromSource()) {
                    if (this.documentType == 1004) {
                        // With lots on and a sync mapping, each line's components are rebuilt.
                        // Zero-quantity components are dropped. Components whose original income
                        // lot does not exist are kept as they are. Every other component is
                        // replaced by a fresh one from the basket line for the same lot and
                        // quantity, and the line is flagged through d(true).
                        if (mapping != null && this.lotsEnabled) {
                            for (int i = 0; i < this.document.r(); i++) {
                                DeliveryItem item = this.document.j(i);
                                ComponentItem[] filledComponents = item.Z();
                                ArrayList<ComponentItem> nonEmptyComponents = new ArrayList<>();
                                BasketLine line = getBasketLines().K(i);
                                for (int c = 0; c < filledComponents.length; c++) {
                                    Amount quantity = filledComponents[c].c();
                                    if (!quantity.isZero()) {
                                        ComponentItem newComponent = null;
                                        if (filledComponents[c].q() == LotStatus.INCOME_ORIGINAL_LOT_NOT_EXISTS) {
                                            newComponent = filledComponents[c];
                                        } else {
                                            newComponent = line.a(filledComponents[c].e(), quantity.g());
                                            item.d(true);
                                        }
                                        nonEmptyComponents.add(newComponent);
                                    }
                                }
                                item.a((ComponentItem[]) nonEmptyComponents.toArray(new ComponentItem[nonEmptyComponents.size()]));
                            }
                        }
                        // The 1004 header is built in its inventory form: CustomerId comes from
                        // the source, and the description is replaced. paymentData is merged
                        // through DataConverter, and the issue time is set to now.
                        DataStruct saleForSplit = DataConverter.toStruct(DataConverter.convert(buildDocumentData(true), paymentData));
                        saleForSplit.put("IssueDateTime", new Date());
                        savedRecord = this.documentDao.a(saleForSplit);
                        // The saved record is linked back as a type 1 connected document using its
                        // own id and number.
                        addConnectedDocument(savedRecord.getScope("docId"), 1, savedRecord.getString("DocNumber"));
                        // Here product ids are remapped only after the save, so the saved lines
                        // still carried the old ids.
                        if (mapping != null) {
                            applyProductMapping(mapping);
                        }
                    } else if (this.documentType == 1024) {
                        ConfigScope aId;
                        if ((aId = this.document.Y(1)) != null) {
                            for (int i = 0; i < this.document.r(); i++) {
                                DeliveryItem item = this.document.j(i);
                                ConfigScope productId = item.Q();
                                if (productId != null && !productId.isEmpty()) {
                                    ConfigScope mPId;
                                    if (mapping != null && mapping.a(productId) != null) {
                                        mPId = mapping.a(productId);
                                    } else {
                                        mPId = productId;
                                    }
                                    Amount sellingPrice = item.l().d(item.u());
                                    item.a(getBasketLines().K(i).a(aId, mPId, sellingPrice));
                                    item.d(true);
                                }
                            }
                        }
                        // In this path the 1024 receipt number is taken after prices are assigned
                        // and just before the save map is built.
                        String nextDocNr = nextReceiptDocumentNumber();
                        this.document.c(nextDocNr);
                        paymentData.put("DocumentType", Integer.valueOf(1008));
                        paymentData.put("DocNumber", nextDocNr);
                        savedRecord = this.documentDao.a(DataConverter.convert(buildDocumentData(false), paymentData));
                    }
                }
            } else {
                // Local numbering path. With a source and lots on, each line's lot components are
                // rebuilt the same way as in the 1004 branch above.
                if (this.sourceDocumentId != null && this.lotsEnabled) {
                    for (int i = 0; i < this.document.r(); i++) {
                        DeliveryItem item = this.document.j(i);
                        ComponentItem[] components = item.Z();
                        ArrayList<ComponentItem> nonEmptyComponents = new ArrayList<>();
                        BasketLine line = getBasketLines().K(i);
                        for (int c = 0; c < components.length; c++) {
                            Amount quantity;
                            if (!(quantity = components[c].c()).isZero()) {
                                ComponentItem newComponent = null;
                                if (components[c].q() == LotStatus.INCOME_ORIGINAL_LOT_NOT_EXISTS) {
                                    newComponent = components[c];
                                } else {
                                    newComponent = line.a(components[c].e(), quantity.g());
                                    item.d(true);
                                }
                                nonEmptyComponents.add(newComponent);
                            }
                        }
                        item.a((ComponentItem[]) nonEmptyComponents.toArray(new ComponentItem[nonEmptyComponents.size()]));
                    }
                }
                // Types 1004 and 1024 are saved in the inventory form of buildDocumentData. Type
                // 1024 also takes a receipt number and sends DocumentType 1008.
                boolean inventoryWithoutItems = false;
                if (this.documentType == 1004) {
                    inventoryWithoutItems = true;
                } else if (this.documentType == 1024) {
                    inventoryWithoutItems = true;
                    String nextDocNr = nextReceiptDocumentNumber();
                    this.document.c(nextDocNr);
                    paymentData.put("DocumentType", Integer.valueOf(1008));
                    paymentData.put("DocNumber", nextDocNr);
                }
                DataStruct saleForSplit = DataConverter.toStruct(buildDocumentData(inventoryWithoutItems));
                // For type 1004 the id, external id and number are removed from the map before
                // saving.
                if (this.documentType == 1004) {
                    saleForSplit.n("DocId");
                    saleForSplit.n("ExternalId");
                    saleForSplit.n("DocNumber");
                }
                Iterator fieldIterator = paymentData.a();
                while (fieldIterator.hasNext()) {
                    saleForSplit.a((DataEntry) fieldIterator.next());
                }
                if (this.documentType == 1015) {
                    saleForSplit.put("ZapisWZIRecepturyWJednejTransakcji", Boolean.valueOf(true));
                    ArrayList<RecordUpdate> recipeUpdates = getRecipeUpdates(true);
                    savedRecord = this.documentDao.a(saleForSplit, recipeUpdates);
                } else {
                    savedRecord = this.documentDao.a(saleForSplit);
                }
            }
            // A null record (nothing saved in the server path) leaves the number and id as they
            // were. Otherwise the store's number and id replace them, and lot or type 33/35 lines
            // take back their item ids.
            if (savedRecord != null) {
                this.document.c(savedRecord.getString("DocNumber"));
                this.document.a(savedRecord.getScope("DocId"));
                applySavedItemIds(savedRecord);
            }
            // For 1024, each connected document of Type 1 in the saved record is fetched again.
            // Its number and id become this document's, so with several such entries the last one
            // wins.
            if (this.documentType == 1024) {
                if (savedRecord != null && savedRecord.hasField("ConnectedDocumentTable") && savedRecord.getList("ConnectedDocumentTable") != null) {
                    DataList connected = savedRecord.getList("ConnectedDocumentTable");
                    for (int i = 0; i < connected.size(); i++) {
                        DataRecord doc = (DataRecord) connected.get(i);
                        if (doc.getInteger("Type").intValue() != 1) {
                            continue;
                        }
                        DataRecord wzDoc = ((DocumentDao) AppFlags.aG()).a(doc.getScope("DocId"), (ProgressMonitor) null);
                        this.document.c(wzDoc.getString("DocNumber"));
                        this.document.a(wzDoc.getScope("DocId"));
                    }
                }
            } else if (this.documentType == 1013) {
                for (int i = 0; i < this.document.r(); i++) {
                    DeliveryItem item = this.document.j(i);
                    if (item.T() == ItemKind.TARGET_PRODUCT && item.U() == ItemKind.RETAIL_PRICE_CHANGE) {
                        ConfigScope productId = item.j().a();
                        AppFlags.aG().F().a(productId, true);
                        AppFlags.bf().a(Level.INFO, "Zapis dokumentu Przesunięcia Towarów Przecenionych:" + getDocumentNumber() + " - aktywacja towaru: productId = [" + productId + "]");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a DocumentException raised inside, is wrapped. isNew and
            // saved keep their old values, so a failed save can be retried or cancelled.
            throw new DocumentException(e);
        }
        // Views are refreshed for every type except 1003 and 1012.
        if (getDocumentType() != 1003 && getDocumentType() != 1012) {
            refreshViews();
        }
        this.isNew = false;
        this.saved = true;
    }

    // weighted average purchase price of the item's lots
    private Amount computeAveragePurchasePrice(DeliveryItem item) throws Exception {
        // The product's own purchase price is the fallback for every early return below: lots off,
        // no components, a closed period, a missing quantity or price, or a zero total quantity.
        Amount purchasePrice = item.j().c();
        if (!isLotsEnabled()) {
            return purchasePrice;
        }
        if (item.Z() == null || item.Z().length == 0) {
            return purchasePrice;
        }
        if (item.j().o().h() == PeriodStatus.PERIOD_CLOSED) {
            return purchasePrice;
        }
        ComponentItem[] components = item.Z();
        Amount usedQuantity = Amounts.ZERO;
        Amount totalCost = Amounts.ZERO;
        // A single component with a null quantity or price makes the whole average fall back, not
        // just that component.
        for (int i = 0; i < components.length; i++) {
            Amount availableQuantity = components[i].n();
            Amount componentPurchasePrice = components[i].m();
            if (availableQuantity == null || componentPurchasePrice == null) {
                return purchasePrice;
            }
            usedQuantity = usedQuantity.add(availableQuantity);
            totalCost = totalCost.add(availableQuantity.multiply(componentPurchasePrice));
        }
        if (usedQuantity.isZero()) {
            return purchasePrice;
        }
        // The result is a weighted average: the sum of quantity times price, divided by the total
        // quantity to two places. For example, 2 at 10.00 and 3 at 15.00 give (20.00 + 45.00) / 5
        // = 13.00.
        return totalCost.divide(usedQuantity, 2);
    }

    /**
     * Builds one entry of the typed description list: Type holds the number and Desc the text.
     * persist adds these to the sync array.
     */
    protected DataStruct createDescription(int type, String description) {
        DataStruct syncParams = new DataStruct();
        syncParams.put("Type", Integer.valueOf(type));
        syncParams.put("Desc", description);
        return syncParams;
    }

    protected void checkNotModified() throws DocumentException {
        // Only a document with a source id and a load stamp can fail here; see
        // isModifiedSinceLoad.
        if (isModifiedSinceLoad(this.sourceDocumentId)) {
            throw new DocumentException(MessagesBundle.getInstance().getString("TDeliveryDocumentEditor.Nie_mozna_zapisac_dokumentu_poniewaz_zostal_on_w_miedzyczasie_zmodyfikowany"));
        }
    }

    protected void checkDemoLimit() throws DocumentException {
        // A limit of zero or less means no limit. With a limit of 50, a save is refused once the
        // store already holds 50 documents.
        int allowedDocuments = AppFlags.bb();
        if (allowedDocuments > 0) {
            try {
                if (this.documentDao.getDocumentCount() >= allowedDocuments) {
                    throw new DemoLimitException(MessagesBundle.getInstance().getString("TDeliveryDocumentEditor.Przekroczony_limit_ilosci_zapisanych_dokumentow_dla_wersji_DEMO"));
                }
            } catch (DemoLimitException dle) {
                throw dle;
            } catch (Exception e) {
                throw new DocumentException(e);
            }
        }
    }

    /** The name the document factory checks an editor by: the checks a save makes before it writes. */
    void validate() throws DocumentException { checkNotModified(); checkDemoLimit(); }

    protected void applySavedItemIds(DataRecord savedRecord) throws Exception {
        // Item ids are taken back only with lots on or for model types 33 and 35, the same
        // condition hasSourceLink reports.
        if (!isLotsEnabled() && this.document.e().intValue() != 33 && this.document.e().intValue() != 35) {
            return;
        }
        DataList docItems = savedRecord.getList("DocItems");
        int docItemIndex = 0;
        // A separate counter advances only on S() lines. S() lines therefore pair with DocItems in
        // order, and skipped lines take no record.
        for (int i = 0; i < this.document.r(); i++) {
            if (this.document.j(i).S()) {
                DataRecord itemRecord = (DataRecord) docItems.get(docItemIndex);
                if (itemRecord.hasField("SavedReceiptItemId")) {
                    ConfigScope savedReceiptItemId = itemRecord.getScope("SavedReceiptItemId");
                    this.document.j(i).a(savedReceiptItemId);
                }
                docItemIndex++;
            }
        }
    }

    private void applyProductMapping(DocumentMapping mapping) throws Exception {
        // Does nothing with lots off, so the document id below is then not changed either.
        if (!isLotsEnabled()) {
            return;
        }
        for (int i = 0; i < this.document.r(); i++) {
            if (this.document.j(i).S()) {
                // Lines whose product has no entry in the mapping keep their product id.
                ConfigScope mPId = mapping.a(this.document.j(i).Q());
                if (mPId != null) {
                    this.document.j(i).a(mPId);
                }
            }
        }
        // The document takes sourceDocumentId, which persist has already replaced with the id
        // returned by the sync.
        this.document.a(this.sourceDocumentId);
    }

    private boolean isPriceResetType(int type) {
        // True only for types 1004 and 1008.
        if (type != 1004 && type != 1008) {
            return false;
        }
        return true;
    }

    private boolean isChangedFromSource() throws Exception {
        // A different line count is a change straight away.
        if (this.document.s() != this.sourceDocument.C()) {
            return true;
        }
        for (int i = 0; i < this.document.r(); i++) {
            // Line i is compared only with source line i. A change is reported when the product
            // key equals the source's product (ignoring case) but the quantities differ. Lines
            // that hold a different product at the same index do not count as a change here.
            if (this.document.u(i).a().c().equalsIgnoreCase(this.sourceDocument.a(i).o()) && this.document.v(i).b(this.sourceDocument.a(i).d()) != 0) {
                return true;
            }
        }
        return false;
    }

    protected String nextReceiptDocumentNumber() {
        // If the store lookup fails, last stays 0 and the symbol empty, so the number is built
        // from 1 with an empty symbol.
        int last = 0;
        String symbol = "";
        try {
            last = this.documentDao.a(1008, Clock.now());
            symbol = this.documentDao.a(1008);
        } catch (Exception exc) {
        }
        // The next number is one past the last number the store reports for type 1008 on the
        // current date, for example 41 gives 42.
        last++;
        NumberContext nc;
        (nc = NumberFormatter.a()).a(last);
        nc.a(Clock.now());
        nc.a(Integer.valueOf(AppFlags.aG().Y()));
        nc.d(this.shopInfo.getShopNumber());
        nc.c(0);
        nc.b(getCustomerDocumentNumber());
        nc.b(last);
        // The number is formatted from the 1008 symbol and the context: the running number, the
        // current time, the value from AppFlags.aG().Y(), the shop number and the customer
        // document number.
        return NumberFormatter.a(symbol, nc);
    }

    @Override
    public void cancelChanges() {
        try {
            // Reservations are released only for an unsaved document; after persist the saved
            // document keeps them.
            if (!this.saved) {
                for (int i = 0; i < this.document.r(); i++) {
                    DeliveryItem item = this.document.j(i);
                    if (item.S()) {
                        // A null check quantity makes updateReservedQuantity pass on the line
                        // quantity in g() form. Only type 1015 lines acted on there change
                        // anything.
                        updateReservedQuantity(item, item.l(), null);
                    }
                    // Lot amounts are handed back for every line except the target lines of a 1013
                    // document.
                    if (this.documentType != 1013 || item.T() != ItemKind.TARGET_PRODUCT) {
                        ComponentItem[] components = item.Z();
                        for (int comp = 0; comp < components.length; comp++) {
                            // Each component's c() and b() values are combined through d() and
                            // handed back to the lot store for that lot.
                            Amount qty = components[comp].c().d(components[comp].b());
                            this.lotStore.a(components[comp].e(), qty);
                        }
                    }
                }
            }
        } catch (Exception e) {
            this.logger.log(Level.SEVERE, "[TDeliveryDocumentEditor::cancelChanges()] " + MessagesBundle.getInstance().getString("TDeliveryDocumentEditor.blad_podczas_odblokowywania_stanu_towaru"), e);
        }
        // Views are refreshed even when releasing failed; the failure is only logged.
        refreshViews();
    }

    /** The name the basket and the price list call the lines by. */
    BasketLines getLines() {
        return getBasketLines();
    }

    /** The names the stored sales document (SalesDocument) calls the editor by. */
    void addPaymentEntry(ConfigScope documentId, int type, String docNumber) {
        // Same as addConnectedDocument, under the name the stored sales document calls.
        addConnectedDocument(documentId, type, docNumber);
    }

    protected String nextDocumentNumber() {
        return nextReceiptDocumentNumber();
    }

    protected DataRecord createDescriptionItem(int type, String description) {
        return createDescription(type, description);
    }

    protected String findDescription(int type) {
        return getTypedDescription(type);
    }

    protected void refreshViews() {
        // All four services are notified in this order; printer must be set, or this throws
        // NullPointerException.
        this.refreshService.i();
        this.counterService.a();
        this.clearService.a();
        this.printer.d();
    }

    @Override
    public DateFormatter getDeliveryDate() {
        return this.document.p();
    }

    @Override
    public String getDocumentNumber() {
        return this.document.d();
    }

    public void setDocumentNumber(String number) {
        this.document.c(number);
    }

    public void setMarked(boolean marked) {
        this.document.a(marked);
    }

    @Override
    public String getExternalDocumentNumber() {
        return this.document.l();
    }

    @Override
    public String getExternalId() {
        return this.document.m();
    }

    @Override
    public ConfigScope getDocumentId() {
        return this.document.a();
    }

    @Override
    public String getDisplayText() {
        return TextFormatter.a(this.document.g());
    }

    @Override
    public DateFormatter getIssueDate() {
        return this.document.q();
    }

    @Override
    public void setDeliveryDate(DateFormatter date) throws DocumentException {
        // The model takes the date before the handler is told. If the handler fails, the model
        // keeps the new date and the failure is rethrown as a DocumentException.
        this.document.a(date);
        try {
            if (this.documentHandler != null) {
                this.documentHandler.a(date);
            }
            return;
        } catch (Exception e) {
            throw new DocumentException(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void setIssueDate(DateFormatter date) {
        this.document.b(date);
    }

    @Override
    public void setDescription(String text) {
        this.document.i(text);
    }

    @Override
    public void setTypedDescription(int type, String text) {
        this.document.a(type, text);
    }

    @Override
    @Deprecated
    public DataList getDescriptions() {
        return this.document.aj();
    }

    @Override
    public DataList getPaymentList() {
        return this.document.o();
    }

    @Override
    public String getDescription() {
        return this.document.ak();
    }

    @Override
    public String getAdditionalDescription() {
        return this.document.aa();
    }

    @Override
    public String getShortDescription() {
        return this.document.Z();
    }

    @Override
    public int getPosNumber() {
        return this.document.n();
    }

    @Override
    public BasketLines getBasketLines() {
        // Built once with this editor and reused; resetDocument does not replace it.
        if (this.basketLines == null) {
            this.basketLines = new BasketLineAccessor(this);
        }
        return this.basketLines;
    }

    @Override
    public DocumentView getDocumentView() {
        if (this.documentView == null) {
            // Built from the current model on first use and cached. resetDocument sets it to null,
            // so it is rebuilt for the new model.
            this.documentView = new EditorDocumentView(this.document, PrinterUtils.a(this.printer), this.customerSource, this.taxPayerSource, this.logger, this.documentHandler);
        }
        return this.documentView;
    }

    @Override
    public DocumentView getSimpleDocumentView() {
        if (this.simpleDocumentView == null) {
            // Cached the same way as the full view, but built without the document handler.
            this.simpleDocumentView = new EditorSimpleDocumentView(this.document, PrinterUtils.a(this.printer), this.customerSource, this.taxPayerSource, this.logger);
        }
        return this.simpleDocumentView;
    }

    public VatLine[] getSortedVatLines() {
        AmountCollector vatLines = this.document.y();
        // The array is sized from the VAT collector's count, and a line that throws
        // VatLineException leaves its slot null.
        VatLine[] retLines = new VatLine[vatLines.c()];
        for (int i = 0; i < vatLines.c(); i++) {
            try {
                retLines[i] = vatLines.a(i);
            } catch (VatLineException vatLineException) {
            }
        }
        // Lines are ordered by ItemComparator built on this editor.
        Arrays.sort(retLines, new ItemComparator(this));
        return retLines;
    }

    @Override
    public Amount getTotalPurchaseBrutto() {
        return this.document.B();
    }

    @Override
    public Amount getTotalPurchaseNetto() {
        return this.document.C();
    }

    @Override
    public Amount getTotalRetailBrutto() {
        return this.document.J();
    }

    @Override
    public Amount getTotalRetailNetto() {
        return this.document.M();
    }

    @Override
    public Amount getTotalRetailVat() {
        return this.document.S();
    }

    @Override
    public Amount getTotalOldRetailBrutto() {
        return this.document.O();
    }

    @Override
    public Amount getTotalOldRetailNetto() {
        return this.document.P();
    }

    @Override
    public Amount getTotalPurchaseVat() {
        return this.document.U();
    }

    @Override
    public Amount getTotalOldRetailVat() {
        return this.document.V();
    }

    @Override
    public boolean isPurchaseValueBrutto() {
        return this.document.al();
    }

    @Override
    public boolean isRetailValueBrutto() {
        return this.document.am();
    }

    @Override
    public boolean isRetailVatFromValue() {
        return this.document.an();
    }

    @Override
    public void setPriceRecalculation(boolean enabled) {
        try {
            // A failure is printed and not passed on, so the caller cannot tell whether
            // recalculation was switched.
            this.document.c(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDocumentMode(int mode) {
        try {
            this.document.W(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void print(PrintSource fiscalPrintSource, ProgressMonitor progressMonitor) throws PrintException {
        PrintService pservice = AppFlags.aq();
        // The print data uses the fiscal source's own k() flag; the other overload takes the shop
        // and that flag from its caller.
        DocumentPrintData printData = new DocumentPrintData(this.document, this.printContext, this.shopInfo, fiscalPrintSource.d(), this.document.d(), fiscalPrintSource.k());
        pservice.a(fiscalPrintSource.m(), printData, false, progressMonitor);
    }

    @Override
    public void print(PrintSource fiscalPrintSource, ProgressMonitor progressMonitor, ShopInfo shopInfo, boolean custom) throws PrintException {
        PrintService pservice = AppFlags.aq();
        DocumentPrintData printData = new DocumentPrintData(this.document, this.printContext, shopInfo, fiscalPrintSource.d(), this.document.d(), custom);
        pservice.a(fiscalPrintSource.m(), printData, false, progressMonitor);
    }

    @Override
    public FormDataSource createPrintData(PrintSource fiscalPrintSource, ShopInfo shopInfo, boolean forParser) {
        return new DocumentPrintData(this.document, this.printContext, shopInfo, fiscalPrintSource.d(), this.document.d(), forParser);
    }

    // recipe issue (1015): passes the quantity change of a recipe item to the document store
    void updateReservedQuantity(DeliveryItem item, Amount qty, Amount quantityToCheck) throws Exception {
        // Only type 1015 passes quantities to the store, and only for lines whose k() holds; for
        // every other type this does nothing.
        if (this.documentType == 1015) {
            if (!item.k()) {
                return;
            }
            Amount sellLimit = Amounts.ZERO;
            // With no check quantity, qty is passed on in its g() form. Otherwise the check
            // quantity is combined with qty through d() before it is passed on.
            if (quantityToCheck == null) {
                quantityToCheck = qty.g();
            } else {
                quantityToCheck = quantityToCheck.d(qty);
            }
            this.documentDao.a(item.j().a(), quantityToCheck);
        }
    }

    @Override
    public boolean hasZeroQuantityItems() throws Exception {
        for (int i = 0; i < this.document.r(); i++) {
            // Only S() lines count, and a line counts when its quantity compares equal to zero.
            if (this.document.j(i).S() && this.document.j(i).l().b(Amounts.ZERO) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasValuesOverLimit() throws Exception {
        for (int i = 0; i < this.document.r(); i++) {
            DeliveryItem item = this.document.j(i);
            // An S() line counts when any one of its F(), E(), i() or I() values is above
            // ValueLimits.MAXIMUM.
            if (item.S() && (item.F().b(ValueLimits.MAXIMUM) > 0 || item.E().b(ValueLimits.MAXIMUM) > 0 || item.i().b(ValueLimits.MAXIMUM) > 0 || item.I().b(ValueLimits.MAXIMUM) > 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasZeroPrices(boolean retail) throws Exception {
        // For purchase prices, D(i) is checked, the value buildDocumentData writes as
        // PurchasePriceNetto. For retail prices, t(i) is checked, written as RetailPriceNetto.
        if (!retail) {
            for (int i = 0; i < getBasketLines().a(); i++) {
                if (this.document.j(i).S() && getBasketLines().D(i).b(Amounts.ZERO) == 0) {
                    return true;
                }
            }
            return false;
        }
        for (int i = 0; i < getBasketLines().a(); i++) {
            if (this.document.j(i).S() && getBasketLines().t(i).b(Amounts.ZERO) == 0) {
                return true;
            }
        }
        return false;
    }

    protected DeliveryDocumentEditor(ConfigScope warehouseId, ProductLookup productLookup, RefreshService refreshService, PriceService priceService, TaxService taxService, ActivityLogger logger, CounterService counterService, RateService rateService, VatService vatService, ClearService clearService, PrinterHolder printers, boolean allowNegative, DocumentDao documentDao, Printer printer, CustomerSource customerSource, TaxPayerSource taxPayerSource, FiscalSource fiscalSource, PaymentPolicy paymentPolicy, boolean purchaseValueBrutto, boolean retailValueBrutto, boolean keepItemPrices, int documentType, ShopInfo shopInfo, DocumentOptions documentSettings, String[] params, boolean withDocumentHandler, DocSettings docSettings, boolean lotsEnabled, boolean numberAssignedLocally, EditableDocument baseDocument, boolean zeroReturnPriceAllowed) {
        // A handler is created only on request. Without one, setDeliveryDate skips the handler
        // call and applyDocumentHandler returns false.
        if (withDocumentHandler) {
            this.documentHandler = new EditorDocumentHandler(this, documentDao);
        } else {
            this.documentHandler = null;
        }
        this.printContext = new PrintContext();
        this.lotsEnabled = lotsEnabled;
        this.lotStore = ServiceLocator.a().W();
        this.isNew = true;
        this.warehouseId = warehouseId;
        this.documentType = documentType;
        this.shopInfo = shopInfo;
        this.params = params;
        this.docSettings = docSettings;
        this.paymentPolicy = paymentPolicy;
        // The serial-number check setting is read from application settings and handed to the
        // model.
        boolean checkSNInDicumentItemOnSaveData = AppFlags.aG().V().i();
        int priceMode = 0;
        // Price mode 1 is used only for type 1010 when the payment policy's a() holds and its b()
        // is PurchaseStandardPrice or PurchaseWarehousePrice; every other case uses 0.
        if (this.documentType == 1010 && this.paymentPolicy != null && paymentPolicy.a()) {
            switch (paymentPolicy.b()) {
                case PurchaseStandardPrice:
                case PurchaseWarehousePrice:
                    priceMode = 1;
                    break;
                default:
                    break;
            }
        }
        boolean allowMixVatCurrencies = false;
        if (this.paymentPolicy != null) {
            allowMixVatCurrencies = this.paymentPolicy.e();
        }
        // The model must exist before the listener, numbering and merge below, all of which write
        // to it.
        this.document = new DeliveryDocument(purchaseValueBrutto, retailValueBrutto, allowMixVatCurrencies, priceMode, fiscalSource, documentType, checkSNInDicumentItemOnSaveData);
        this.documentSnapshot = this.document.Y();
        this.productLookup = productLookup;
        this.refreshService = refreshService;
        this.priceService = priceService;
        this.taxService = taxService;
        this.logger = logger;
        this.counterService = counterService;
        this.rateService = rateService;
        this.clearService = clearService;
        this.printers = printers;
        this.documentDao = documentDao;
        this.vatService = vatService;
        this.allowNegative = allowNegative;
        this.printer = printer;
        this.customerSource = customerSource;
        this.taxPayerSource = taxPayerSource;
        this.numberAssignedLocally = numberAssignedLocally;
        // The listener is registered with this editor on the new model; resetDocument registers a
        // new one on the model it installs.
        this.document.a(new BasketLineListener(this));
        // Only local numbering assigns a number here. A failed lookup gives number 1 with an empty
        // symbol, the same fallback as nextReceiptDocumentNumber.
        if (numberAssignedLocally) {
            int last = 0;
            String symbol = "";
            try {
                last = documentDao.a(documentType, Clock.now());
                symbol = documentDao.a(documentType);
            } catch (Exception exc) {
            }
            last++;
            NumberContext nc;
            (nc = NumberFormatter.a()).a(last);
            nc.a(Clock.now());
            nc.a(Integer.valueOf(AppFlags.aG().Y()));
            nc.d(shopInfo.getShopNumber());
            nc.c(0);
            nc.b(getCustomerDocumentNumber());
            nc.b(last);
            String docNr = NumberFormatter.a(symbol, nc);
            this.document.c(docNr);
        }
        this.documentOptions = documentSettings;
        // Stock checking comes from the Sale/CheckStock setting, false when it is unset.
        this.stockCheckEnabled = AppFlags.getConfig().getBoolean("Sale", "CheckStock", false);
        this.keepItemPrices = keepItemPrices;
        this.lotNumberSearchMode = AppFlags.aG().V().g();
        // The merge runs last among the steps that need productLookup and priceService, which are
        // both assigned above; a null base document adds nothing.
        mergeItemsFrom(baseDocument);
        this.splitMode = AppFlags.ae().K();
        this.zeroReturnPriceAllowed = zeroReturnPriceAllowed;
    }

    DeliveryDocumentEditor(DataRecord receiptRecord, ConfigScope warehouseId, ProductLookup productLookup, RefreshService refreshService, PriceService priceService, TaxService taxService, ActivityLogger logger, CounterService counterService, RateService rateService, VatService vatService, ClearService clearService, PrinterHolder printers, boolean allowNegative, DocumentDao documentDao, Printer printer, CustomerSource customerSource, TaxPayerSource taxPayerSource, ShopInfo shopInfo, String[] params, ProgressMonitor progressListener, DocSettings docSettings, boolean lotsEnabled) throws DocumentException {
        // A loaded document is not new, so isNew is false and persist does not treat it as one.
        this.numberAssignedLocally = AppFlags.ae().r();
        this.printContext = new PrintContext();
        this.lotsEnabled = lotsEnabled;
        this.lotStore = ServiceLocator.a().W();
        this.isNew = false;
        this.shopInfo = shopInfo;
        this.warehouseId = warehouseId;
        this.params = params;
        this.docSettings = docSettings;
        boolean purchaseValueBrutto = false;
        boolean retailValueBrutto = false;
        boolean retailVatFromValue = false;
        boolean checkSNInDicumentItemOnSaveData = AppFlags.aG().V().i();
        int priceMode = 0;
        DataList newReceiptDocItems = null;
        try {
            DataList savedDocItems = receiptRecord.getList("DocItems");
            // Pending corrections map each external position to its corrected quantity. loadItem
            // removes the positions it consumes, and the ones left become Deleted lines further
            // down.
            HashMap<String, Amount> changedPositions = new HashMap<>();
            if (receiptRecord.hasField("TempDocItems")) {
                newReceiptDocItems = receiptRecord.getList("TempDocItems");
            }
            if (newReceiptDocItems != null) {
                for (int i = 0; i < newReceiptDocItems.size(); i++) {
                    DataRecord doc = (DataRecord) newReceiptDocItems.get(i);
                    changedPositions.put(doc.getString("externalpossition"), Amounts.of(doc.getDecimal("CorrectedDeliveryQuantity")));
                }
            }
            int docType = receiptRecord.getInteger("DocumentType");
            // Value flags and the price mode are taken from the first saved line only; a document
            // with no lines keeps them false and zero.
            if (savedDocItems.size() > 0) {
                DataRecord doc = (DataRecord) savedDocItems.get(0);
                purchaseValueBrutto = doc.getBoolean("IsSourcePurchaseValueBrutto");
                retailValueBrutto = doc.getBoolean("IsSourceRetailValueBrutto");
                if (doc.hasField("ispriceretailpurchase")) {
                    priceMode = doc.getInteger("ispriceretailpurchase");
                }
                if (doc.hasField("issourceretailvatfromvalue") && doc.getBoolean("issourceretailvatfromvalue")) {
                    retailVatFromValue = true;
                }
                // For type 1002, any line with calcType 1 is enough to compute retail VAT from
                // values.
                if (docType == 1002) {
                    for (int i = 0; i < savedDocItems.size(); i++) {
                        DataRecord itemRecord = (DataRecord) savedDocItems.get(i);
                        if (itemRecord.hasValue("calcType") && itemRecord.getInteger("calcType").intValue() == 1) {
                            retailVatFromValue = true;
                            break;
                        }
                    }
                }
            }
            this.documentType = docType;
            // These types always compute retail VAT from values, whatever the lines say.
            if (docType == 1003 || docType == 33 || docType == 35 || docType == 31) {
                retailVatFromValue = true;
            }
            ConfigScope operatorId = receiptRecord.hasField("OperatorId") ? receiptRecord.getScope("OperatorId") : null;
            ConfigScope shiftId = receiptRecord.hasField("ShiftId") ? receiptRecord.getScope("ShiftId") : null;
            // Types 1006 and 1003 fall back to the current operator and shift when the record has
            // none.
            if (docType == 1006 || docType == 1003) {
                if (operatorId == null) {
                    operatorId = AppFlags.bd().d().b();
                }
                if (shiftId == null) {
                    shiftId = AppFlags.getSession().getShiftId();
                }
            } else if (docType == 1 || docType == 17 || docType == 18 || docType == 14 || docType == 13 || docType == 15) {
                DataArray itemsNew = new DataArray(DataType.STRUCT);
                for (int item = 0; item < savedDocItems.size(); item++) {
                    DataRecord itemRecord = (DataRecord) savedDocItems.get(item);
                    if (!itemRecord.hasField("IsStorno") || !itemRecord.getBoolean("IsStorno")) {
                        itemsNew.add(itemRecord);
                    }
                }
                savedDocItems = itemsNew;
            }
            // Only type 1010 keeps the price mode read from the lines; all others use 0.
            if (docType != 1010) {
                priceMode = 0;
            }
            String operatorName = receiptRecord.hasField("OperatorName") ? receiptRecord.getString("OperatorName") : "";
            this.document = new DeliveryDocument(purchaseValueBrutto, retailValueBrutto, retailVatFromValue, priceMode, operatorId, operatorName, shiftId, docType, checkSNInDicumentItemOnSaveData);
            // Switched off here and back on with f(true) after all lines, links and totals are
            // loaded.
            this.document.f(false);
            if (receiptRecord.hasValue("GroupsGTU")) {
                this.document.k(receiptRecord.getString("GroupsGTU"));
            }
            this.documentSnapshot = this.document.Y();
            if (receiptRecord.hasField("ReceiptPayments")) {
                this.document.a(receiptRecord.getList("ReceiptPayments"));
            }
            if (receiptRecord.hasField("IsExternal")) {
                this.document.h(receiptRecord.getBoolean("IsExternal").booleanValue());
            }
            this.productLookup = productLookup;
            this.refreshService = refreshService;
            this.priceService = priceService;
            this.taxService = taxService;
            this.logger = logger;
            this.counterService = counterService;
            this.rateService = rateService;
            this.clearService = clearService;
            this.printers = printers;
            this.documentDao = documentDao;
            this.vatService = vatService;
            if (receiptRecord.hasField("PriceLevel") && receiptRecord.getInteger("PriceLevel") != null) {
                this.document.a(receiptRecord.getInteger("PriceLEvel"));
            }
            this.allowNegative = allowNegative;
            this.printer = printer;
            this.customerSource = customerSource;
            this.taxPayerSource = taxPayerSource;
            this.document.a(new BasketLineListener(this));
            this.document.a(receiptRecord.getScope("DocId"));
            String docNumber = receiptRecord.getString("DocNumber");
            this.document.c(docNumber);
            if (receiptRecord.hasField("ExternalDocNumber") && receiptRecord.getString("ExternalDocNumber") != null) {
                this.document.d(receiptRecord.getString("ExternalDocNumber"));
            }
            if (receiptRecord.hasField("ExternalId") && receiptRecord.getString("ExternalId") != null) {
                this.document.e(receiptRecord.getString("ExternalId"));
            }
            this.document.i(receiptRecord.getString("Description"));
            if (receiptRecord.hasField("OperatorId") && receiptRecord.getScope("OperatorId") != null) {
                this.document.b(receiptRecord.getScope("OperatorId"));
            }
            if (receiptRecord.hasField("PosNumber") && receiptRecord.getInteger("PosNumber") != null) {
                this.document.b(receiptRecord.getInteger("PosNumber"));
            }
            // A bad sale-type value is only logged, so the rest of the record still loads.
            try {
                if (receiptRecord.hasValue("InvoiceToReceiptSaleType") && receiptRecord.getString("InvoiceToReceiptSaleType").length() > 0) {
                    this.document.b(Integer.valueOf(receiptRecord.getString("InvoiceToReceiptSaleType")).intValue());
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                AppFlags.bf().a(Level.WARNING, exc.getMessage());
            }
            try {
                if (receiptRecord.hasValue("OrderFromCustomerOnlinePaid")) {
                    this.document.a(receiptRecord.getString("OrderFromCustomerOnlinePaid"));
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                AppFlags.bf().a(Level.WARNING, exc.getMessage());
            }
            int extType = 0;
            if (receiptRecord.hasField("ExtType") && receiptRecord.getInteger("ExtType") != null) {
                extType = receiptRecord.getInteger("ExtType");
            }
            this.document.a(extType);
            // Descriptions are sorted by type. Types 3 to 7 become the attached data of type 31
            // documents, 59 to 74 and 95 to 96 the customer print data, and 75 to 90 and 97 to 98
            // the tax payer print data.
            HashMap<Integer, String> hAK = new HashMap<>();
            HashMap<Integer, String> hBK = new HashMap<>();
            HashMap<Integer, String> hCK = new HashMap<>();
            if (receiptRecord.hasField("Descriptions")) {
                DataList infoList = receiptRecord.getList("Descriptions");
                for (int i = 0; i < infoList.size(); i++) {
                    DataRecord info = (DataRecord) infoList.get(i);
                    Integer infoType = info.getInteger("Type");
                    // The listed types are copied to the model as they are; any type not listed is
                    // ignored.
                    switch (infoType.intValue()) {
                        case 0:
                        case 15:
                        case 28:
                        case 29:
                        case 30:
                        case 126:
                        case 137:
                        case 139:
                            this.document.a(infoType.intValue(), info.getString("Description"));
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            hAK.put(infoType, info.getString("Description"));
                            break;
                        // Type 52 is kept only for document types 1009 and 1003.
                        case 52:
                            if (docType == 1009 || docType == 1003) {
                                this.document.a(infoType.intValue(), info.getString("Description"));
                            }
                            break;
                        case 59:
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                        case 72:
                        case 73:
                        case 74:
                        case 95:
                        case 96:
                            hBK.put(infoType, info.getString("Description"));
                            break;
                        case 75:
                        case 76:
                        case 77:
                        case 78:
                        case 79:
                        case 80:
                        case 81:
                        case 82:
                        case 83:
                        case 84:
                        case 85:
                        case 86:
                        case 87:
                        case 88:
                        case 89:
                        case 90:
                        case 97:
                        case 98:
                            hCK.put(infoType, info.getString("Description"));
                            break;
                        case 92:
                            this.document.a(new CardPayment(info.getString("Description")));
                            break;
                        case 93:
                            // A non-numeric value makes Integer.valueOf throw, and the outer catch
                            // turns that into a DocumentException, so the load fails.
                            this.document.as(Integer.valueOf(info.getString("Description")).intValue());
                            break;
                        // Types 101 to 110 fill the ten text fields that buildDocumentData writes
                        // back as Text1 to Text10.
                        case 101:
                            this.document.aK().a(info.getString("Description"));
                            break;
                        case 102:
                            this.document.aK().b(info.getString("Description"));
                            break;
                        case 103:
                            this.document.aK().c(info.getString("Description"));
                            break;
                        case 104:
                            this.document.aK().d(info.getString("Description"));
                            break;
                        case 105:
                            this.document.aK().e(info.getString("Description"));
                            break;
                        case 106:
                            this.document.aK().f(info.getString("Description"));
                            break;
                        case 107:
                            this.document.aK().g(info.getString("Description"));
                            break;
                        case 108:
                            this.document.aK().h(info.getString("Description"));
                            break;
                        case 109:
                            this.document.aK().i(info.getString("Description"));
                            break;
                        case 110:
                            this.document.aK().j(info.getString("Description"));
                            break;
                        // Type 157 is stored as a typed description only for 33 and 31, but its
                        // text goes to a(String) for every type.
                        case 157:
                            if (docType == 33 || docType == 31) {
                                this.document.a(infoType.intValue(), info.getString("Description"));
                            }
                            this.document.a(info.getString("Description"));
                            break;
                        default:
                            break;
                    }
                }
            }
            // Description 15 marks the document; createFromOrder and createFromDocument read it
            // back as notChangeStockOnSync.
            if (receiptRecord.hasValue("RezerwacjaStanuMag") && receiptRecord.getInteger("RezerwacjaStanuMag").intValue() == 1) {
                this.document.a(15, "NotChangeStockOnPcmSynchronization");
            }
            // A type 31 document always gets attached data; it is empty when no description of
            // types 3 to 7 was found.
            if (docType == 31) {
                AttachedMeta pai;
                if (hAK.size() > 0) {
                    pai = new AttachedMeta(hAK);
                } else {
                    pai = new AttachedMeta();
                }
                this.document.a(pai);
            }
            if (receiptRecord.hasField("CustomerId") && receiptRecord.getScope("CustomerId") != null) {
                this.document.a(customerSource.d(receiptRecord.getScope("CustomerId")));
            }
            // Customer print data is built from the customer set just above and the collected
            // types 59 to 74, 95 and 96.
            this.document.a(PrinterUtils.a(this.document.ad(), hBK));
            boolean taxPayerBuyer = false;
            if (receiptRecord.hasField("TaxPayerId") && receiptRecord.getScope("TaxPayerId") != null) {
                // A tax payer with the same id as the customer is the customer object itself, and
                // its print data then uses the customer's description set.
                if (receiptRecord.getScope("TaxPayerId").compareTo(receiptRecord.getScope("CustomerId")) == 0) {
                    taxPayerBuyer = true;
                    this.document.b(this.document.ad());
                } else {
                    this.document.b(customerSource.d(receiptRecord.getScope("TaxPayerId")));
                }
            }
            this.document.b(PrinterUtils.a(this.document.af(), taxPayerBuyer ? hBK : hCK));
            if (receiptRecord.hasField("UpdatedByPcm")) {
                this.document.c(receiptRecord.getInteger("UpdatedByPcm").intValue());
            }
            Date deliveryDate = receiptRecord.getDate("DeliveryDateTime");
            Date issueDate = receiptRecord.getDate("IssueDateTime");
            if (deliveryDate != null) {
                this.document.a(Clock.of(deliveryDate));
            }
            if (issueDate != null) {
                this.document.b(Clock.of(issueDate));
            }
            // For the listed types a stored creation time replaces the delivery date set just
            // above.
            if ((docType == 1 || docType == 8 || docType == 1020 || docType == 1021 || docType == 1015 || docType == 9 || docType == 12) && receiptRecord.hasField("CreationDateTime") && receiptRecord.getDate("CreationDateTime") != null) {
                this.document.a(Clock.of(receiptRecord.getDate("CreationDateTime")));
            }
            // products are fetched in batches of STEP items
            int STEP = 50;
            ArrayList<ProductQuantity> ids = new ArrayList<>();
            for (int i = 0; i < savedDocItems.size(); i++) {
                // Progress is reported every tenth line, starting with the first.
                if (progressListener != null && i % 10 == 0) {
                    progressListener.setStatus(MessagesBundle.getInstance().getString("TDeliveryDocumentEditor.wczytano") + i + MessagesBundle.getInstance().getString("TDeliveryDocumentEditor.pozycji"));
                    progressListener.setProgress(ProgressKind.COUNT, i);
                }
                DataRecord itemRecord = (DataRecord) savedDocItems.get(i);
                ids.add(new ProductQuantity(this, itemRecord.getScope("ProductId"), Integer.valueOf(i)));
                // A batch is flushed when the index is a positive multiple of STEP or the line is
                // the last one. A single-line document is flushed at index 0.
                if (i % STEP == 0 && i > 0 || i + 1 == savedDocItems.size()) {
                    ArrayList<ConfigScope> gpIds = new ArrayList<>();
                    for (ProductQuantity productQuantity : ids) {
                        gpIds.add(productQuantity.a());
                    }
                    DataRecord[] pRecords = productLookup.b((ConfigScope[]) gpIds.toArray(new ConfigScope[gpIds.size()]));
                    ArrayList<DataRecord> pRecords2 = new ArrayList<>(Arrays.asList(pRecords));
                    // When the lookup returns fewer records than ids, for example one record for a
                    // product used on two lines, matched records are kept so several lines can
                    // share them.
                    boolean mappingOK = true;
                    if (pRecords2.size() != gpIds.size()) {
                        mappingOK = false;
                    }
                    // Each id is matched to a record by a linear search on ProductId; an id with
                    // no record is logged and its line is skipped.
                    for (ProductQuantity productQuantity : ids) {
                        int j = -1;
                        for (int idx = 0; idx < pRecords2.size(); idx++) {
                            if (productQuantity.a().a(pRecords2.get(idx).getScope("ProductId")) == 0) {
                                j = idx;
                                break;
                            }
                        }
                        if (j >= 0) {
                            DeliveryItem item;
                            // Type 31 takes its new line from x() and every other type from w().
                            if (docType == 31) {
                                item = this.document.x();
                            } else {
                                item = this.document.w();
                            }
                            if (docType == 1015) {
                                item.a(1015);
                            }
                            DeliveryProduct product = new DeliveryProduct(pRecords2.get(j), priceService);
                            loadItem(newReceiptDocItems, changedPositions, docType, (DataRecord) savedDocItems.a(productQuantity.b().intValue()), item, product, receiptRecord.getScope("DocId"));
                            // With a full result, a used record is removed, so repeated product
                            // ids in one batch each take their own record.
                            if (mappingOK) {
                                pRecords2.remove(j);
                            }
                        } else {
                            this.logger.log(Level.INFO, "Nie wczytano wszystkich pozycji dokumentu, problem dla dokumentu nr = " + this.document.d() + " [PosId = " + AppContext.a().b(this.document.a())[0] + " ReceiptId = " + AppContext.a().b(this.document.a())[1] + "]. Nie znaleziono produtktu: ProductId = " + productQuantity.a());
                        }
                    }
                    ids = new ArrayList<>();
                }
            }
            // Pending entries whose position no saved line consumed are added as extra lines in
            // state Deleted; type 1006 skips this.
            if (newReceiptDocItems != null && docType != 1006) {
                for (int i = 0; i < newReceiptDocItems.size(); i++) {
                    DataRecord search = (DataRecord) newReceiptDocItems.get(i);
                    ConfigScope productID = search.getScope("ProductId");
                    if (changedPositions.containsKey(search.getString("externalpossition"))) {
                        DeliveryItem newitem = this.document.w();
                        newitem.a(new DeliveryProduct(productLookup.g(productID), priceService));
                        DocumentVatRate vr = VatRateFactory.a();
                        if (search.getInteger("VatRateTaxFree").intValue() == 1) {
                            vr.a(Amounts.ZERO);
                            vr.a(true);
                        } else {
                            vr.a(Amounts.of(search.getDecimal("VatRateValue")));
                            vr.a(false);
                        }
                        newitem.a(vr);
                        newitem.t(Amounts.of(search.getDecimal("OriginalDeliveryQuantity")));
                        newitem.m(Amounts.of(search.getDecimal("CorrectedDeliveryQuantity")));
                        newitem.p(Amounts.of(search.getDecimal("originaldeliveryquantity")));
                        newitem.o(Amounts.of(search.getDecimal("correcteddeliveryquantity")));
                        if (search.getInteger("CalcType").intValue() == 0) {
                            newitem.c(0);
                            newitem.a(Amounts.of(search.getDecimal("RetailPriceBrutto")));
                            newitem.b(Amounts.of(search.getDecimal("RetailPriceNetto")));
                            newitem.u(Amounts.of(search.getDecimal("PurchasePriceBrutto")));
                            newitem.x(Amounts.of(search.getDecimal("PurchasePriceNetto")));
                            if (search.hasField("PercentDiscount") && search.getDecimal("PercentDiscount").signum() == 1) {
                                newitem.v(Amounts.of(search.getDecimal("PercentDiscount")));
                            }
                            if (search.hasField("OldRetailPriceBrutto")) {
                                newitem.c(Amounts.of(search.getDecimal("OldRetailPriceBrutto")));
                                newitem.i(Amounts.of(search.getDecimal("OldRetailPriceBrutto")));
                            }
                            if (search.hasField("OldRetailPriceNetto")) {
                                newitem.d(Amounts.of(search.getDecimal("OldRetailPriceNetto")));
                                newitem.e(Amounts.of(search.getDecimal("OldRetailPriceNetto")));
                            }
                        } else {
                            newitem.c(1);
                            newitem.j(Amounts.of(search.getDecimal("CorrectedTotalRetailBrutto")));
                            newitem.A(Amounts.of(search.getDecimal("CorrectedTotalRetailNetto")));
                            newitem.y(Amounts.of(search.getDecimal("CorrectedTotalPurchaseBrutto")));
                            newitem.z(Amounts.of(search.getDecimal("CorrectedTotalPurchaseNetto")));
                            if (search.hasField("OriginalTotalRetailBrutto")) {
                                newitem.k(Amounts.of(search.getDecimal("OriginalTotalRetailBrutto")));
                            }
                            if (search.hasField("OriginalTotalRetailNetto")) {
                                newitem.l(Amounts.of(search.getDecimal("OriginalTotalRetailNetto")));
                            }
                        }
                        if (search.getInteger("IsActive").intValue() == 1) {
                            newitem.c(true);
                        } else {
                            newitem.c(false);
                        }
                        if (search.hasField("Description") && search.getString("Description").length() > 0) {
                            newitem.c(search.getString("Description"));
                        }
                        if (search.hasField("LotNr") && search.getString("LotNr").length() > 0) {
                            newitem.d(search.getString("LotNr"));
                        }
                        if (search.hasField("ExpireDate") && search.getDate("ExpireDate") != null) {
                            newitem.a(Clock.of(search.getDate("ExpireDate")));
                        }
                        // Lines that exist only in the pending list are marked Deleted and added
                        // with a(item, true), the same call loadItem uses.
                        newitem.a(ItemState.Deleted);
                        newitem.c(search.getInteger("Ordinal"));
                        this.document.a(newitem, true);
                        changedPositions.remove(search.getString("externalpossition"));
                    }
                }
            }
            // The description is applied again after all lines are added.
            if (receiptRecord.hasField("Description") && receiptRecord.getString("Description") != null) {
                this.document.i(receiptRecord.getString("Description"));
            }
            String ConnectedDocsKey = "ConnectedDocumentTable";
            // ConnectedDocumentTable entries go to the model through a(), and DocumentTable
            // entries through b(). getConnectedDocuments and getRelatedDocuments read them back.
            if (receiptRecord.hasField(ConnectedDocsKey) && receiptRecord.getList(ConnectedDocsKey) != null) {
                DataList connectedDocuments = receiptRecord.getList(ConnectedDocsKey);
                for (int i = 0; i < connectedDocuments.size(); i++) {
                    DataRecord dlC = (DataRecord) connectedDocuments.get(i);
                    ConfigScope docId = dlC.getScope("docid");
                    int type = dlC.getInteger("type");
                    String connectedNumber = dlC.getString("DocNr");
                    this.document.a(docId, type, connectedNumber);
                }
            }
            String documentTableTable = "DocumentTable";
            if (receiptRecord.hasField(documentTableTable) && receiptRecord.getList(documentTableTable) != null) {
                DataList relatedDocuments = receiptRecord.getList(documentTableTable);
                for (int i = 0; i < relatedDocuments.size(); i++) {
                    DataRecord dlC = (DataRecord) relatedDocuments.get(i);
                    ConfigScope docId = dlC.getScope("docid");
                    int type = dlC.getInteger("type");
                    String relatedNumber = dlC.getString("DocNr");
                    this.document.b(docId, type, relatedNumber);
                }
            }
            String statusTable = "Status";
            if (receiptRecord.hasField(statusTable) && receiptRecord.getInteger(statusTable) != null) {
                this.document.Z(receiptRecord.getInteger(statusTable).intValue());
            }
            this.document.f(true);
            String createdField = "DocumentCreatedSource";
            if (receiptRecord.hasField(createdField) && receiptRecord.getInteger(createdField) != null) {
                this.document.aa(receiptRecord.getInteger(createdField).intValue());
            }
            boolean isRetail = true;
            // Stored retail totals are applied for every type except 1002 and 1001.
            if (this.document.e().intValue() == 1002 || this.document.e().intValue() == 1001) {
                isRetail = false;
            }
            if (isRetail && receiptRecord.hasField("VatRateRetailInfo")) {
                DataList vatRateInfo = receiptRecord.getList("VatRateRetailInfo");
                Amount totalR = Amounts.ZERO;
                Amount totalN = Amounts.ZERO;
                for (int i = 0; i < vatRateInfo.size(); i++) {
                    DataRecord rate = (DataRecord) vatRateInfo.get(i);
                    totalR = totalR.add(Amounts.of(rate.getDecimal("Brutto")));
                    totalN = totalN.add(Amounts.of(rate.getDecimal("Netto")));
                }
                // A zero sum leaves the totals the model computed from the lines.
                if (!totalR.isZero()) {
                    this.document.b(totalR);
                }
                if (!totalN.isZero()) {
                    this.document.a(totalN);
                }
            }
            // Value4 and Value5 are read only for split-payment type 31 invoices;
            // buildDocumentData writes them back for 31 and 1015.
            if (this.document.e().intValue() == 31 && this.document.f() == FiscalDocumentKind.tdFakturaVatSplitPayment.getCode()) {
                String Value4 = "Value4";
                if (receiptRecord.hasField(Value4) && receiptRecord.getDecimal(Value4) != null) {
                    this.document.c(Amounts.of(receiptRecord.getDecimal(Value4)));
                }
                String Value5 = "Value5";
                if (receiptRecord.hasField(Value5) && receiptRecord.getDecimal(Value5) != null) {
                    this.document.d(Amounts.of(receiptRecord.getDecimal(Value5)));
                }
            }
            if (receiptRecord.hasValue("OOCONNECTEDINVOICEDOCNUMBER")) {
                this.document.b(receiptRecord.getString("OOCONNECTEDINVOICEDOCNUMBER"));
            }
            if (receiptRecord.hasValue("OOisPaymentForObrotOpak")) {
                this.document.b(receiptRecord.getBoolean("OOisPaymentForObrotOpak").booleanValue());
            }
        } catch (DataException e) {
            throw new DocumentException(e.getMessage(), e);
        } catch (BusinessException e) {
            throw new DocumentException(e.getMessage(), e);
        } catch (SyncException e) {
            throw new DocumentException(e.getMessage(), e);
        } catch (ConnectException e) {
            throw new DocumentException(e.getMessage(), e);
        } catch (Exception e) {
            throw new DocumentException(e.getMessage(), e);
        }
        this.lotNumberSearchMode = AppFlags.aG().V().g();
    }

    DeliveryDocumentEditor(ConfigScope documentId, ProductLookup productLookup, ConfigScope warehouseId, FiscalSource fiscalSource, RefreshService refreshService, PriceService priceService, TaxService taxService, ActivityLogger logger, CounterService counterService, RateService rateService, VatService vatService, ClearService clearService, PrinterHolder printers, boolean allowNegative, DocumentDao documentDao, Printer printer, CustomerSource customerSource, TaxPayerSource taxPayerSource, int documentType, ShopInfo shopInfo, String[] params, DocSettings docSettings, boolean purchaseValueBrutto, boolean retailValueBrutto, boolean keepItemPrices, PaymentPolicy paymentPolicy) throws DocumentException {
        this.numberAssignedLocally = AppFlags.ae().r();
        this.printContext = new PrintContext();
        // Lots come from the Documents/Lots setting here, not from a parameter as in the other two
        // constructors.
        this.lotsEnabled = AppFlags.getConfig().getBoolean("Documents", "Lots", false);
        this.lotStore = ServiceLocator.a().W();
        this.isNew = true;
        this.shopInfo = shopInfo;
        this.warehouseId = warehouseId;
        this.documentType = documentType;
        this.params = params;
        boolean sourcePurchaseBrutto = purchaseValueBrutto;
        boolean sourceRetailBrutto = retailValueBrutto;
        // Set even when the id is null, in which case no source is loaded and persist skips the
        // sync.
        this.sourceDocumentId = documentId;
        this.docSettings = docSettings;
        this.keepItemPrices = keepItemPrices;
        this.paymentPolicy = paymentPolicy;
        boolean checkSNInDicumentItemOnSaveData = AppFlags.aG().V().i();
        try {
            this.document = new DeliveryDocument(sourcePurchaseBrutto, sourceRetailBrutto, false, 0, fiscalSource, documentType, checkSNInDicumentItemOnSaveData);
            if (documentId != null) {
                // Loading the source also records its modification stamp, so persist can refuse a
                // save if the source changes in between.
                this.sourceDocument = documentDao.c(documentId);
                this.sourceModificationDate = this.sourceDocument.E();
                this.ediOriginalClearedNumber = this.sourceDocument.c();
                // The source is linked as connected document type 1 under its own number.
                this.document.a(documentId, 1, this.sourceDocument.b());
                this.document.c(this.sourceDocument.H());
                this.document.e(this.sourceDocument.G());
                this.document.e(documentId);
                this.document.a(this.sourceDocument.f());
                this.document.g(this.sourceDocument.F());
                // Two edit types switch the field to 1004, and the franchise issue type switches
                // it to 1024 and takes the source's customer. The checks below still read the
                // documentType parameter.
                if (this.sourceDocument.a() == EditType.edtDostawaWewnetrzna) {
                    this.documentType = 1004;
                } else if (this.sourceDocument.a() == EditType.edtZamowienieWewnetrzne) {
                    this.documentType = 1004;
                } else if (this.sourceDocument.a() == EditType.edtWydanieZewnetrzneFranszyza) {
                    this.document.a(customerSource.d(this.sourceDocument.k()));
                    this.documentType = 1024;
                }
                // Only description type 52 is copied from the source.
                for (Map.Entry entry : this.sourceDocument.I().entrySet()) {
                    if (((Integer) entry.getKey()).intValue() == 52) {
                        this.document.a(((Integer) entry.getKey()).intValue(), (String) entry.getValue());
                    }
                }
            }
            // A type 1004 document under server numbering reuses the source's number; everything
            // else gets the next number for the type, starting from 1 when the lookup fails.
            if (documentType == 1004 && !this.numberAssignedLocally && this.sourceDocument != null && this.sourceDocument.b() != null) {
                this.document.c(this.sourceDocument.b());
            } else {
                int last = 0;
                String symbol = "";
                try {
                    last = documentDao.a(documentType, Clock.now());
                    symbol = documentDao.a(documentType);
                } catch (Exception exc) {
                }
                last++;
                NumberContext nc;
                (nc = NumberFormatter.a()).a(last);
                nc.b(last);
                nc.a(Clock.now());
                nc.a(Integer.valueOf(AppFlags.aG().Y()));
                nc.d(shopInfo.getShopNumber());
                nc.b(getCustomerDocumentNumber());
                String docNr = NumberFormatter.a(symbol, nc);
                this.document.c(docNr);
            }
            this.documentSnapshot = this.document.Y();
            this.productLookup = productLookup;
            this.refreshService = refreshService;
            this.priceService = priceService;
            this.taxService = taxService;
            this.logger = logger;
            this.counterService = counterService;
            this.rateService = rateService;
            this.clearService = clearService;
            this.printers = printers;
            this.documentDao = documentDao;
            this.vatService = vatService;
            this.allowNegative = allowNegative;
            this.printer = printer;
            this.customerSource = customerSource;
            this.taxPayerSource = taxPayerSource;
            this.document.a(new BasketLineListener(this));
            // Each source line becomes a new line. Its product is looked up by the integer id in
            // o(), with lot data added when lots are on.
            if (this.sourceDocument != null) {
                boolean bruttoviasourcedocument = SettingsProvider.d().n();
                this.document.b(this.sourceDocument.h());
                for (int i = 0; i < this.sourceDocument.C(); i++) {
                    DeliveryItem item = this.document.w();
                    ConfigScope productId = AppContext.a().a(new Integer(this.sourceDocument.a(i).o()).intValue());
                    DeliveryProduct product = new DeliveryProduct(productLookup.g(productId), priceService);
                    if (this.lotsEnabled) {
                        product.a(this.productLookup.c(product.p()));
                    }
                    // The line is filled between f(true) and f(false) and only then added to the
                    // model.
                    item.f(true);
                    item.a(product);
                    item.c(this.sourceDocument.a(i).A());
                    item.t(this.sourceDocument.a(i).d());
                    // The setting decides whether the source quantity also goes in as the line's
                    // m() value.
                    if (bruttoviasourcedocument) {
                        item.m(this.sourceDocument.a(i).d());
                    }
                    item.b(this.sourceDocument.a(i).t());
                    item.d(this.sourceDocument.a(i).u());
                    item.a(this.sourceDocument.a(i).b());
                    item.a(documentType);
                    // Values marked q() == 1 also copy r() and s() from the source line.
                    if (this.sourceDocument.a(i).q() == 1) {
                        item.c(this.sourceDocument.a(i).q());
                        item.g(this.sourceDocument.a(i).r());
                        item.h(this.sourceDocument.a(i).s());
                    }
                    // The purchase price is set in brutto form when the model keeps purchase
                    // values brutto, and in netto form otherwise.
                    if (this.document.al()) {
                        item.u(this.sourceDocument.a(i).j());
                    } else {
                        item.x(this.sourceDocument.a(i).i());
                    }
                    // When the source's g() is 2, retail fields take the source's j() and i()
                    // values; otherwise they take h() and g().
                    if (this.sourceDocument.g() != null && this.sourceDocument.g().intValue() == 2) {
                        item.a(this.sourceDocument.a(i).j());
                        item.b(this.sourceDocument.a(i).i());
                    } else {
                        item.a(this.sourceDocument.a(i).h());
                        item.b(this.sourceDocument.a(i).g());
                    }
                    if (this.sourceDocument.g() != null) {
                        item.b(this.sourceDocument.g().intValue());
                    }
                    if (this.sourceDocument.a() == EditType.edtDostawaWewnetrzna && this.sourceDocument.b() != null) {
                        item.b(Integer.valueOf(item.O()));
                    }
                    // In a 1004 document, one line with K() == 1 is enough to flag the whole model
                    // through d(true).
                    if (documentType == 1004 && item.K() == 1) {
                        this.document.d(true);
                        item.a(true);
                    }
                    if (this.lotsEnabled) {
                        item.a(this.sourceDocument.a(i).B());
                    }
                    item.f(false);
                    this.document.a(item, true);
                }
            }
        } catch (Exception e) {
            throw new DocumentException(e.getMessage(), e);
        }
        this.lotNumberSearchMode = AppFlags.aG().V().g();
    }

    // adds the active lines of another document, summing quantities of identical lines
    @Override
    public void mergeItemsFrom(EditableDocument doc) {
        // A null document adds nothing.
        if (doc == null) {
            return;
        }
        // The other document's customer is taken only when this one has none yet.
        if (getCustomer() == null) {
            setCustomer(doc.getCustomer());
        }
        // Keys own lines by product n(), purchase netto and retail brutto to two places, and both
        // comments. For example, "X||10.00||12.30||||" for a line with no comments. A repeated key
        // keeps the later index.
        HashMap<String, Integer> map = new HashMap<>();
        BasketLines gs1 = getBasketLines();
        for (int i = 0; i < gs1.a(); i++) {
            try {
                if (gs1.b(i)) {
                    map.put(gs1.d(i).n() + "||" + gs1.D(i).a("0.00") + "||" + gs1.u(i).a("0.00") + "||" + gs1.aj(i) + "||" + gs1.ak(i), i);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        BasketLines gs2 = doc.getBasketLines();
        for (int i = 0; i < gs2.a(); i++) {
            try {
                if (gs2.b(i)) {
                    DeliveryProduct product = new DeliveryProduct(this.productLookup.g(gs2.d(i).a()), this.priceService);
                    String hash = gs2.d(i).n() + "||" + gs2.D(i).a("0.00") + "||" + gs2.u(i).a("0.00") + "||" + gs2.aj(i) + "||" + gs2.ak(i);
                    // A matching line only has its quantity raised by the incoming quantity. New
                    // lines are not put in the map, so two equal incoming lines that match nothing
                    // both become new lines.
                    if (map.containsKey(hash)) {
                        Integer index = map.get(hash);
                        Amount quantity = gs2.m(i);
                        DeliveryItem vi = this.document.j(index.intValue());
                        vi.m(vi.l().a(quantity));
                        this.document.a(index.intValue(), vi, true);
                    } else {
                        // A new line copies the incoming line's prices, quantity and comments, and
                        // takes the other document's type.
                        DeliveryItem item = this.document.w();
                        item.f(true);
                        item.a(product);
                        item.a(gs2.d(i).i());
                        item.c(gs2.u(i));
                        item.d(gs2.t(i));
                        item.i(gs2.E(i));
                        item.e(gs2.D(i));
                        item.b(gs2.t(i));
                        item.a(gs2.u(i));
                        item.u(gs2.E(i));
                        item.x(gs2.D(i));
                        item.m(gs2.m(i));
                        item.e(gs2.aj(i));
                        item.f(gs2.ak(i));
                        item.a(doc.getDocumentType());
                        item.f(this.productLookup.a(gs2.d(i).a()));
                        item.f(false);
                        this.document.a(item, true);
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    @Override
    public void createFromOrder(EditableDocument doc, CustomerDocumentMode mode) throws Exception {
        this.createdFromOrder = true;
        this.sourceOrderId = doc.getDocumentId();
        // The order's description 15 carries over as notChangeStockOnSync.
        this.notChangeStockOnSync = doc.getTypedDescription(15) != null;
        this.document.e(true);
        this.document.a(doc.getCustomer());
        // The tax payer is set only when the customer's P() holds, the same test setTaxPayer uses.
        if (doc.getCustomer() != null && doc.getCustomer().P()) {
            this.document.b(doc.getCustomer());
        }
        this.document.a(doc.getCardPayment());
        String number = doc.getExternalId();
        for (int i = 0; i < doc.getBasketLines().a(); i++) {
            BasketLine item = doc.getBasketLines().K(i);
            Amount q = item.i();
            // With an ordered 5 and an available 3, decreaseQuantityItem gives 3 and
            // onlyAvailableItems gives 0. When available is zero or negative, both give 0.
            if (mode == CustomerDocumentMode.decreaseQuantityItem || mode == CustomerDocumentMode.onlyAvailableItems) {
                Amount aQ = AppFlags.aG().F().a(item.c().a());
                if (aQ.compareTo(q) < 0) {
                    if (mode == CustomerDocumentMode.decreaseQuantityItem) {
                        if (aQ.isPositive()) {
                            q = aQ;
                        } else {
                            q = Amounts.ZERO;
                        }
                    } else if (mode == CustomerDocumentMode.onlyAvailableItems) {
                        q = Amounts.ZERO;
                    }
                }
            }
            // Lines that end with zero quantity are not added.
            if (!q.isZero()) {
                PriceBasketLine itemAdd = (PriceBasketLine) getBasketLines().c();
                itemAdd.a(item.A());
                itemAdd.a(item.c());
                itemAdd.a(Amounts.ZERO);
                itemAdd.a(item.y());
                itemAdd.a(item.L().b());
                itemAdd.x(item.L().a());
                itemAdd.g(item.p());
                // Each new line refers back as the order's external id, a semicolon and the order
                // line's M() value.
                itemAdd.f(number + ";" + item.M());
                itemAdd.b(q);
                itemAdd.a(false);
            }
        }
        // The order is linked as connected document type 22, and ac() runs after all lines are in.
        this.document.a(doc.getDocumentId(), 22, doc.getDocumentNumber());
        this.document.ac();
    }

    public void createFromDocument(EditableDocument doc) throws Exception {
        this.createdFromDocument = true;
        this.sourceOrderId = doc.getDocumentId();
        // Unlike createFromOrder, every line is copied at its full quantity, with no stock check.
        this.notChangeStockOnSync = doc.getTypedDescription(15) != null;
        this.document.e(true);
        this.document.a(doc.getCustomer());
        if (doc.getCustomer() != null && doc.getCustomer().P()) {
            this.document.b(doc.getCustomer());
        }
        this.document.a(doc.getCardPayment());
        String number = doc.getExternalId();
        this.document.d(doc.getDocumentId());
        for (int i = 0; i < doc.getBasketLines().a(); i++) {
            BasketLine item = doc.getBasketLines().K(i);
            Amount q = item.i();
            BasketLine itemAdd = getBasketLines().c();
            itemAdd.a(item.A());
            itemAdd.a(Amounts.ZERO);
            itemAdd.a(item.y());
            itemAdd.g(item.p());
            itemAdd.f(number + ";" + item.M());
            itemAdd.b(q);
            itemAdd.a(false);
        }
        // After copying, each line gets the result of a sale request for its product with a zero
        // amount.
        for (int i = 0; i < this.document.r(); i++) {
            DeliveryItem item = this.document.j(i);
            SaleRequest sReq = new SaleRequest(this.document.u(i).a(), Amounts.ZERO);
            item.a(ServiceLocator.a().F().a(sReq, true));
        }
        this.document.ac();
    }

    private void loadItem(DataList tempDocItems, HashMap<String, Amount> qtyChanges, int docType, DataRecord doc, DeliveryItem vi, DeliveryProduct prod, ConfigScope docId) throws Exception {
        ConfigScope productId = doc.getScope("ProductId");
        // Ids and external position are copied only when the stored line has those fields.
        if (doc.hasField("ReceiptItemId")) {
            vi.a(doc.getScope("ReceiptItemId"));
        }
        if (doc.hasField("ExtReceiptItemId")) {
            vi.b(doc.getScope("ExtReceiptItemId"));
        }
        if (doc.hasField("externalpossition")) {
            vi.h(doc.getString("externalpossition"));
        }
        vi.a(prod);
        vi.a(docType);
        if (doc.hasField("barcode")) {
            vi.a(doc.getString("barcode"));
        }
        // Types 1012 and 1003 read the stored stock quantity, which buildDocumentData writes back
        // as StockQuantity. Other types start the quantity at zero before the corrected quantity
        // is applied below.
        if (this.documentType != 1012 && this.documentType != 1003) {
            vi.m(Amounts.ZERO);
        } else {
            vi.f(Amounts.of(doc.getDecimal("stockquantity")));
        }
        ConfigScope labId = prod.u();
        // Only type 1006 fills the j() value from the product's u() id.
        if (labId != null && this.documentType == 1006) {
            vi.j(AppFlags.aG().N().a(labId).c());
        }
        DocumentVatRate vr = VatRateFactory.a();
        // A tax-free line gets a zero rate flagged tax-free; otherwise the stored rate value is
        // used.
        if (doc.getInteger("VatRateTaxFree").intValue() == 1) {
            vr.a(Amounts.ZERO);
            vr.a(true);
        } else {
            vr.a(Amounts.of(doc.getDecimal("VatRateValue")));
            vr.a(false);
        }
        vi.a(vr);
        vi.t(Amounts.of(doc.getDecimal("OriginalDeliveryQuantity")));
        vi.m(Amounts.of(doc.getDecimal("CorrectedDeliveryQuantity")));
        // Type 1016 also reads the lower-case original and corrected quantities.
        if (docType == 1016) {
            vi.p(Amounts.of(doc.getDecimal("originaldeliveryquantity")));
            vi.o(Amounts.of(doc.getDecimal("correcteddeliveryquantity")));
        }
        // Type 1026 reads the corrected quantity, and reads the original one only when o().j()
        // holds.
        if (docType == 1026) {
            vi.o(Amounts.of(doc.getDecimal("correcteddeliveryquantity")));
            if (vi.o().j()) {
                vi.p(Amounts.of(doc.getDecimal("originaldeliveryquantity")));
            }
        }
        // CalcType 0 lines are priced per unit, CalcType 3 lines by bulk pack, and any other value
        // by corrected totals.
        if (doc.getInteger("CalcType").intValue() == 0) {
            vi.c(0);
            // In a 1010 document h(true) is set when neither M() nor N() holds; the listed types
            // always get h(false).
            if (this.documentType == 1010 && !vi.M() && !vi.N()) {
                vi.h(true);
            }
            if (docType == 1 || docType == 13 || docType == 14 || docType == 9 || docType == 12 || docType == 15 || docType == 8) {
                vi.h(false);
            }
            // With IsPriceRetailPurchase 2, the retail fields take the purchase prices instead.
            Integer priceRP = doc.hasField("IsPriceRetailPurchase") && doc.getInteger("IsPriceRetailPurchase") != null ? doc.getInteger("IsPriceRetailPurchase").intValue() : 0;
            switch (priceRP.intValue()) {
                case 2:
                    vi.a(Amounts.of(doc.getDecimal("PurchasePriceBrutto")));
                    vi.b(Amounts.of(doc.getDecimal("PurchasePriceNetto")));
                    break;
                default:
                    Amount rpB = Amounts.of(doc.getDecimal("RetailPriceBrutto"));
                    Amount rpN = Amounts.of(doc.getDecimal("RetailPriceNetto"));
                    // For the listed types a zero retail brutto is rebuilt from the netto through
                    // the VAT rate and rounded by b(2).
                    if (rpB.isZero() && (docType == 1 || docType == 13 || docType == 14 || docType == 9 || docType == 12 || docType == 15 || docType == 8)) {
                        rpB = vi.t().c(rpN).b(2);
                    }
                    // Types 33 and 35 with a Price field take it as the brutto price and derive
                    // the netto from it.
                    if ((docType == 33 || docType == 35) && doc.hasField("Price")) {
                        rpB = Amounts.of(doc.getDecimal("Price"));
                        rpN = vi.t().b(rpB).b(2);
                    }
                    vi.a(rpB);
                    vi.b(rpN);
                    break;
            }
            vi.b(priceRP.intValue());
            vi.u(Amounts.of(doc.getDecimal("PurchasePriceBrutto")));
            vi.x(Amounts.of(doc.getDecimal("PurchasePriceNetto")));
            if (doc.hasField("OldRetailPriceBrutto")) {
                vi.c(Amounts.of(doc.getDecimal("OldRetailPriceBrutto")));
                vi.i(Amounts.of(doc.getDecimal("OldRetailPriceBrutto")));
            }
            if (doc.hasField("OldRetailPriceNetto")) {
                vi.d(Amounts.of(doc.getDecimal("OldRetailPriceNetto")));
                vi.e(Amounts.of(doc.getDecimal("OldRetailPriceNetto")));
            }
        } else if (doc.getInteger("CalcType").intValue() == 3) {
            vi.f(true);
            vi.c(3);
            vi.u(Amounts.of(doc.getDecimal("PurchasePriceBrutto")));
            vi.x(Amounts.of(doc.getDecimal("PurchasePriceNetto")));
            vi.E(Amounts.of(doc.getDecimal("quantityinbullpack")));
            Amount purchasePrice = Amounts.ZERO;
            if (vi.M()) {
                purchasePrice = Amounts.of(doc.getDecimal("PurchasePriceBrutto"));
            } else {
                purchasePrice = Amounts.of(doc.getDecimal("PurchasePriceNetto"));
            }
            vi.G(purchasePrice);
            vi.a(Amounts.of(doc.getDecimal("RetailPriceBrutto")));
            vi.b(Amounts.of(doc.getDecimal("RetailPriceNetto")));
            vi.f(false);
        } else {
            vi.f(true);
            vi.c(1);
            vi.j(Amounts.of(doc.getDecimal("CorrectedTotalRetailBrutto")));
            vi.A(Amounts.of(doc.getDecimal("CorrectedTotalRetailNetto")));
            vi.y(Amounts.of(doc.getDecimal("CorrectedTotalPurchaseBrutto")));
            vi.z(Amounts.of(doc.getDecimal("CorrectedTotalPurchaseNetto")));
            Amount rpN = Amounts.of(doc.getDecimal("RetailPriceNetto"));
            Amount rpB = Amounts.of(doc.getDecimal("RetailPriceBrutto"));
            if (rpB.isZero()) {
                rpB = vr.c(rpN);
            }
            vi.a(rpB);
            vi.b(rpN);
            if (doc.hasField("OriginalTotalRetailBrutto")) {
                vi.k(Amounts.of(doc.getDecimal("OriginalTotalRetailBrutto")));
            }
            if (doc.hasField("OriginalTotalRetailNetto")) {
                vi.l(Amounts.of(doc.getDecimal("OriginalTotalRetailNetto")));
            }
            if (doc.hasField("originaltotalpurchasebrutto")) {
                vi.g(Amounts.of(doc.getDecimal("originaltotalpurchasebrutto")));
            }
            if (doc.hasField("originaltotalpurchasenetto")) {
                vi.h(Amounts.of(doc.getDecimal("originaltotalpurchasenetto")));
            }
            vi.C(Amounts.of(vi.l()));
            // Types 1008, 1001 and 1010 take purchase totals; all others take unit purchase
            // prices.
            if (this.documentType != 1008 && this.documentType != 1001 && this.documentType != 1010) {
                vi.u(Amounts.of(doc.getDecimal("PurchasePriceBrutto")));
                vi.x(Amounts.of(doc.getDecimal("PurchasePriceNetto")));
            } else {
                vi.g(Amounts.of(doc.getDecimal("CorrectedTotalPurchaseBrutto")));
                vi.h(Amounts.of(doc.getDecimal("CorrectedTotalPurchaseNetto")));
                if (this.documentType == 1008) {
                    // For 1008, connected ext data with issourcepricevaluequantity 1 supplies the
                    // purchase totals. Otherwise, when l().j() holds, the totals are derived from
                    // the unit prices and u(), rounded by b(2).
                    if (doc.hasField("ConnectedDocItemExt") && doc.getValue("ConnectedDocItemExt") != null) {
                        DataRecord connectedExt = doc.h("ConnectedDocItemExt");
                        if (connectedExt.getInteger("issourcepricevaluequantity").intValue() == 1) {
                            vi.g(Amounts.of(connectedExt.getDecimal("CorrectedTotalPurchaseBrutto")));
                            vi.h(Amounts.of(connectedExt.getDecimal("CorrectedTotalPurchaseNetto")));
                            vi.C(Amounts.of(vi.u()));
                        }
                    } else if (vi.l().j()) {
                        Amount pPB = Amounts.of(doc.getDecimal("PurchasePriceBrutto"));
                        Amount pPN = Amounts.of(doc.getDecimal("PurchasePriceNetto"));
                        vi.g(Amounts.of(pPB.c(vi.u()).b(2)));
                        vi.h(Amounts.of(pPN.c(vi.u())).b(2));
                        vi.C(Amounts.of(vi.u()));
                    } else {
                        vi.u(Amounts.of(doc.getDecimal("PurchasePriceBrutto")));
                        vi.x(Amounts.of(doc.getDecimal("PurchasePriceNetto")));
                    }
                }
            }
            vi.f(false);
        }
        // A stored correction quantity is combined with the line quantity through d() and kept in
        // B().
        if (doc.hasField("DeliveryCorrectionQuantity") && doc.getDecimal("DeliveryCorrectionQuantity") != null) {
            vi.B(Amounts.of(doc.getDecimal("DeliveryCorrectionQuantity")).d(vi.l()));
        }
        // Only IsActive 1 marks the line active; any other value marks it inactive.
        vi.c(doc.getInteger("IsActive").intValue() == 1);
        if (doc.hasField("Description") && doc.getString("Description").length() > 0) {
            vi.c(doc.getString("Description"));
        }
        if (doc.hasField("LotNr") && doc.getString("LotNr").length() > 0) {
            vi.d(doc.getString("LotNr"));
        }
        if (doc.hasField("ExpireDate") && doc.getDate("ExpireDate") != null) {
            vi.a(Clock.of(doc.getDate("ExpireDate")));
        }
        String LotStoreTableParameter = "LotStoreTable";
        // Lot ids come from the LotStoreTable integer LotId values.
        if (doc.hasField(LotStoreTableParameter) && doc.getList(LotStoreTableParameter) != null && doc.getList(LotStoreTableParameter).size() > 0) {
            DataList lsi = doc.getList(LotStoreTableParameter);
            ArrayList<ConfigScope> lsiIds = new ArrayList<>();
            for (int lsii = 0; lsii < lsi.size(); lsii++) {
                DataRecord lotStore = (DataRecord) lsi.get(lsii);
                lsiIds.add(AppContext.a().a(lotStore.getInteger("LotId").intValue()));
            }
            vi.a((ConfigScope[]) lsiIds.toArray(new ConfigScope[lsiIds.size()]));
        }
        String Comment1 = "Comment1";
        if (doc.hasField(Comment1) && doc.getString(Comment1) != null) {
            vi.e(doc.getString(Comment1));
        }
        String Comment2 = "Comment2";
        if (doc.hasField(Comment2) && doc.getString(Comment2) != null) {
            vi.f(doc.getString(Comment2));
        }
        String ChangedPriceRetail = "ChangedPriceRetail";
        if (doc.hasField(ChangedPriceRetail) && doc.getString(ChangedPriceRetail) != null) {
            // The stored text is divided by 10000 to four places, so "123400" becomes 12.3400.
            vi.D(Amounts.of(doc.getString(ChangedPriceRetail)).divide(Amounts.of(10000), 4));
        }
        // The PowiazaniePoz value of a connected item, when present, goes to b().
        if (doc.hasField("receiptitemconnected") && doc.h("receiptitemconnected") != null) {
            DataRecord ric = doc.h("receiptitemconnected");
            if (ric.hasField("PowiazaniePoz") && ric.getInteger("PowiazaniePoz") != null) {
                vi.b(ric.getInteger("PowiazaniePoz"));
            }
        }
        // compares the item with the pending version of the document to mark its state
        if (tempDocItems != null && tempDocItems.size() > 0) {
            // Deciding the state needs a pending list. Without TempDocItems no state is set. A
            // line whose external position has no pending entry left counts as New.
            if (!qtyChanges.containsKey(doc.getString("externalpossition"))) {
                vi.a(ItemState.New);
            } else {
                boolean isModified = false;
                int sourceIndex = -1;
                // Pending entries are matched by product id, not by position, and the last match
                // in the list wins.
                for (int i = 0; i < tempDocItems.size(); i++) {
                    if (((DataRecord) tempDocItems.get(i)).getScope("ProductId").compareTo(productId) == 0) {
                        sourceIndex = i;
                    }
                }
                if (sourceIndex != -1) {
                    StringBuffer modStr = new StringBuffer();
                    DataRecord source = (DataRecord) tempDocItems.get(sourceIndex);
                    // Quantity, retail netto and purchase netto are compared to two places, and
                    // each difference adds a tagged value to the text stored through b().
                    if (vi.l().round(2).compareTo(Amounts.of(source.getDecimal("CorrectedDeliveryQuantity")).round(2)) != 0) {
                        isModified = true;
                        modStr.append("i:" + source.getDecimal("CorrectedDeliveryQuantity") + ", ");
                    }
                    if (vi.h().round(2).compareTo(Amounts.of(source.getDecimal("retailpricenetto")).round(2)) != 0) {
                        isModified = true;
                        modStr.append("r:" + source.getDecimal("retailpricenetto") + ", ");
                    }
                    if (vi.A().round(2).compareTo(Amounts.of(source.getDecimal("purchasepricenetto")).round(2)) != 0) {
                        isModified = true;
                        modStr.append("p:" + source.getDecimal("purchasepricenetto") + ", ");
                    }
                    Amount sourceVAT = Amounts.of(source.getDecimal("vatratevalue")).round(2);
                    // A pending VAT of -1, the value buildDocumentData writes for a tax-free rate,
                    // counts as zero.
                    if (sourceVAT.equals(Amounts.of(-1))) {
                        sourceVAT = Amounts.ZERO;
                    }
                    if (vi.t().g().b(2).b(sourceVAT) != 0) {
                        isModified = true;
                        modStr.append("v:" + source.getDecimal("vatratevalue") + ", ");
                    }
                    vi.b(modStr.toString());
                }
                if (isModified) {
                    vi.a(ItemState.Modified);
                } else {
                    vi.a(ItemState.NotModified);
                }
            }
        }
        // A matched position moves its pending quantity into n() and is removed from the map, so
        // the leftover loop in the constructor does not add it again.
        if (doc.hasField("externalpossition")) {
            if (qtyChanges.containsKey(doc.getString("externalpossition"))) {
                vi.n(qtyChanges.get(doc.getString("externalpossition")));
                qtyChanges.remove(doc.getString("externalpossition"));
            } else {
                vi.n(Amounts.ZERO);
            }
        }
        vi.f(true);
        // A positive discount is applied for every type except 13 and 1.
        if (doc.hasField("PercentDiscount") && doc.getDecimal("PercentDiscount").signum() == 1 && docType != 13 && docType != 1) {
            Amount rate = Amounts.of(doc.getDecimal("PercentDiscount"));
            vi.v(rate);
            vi.w(rate);
        }
        // Codes 1, 3 and 4 map to RATE, MARKUP_RATE and MARKUP_VALUE; any other code gives NONE.
        // buildDocumentData maps them back the same way.
        if (doc.hasField("DiscountType")) {
            int dType = doc.getInteger("DiscountType");
            DiscountType discountType = DiscountType.NONE;
            switch (dType) {
                case 1:
                    discountType = DiscountType.RATE;
                    break;
                case 3:
                    discountType = DiscountType.MARKUP_RATE;
                    break;
                case 4:
                    discountType = DiscountType.MARKUP_VALUE;
                    break;
                default:
                    break;
            }
            vi.a(discountType);
        }
        vi.c(doc.getInteger("Ordinal"));
        vi.f(false);
        // The line is added only after the f(false) call closes the filling.
        this.document.a(vi, true);
    }

    DataStruct buildDocumentData(boolean inventoryWithoutItems) throws Exception {
        DataStruct retVal = new DataStruct();
        // DocId and DocNumber are sent only for a document that has an id whose a() is false and
        // that is not detached; otherwise the record goes without them.
        if (this.document.a() != null) {
            if (this.document.a().a() == false) {
                if (this.document.aO() == false) {
                    retVal.a("DocId", this.document.a());
                    retVal.a("DocNumber", this.document.d());
                }
            }
        }
        // DocumentSource is 2 unless a 1003 document already has source 3.
        int documentSource = 2;
        if (this.documentType == 1003) {
            if (getDocumentSource() == 3) {
                documentSource = getDocumentSource();
            }
        }
        // the operation date takes the issue date only when it carries a time of day
        Date operationDate = new Date();
        // Date.toString gives weekday, month, day, time, zone and year separated by spaces, so
        // index 3 is the time of day. A midnight issue date leaves the operation date at now.
        String inputData = getIssueDate().toDate().toString();
        String[] inputDataSplitted = inputData.split(" ");
        if (inputDataSplitted[1] != null) {
            if (inputDataSplitted[3].equals("00:00:00")) {
            } else {
                operationDate = getIssueDate().toDate();
            }
        }
        retVal.put("DocumentSource", Integer.valueOf(documentSource));
        retVal.a("OperatorId", this.document.c());
        retVal.a("ShiftId", this.document.au());
        retVal.a("OperatorName", this.document.b());
        retVal.a("IssueDateTime", getIssueDate().toDate());
        retVal.a("DeliveryDateTime", getDeliveryDate().toDate());
        retVal.put("OperationDate", operationDate);
        retVal.put("CustomerDocumentNumber", getCustomerDocumentNumber());
        retVal.a("Description", this.document.ak());
        retVal.a("Descriptions", this.document.aj());
        retVal.a("ExtType", Integer.valueOf(this.document.f()));
        // The inventory form takes CustomerId from the source, and replaces the type 0 description
        // with aq() while keeping every other description type.
        if (inventoryWithoutItems) {
            if (this.sourceDocument != null) {
                retVal.a("CustomerId", this.sourceDocument.k());
            }
            DataList tmp = this.document.aj();
            DataArray newTmp = new DataArray(DataType.STRUCT);
            for (int i = 0; i < tmp.size(); i++) {
                DataRecord copyRecord = (DataRecord) tmp.get(i);
                if (copyRecord.getInteger("Type").intValue() != 0) {
                    newTmp.add(copyRecord);
                }
            }
            DataStruct descField = new DataStruct();
            descField.put("Type", Integer.valueOf(0));
            descField.a("Description", this.document.aq());
            newTmp.add(descField);
            retVal.a("Description", this.document.aq());
            retVal.put("Descriptions", newTmp);
        }
        retVal.put("DocumentType", Integer.valueOf(this.documentType));
        // The customer's id, its print data (not for 1003) and the related-entity flag as "1" or
        // "0" are sent when the model has a customer.
        if (this.document.ad() != null) {
            retVal.a("CustomerId", this.document.ad().a());
            if (this.documentType != 1003) {
                retVal.a("CustomerPrintData", PrinterUtils.a(this.document.ad()));
            }
            retVal.put("KontrahentPodmiotPowiazany", this.document.ad().af() ? "1" : "0");
        }
        retVal.a("PriceLevel", this.document.ah());
        retVal.a("TotalRetailBrutto", this.getTotalRetailBrutto().toBigDecimal());
        retVal.a("TotalRetailNetto", this.getTotalRetailNetto().toBigDecimal());
        retVal.a("TotalRetailVat", this.getTotalRetailVat().toBigDecimal());
        retVal.a("TotalRetailBezUslugBrutto", this.document.K().f());
        retVal.a("TotalRetailBezUslugNetto", this.document.N().f());
        retVal.a("TotalRetailBezUslugVat", this.document.T().f());
        // Status comes from the strategy getEditorStrategy picks for the current type.
        retVal.a("Status", Integer.valueOf(this.getEditorStrategy().a().a()));
        // The cancellation flag is sent only when description 137 reads "1".
        if (this.document.V(137) != null) {
            if (this.document.V(137).equals("1")) {
                retVal.a("isUpdateQuantityAfterOrderCancellation", Boolean.valueOf(this.document.aw()));
            }
        }
        retVal.put("Value3", Boolean.valueOf(this.value3));
        if (this.ediOriginalClearedNumber != null) {
            retVal.put("EdiOrginalClearedDocumentNumber", this.ediOriginalClearedNumber);
        }
        // Each connected document goes out with only its id and type.
        LabeledProduct[] lp = this.document.as();
        DataArray cdt = new DataArray(DataType.STRUCT);
        for (LabeledProduct product : lp) {
            DataStruct cd = new DataStruct();
            cd.a("DocId", product.a());
            cd.a("Type", Integer.valueOf(product.b()));
            cdt.add(cd);
        }
        retVal.put("ConnectedDocumentTable", cdt);
        // A tax-free rate is sent as -1, which loadItem reads back as zero.
        DataArray vlr = new DataArray(DataType.STRUCT);
        AmountCollector vl = this.document.y();
        for (int i = 0; i < vl.c(); i++) {
            VatLine vli = vl.a(i);
            DataStruct vi = new DataStruct();
            vi.a("Brutto", vli.b().f());
            vi.a("Netto", vli.d().f());
            vi.a("Vat", vli.c().f());
            if (vli.a().e()) {
                vi.a("VatRate", Amounts.of(-1).toBigDecimal());
            } else {
                vi.a("VatRate", vli.a().g().f());
            }
            vlr.add(vi);
        }
        retVal.put("VatRateRetailInfo", vlr);
        vlr = new DataArray(DataType.STRUCT);
        // The same VAT summary is built a second time from z() and sent under the BezUslug key.
        vl = this.document.z();
        for (int i = 0; i < vl.c(); i++) {
            VatLine vli = vl.a(i);
            DataStruct vi = new DataStruct();
            vi.a("Brutto", vli.b().f());
            vi.a("Netto", vli.d().f());
            vi.a("Vat", vli.c().f());
            if (vli.a().e()) {
                vi.a("VatRate", Amounts.of(-1).toBigDecimal());
            } else {
                vi.a("VatRate", vli.a().g().f());
            }
            vlr.add(vi);
        }
        retVal.put("VatRateRetailBezUslugInfo", vlr);
        if (this.document.aI() != null) {
            retVal.a("OrderFromCustomerPaymentInfo", this.document.aI().c());
        }
        if (this.document.aJ() != 0) {
            retVal.a("OrderFromCustomerCreateDocument", String.valueOf(this.document.aJ()));
        }
        // Each of the ten text fields is sent only when it is not empty.
        String DescField = this.document.aK().a();
        if (DescField.length() > 0) {
            String innerDescField = "Text1";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().b();
        if (DescField.length() > 0) {
            String innerDescField = "Text2";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().c();
        if (DescField.length() > 0) {
            String innerDescField = "Text3";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().d();
        if (DescField.length() > 0) {
            String innerDescField = "Text4";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().e();
        if (DescField.length() > 0) {
            String innerDescField = "Text5";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().f();
        if (DescField.length() > 0) {
            String innerDescField = "Text6";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().g();
        if (DescField.length() > 0) {
            String innerDescField = "Text7";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().h();
        if (DescField.length() > 0) {
            String innerDescField = "Text8";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().i();
        if (DescField.length() > 0) {
            String innerDescField = "Text9";
            retVal.put(innerDescField, DescField);
        }
        DescField = this.document.aK().j();
        if (DescField.length() > 0) {
            String innerDescField = "Text10";
            retVal.put(innerDescField, DescField);
        }
        DataArray pda = new DataArray(DataType.STRUCT);
        DataArray bus = new DataArray(DataType.STRUCT);
        DataArray sda = new DataArray(DataType.STRUCT);
        // The retail-VAT-from-value flag is written per line only for these five types.
        boolean writeRetailVatFromValue = false;
        if (this.documentType == 1001 || this.documentType == 1008 || this.documentType == 1010 || this.documentType == 1002 || this.documentType == 1004) {
            writeRetailVatFromValue = true;
        }
        // The loop runs over basket lines but reads the model line at the same index; only S()
        // lines are written.
        for (int i = 0; i < getBasketLines().a(); i++) {
            DeliveryItem deliveryItem = this.document.j(i);
            if (deliveryItem.S()) {
                DataStruct di = new DataStruct();
                di.a("ItemId", Integer.valueOf(deliveryItem.O()));
                di.a("ItemDbId", deliveryItem.P());
                di.a("CoupledItemId", deliveryItem.R());
                di.a("ProductId", getBasketLines().d(i).a());
                di.a("ProductType", Integer.valueOf(GroupViews.a(deliveryItem.j().k())));
                di.a("ProduktGrupaGTU", deliveryItem.j().x());
                if (getBasketLines().f(i).e()) {
                    di.put("VatRateTaxFree", Integer.valueOf(1));
                } else {
                    di.put("VatRateTaxFree", Integer.valueOf(0));
                }
                di.a("Ordinal", this.getBasketLines().e(i));
                String vatRateSymbol = "VatRateValue";
                di.a(vatRateSymbol, this.getBasketLines().f(i).g().f());
                String oldRetailPriceBruttoSymbol = "OldRetailPriceBrutto";
                di.a(oldRetailPriceBruttoSymbol, this.getBasketLines().s(i).f());
                String oldRetailPriceNettoSymbol = "OldRetailPriceNetto";
                di.a(oldRetailPriceNettoSymbol, this.getBasketLines().r(i).f());
                String retailPriceBruttoSymbol = "RetailPriceBrutto";
                di.a(retailPriceBruttoSymbol, this.getBasketLines().u(i).f());
                String retailPriceNettoSymbol = "RetailPriceNetto";
                di.a(retailPriceNettoSymbol, this.getBasketLines().t(i).f());
                String defaultPurchasePriceNettoSymbol = "DefaultPurchasePriceNetto";
                di.a(defaultPurchasePriceNettoSymbol, this.getBasketLines().d(i).c().f());
                String defaultPurchasePriceBruttoSymbol = "DefaultPurchasePriceBrutto";
                di.a(defaultPurchasePriceBruttoSymbol, this.getBasketLines().d(i).d().f());
                String purchasePriceNettoSymbol = "PurchasePriceNetto";
                di.a(purchasePriceNettoSymbol, this.getBasketLines().D(i).f());
                String purchasePriceBruttoSymbol = "PurchasePriceBrutto";
                di.a(purchasePriceBruttoSymbol, this.getBasketLines().E(i).f());
                String originalTotalRetailBruttoSymbol = "OriginalTotalRetailBrutto";
                di.a(originalTotalRetailBruttoSymbol, this.getBasketLines().v(i).f());
                String originalTotalRetailNettoSymbol = "OriginalTotalRetailNetto";
                di.a(originalTotalRetailNettoSymbol, this.getBasketLines().w(i).f());
                String originalTotalPurchaseBruttoSymbol = "OriginalTotalPurchaseBrutto";
                di.a(originalTotalPurchaseBruttoSymbol, this.getBasketLines().x(i).f());
                String originalTotalPurchaseNettoSymbol = "OriginalTotalPurchaseNetto";
                di.a(originalTotalPurchaseNettoSymbol, this.getBasketLines().y(i).f());
                String originalDeliveryQuantitySymbol = "OriginalDeliveryQuantity";
                Amount originalDeliveryQuantity = Amounts.ZERO;
                // Type 1010 always sends an original quantity of zero.
                if (this.documentType != 1010) {
                    originalDeliveryQuantity = this.getBasketLines().l(i);
                }
                di.a(originalDeliveryQuantitySymbol, originalDeliveryQuantity.toBigDecimal());
                String correctedTotalRetailBruttoSymbol = "CorrectedTotalRetailBrutto";
                di.a(correctedTotalRetailBruttoSymbol, this.getBasketLines().z(i).f());
                String correctedTotalRetailNettoSymbol = "CorrectedTotalRetailNetto";
                di.a(correctedTotalRetailNettoSymbol, this.getBasketLines().A(i).f());
                String correctedPurchasePriceBruttoSymbol = "CorrectedPurchasePriceBrutto";
                di.a(correctedPurchasePriceBruttoSymbol, this.getBasketLines().E(i).f());
                String correctedPurchasePriceNettoSymbol = "CorrectedPurchasePriceNetto";
                di.a(correctedPurchasePriceNettoSymbol, this.getBasketLines().D(i).f());
                String correctedTotalPurchaseBruttoSymbol = "CorrectedTotalPurchaseBrutto";
                di.a(correctedTotalPurchaseBruttoSymbol, this.getBasketLines().B(i).f());
                String correctedTotalPurchaseNettoSymbol = "CorrectedTotalPurchaseNetto";
                di.a(correctedTotalPurchaseNettoSymbol, this.getBasketLines().C(i).f());
                String correctedDeliveryQuantitySymbol = "CorrectedDeliveryQuantity";
                // Type 1016 sends p(i), the same value as Income, as its corrected quantity; other
                // types combine m(i) with P(i).
                if (this.documentType == 1016) {
                    di.a(correctedDeliveryQuantitySymbol, this.getBasketLines().p(i).f());
                } else {
                    di.a(correctedDeliveryQuantitySymbol, this.getBasketLines().m(i).c(this.getBasketLines().P(i)).f());
                }
                String quantityInBullPackSymbol = "QuantityInBullPack";
                di.a(quantityInBullPackSymbol, this.getBasketLines().n(i).f());
                String percentDiscountSymbol = "PercentDiscount";
                di.a(percentDiscountSymbol, this.getBasketLines().j(i).f());
                String discountItemValueSymbol = "DiscountItemValue";
                di.a(discountItemValueSymbol, this.getBasketLines().an(i).f());
                String discountItemTypeSymbol = "DiscountItemType";
                DiscountType discountType = this.getBasketLines().am(i);
                int discountTypeNbr = 0;
                switch (discountType) {
                    case RATE:
                        discountTypeNbr = 1;
                        break;
                    case MARKUP_RATE:
                        discountTypeNbr = 3;
                        break;
                    case MARKUP_VALUE:
                        discountTypeNbr = 4;
                        break;
                    default:
                        break;
                }
                di.put(discountItemTypeSymbol, Integer.valueOf(discountTypeNbr));
                String priceLevelSymbol = "PriceLevel";
                di.a(priceLevelSymbol, this.getBasketLines().k(i));
                String income = "Income";
                di.a(income, this.getBasketLines().p(i).f());
                String outflow = "Outflow";
                di.a(outflow, this.getBasketLines().q(i).f());
                String barcodeSymbol = "Barcode";
                String barcode = this.document.j(i).s();
                // An empty line barcode falls back to the product's n() when its m() is positive.
                if ((barcode.length() == 0) && getBasketLines().d(i).m() > 0) {
                    barcode = this.getBasketLines().d(i).n();
                }
                di.put(barcodeSymbol, barcode);
                String activeSymbol = "IsActive";
                if (this.getBasketLines().b(i) == true) {
                    di.put(activeSymbol, Integer.valueOf(1));
                } else {
                    di.put(activeSymbol, Integer.valueOf(0));
                }
                String isSourcePurchaseValueBrutto = "IsSourcePurchaseValueBrutto";
                di.a(isSourcePurchaseValueBrutto, Boolean.valueOf(this.getBasketLines().F(i)));
                String isSourceRetailValueBrutto = "IsSourceRetailValueBrutto";
                di.a(isSourceRetailValueBrutto, Boolean.valueOf(this.getBasketLines().G(i)));
                String isSourcePriceValueQuantity = "IsSourcePriceValueQuantity";
                di.a(isSourcePriceValueQuantity, Integer.valueOf(this.getBasketLines().I(i)));
                String isPriceRetailPurchase = "IsPriceRetailPurchase";
                di.a(isPriceRetailPurchase, Integer.valueOf(this.getBasketLines().J(i)));
                // Type 1001 replaces the line's purchase flag with the document's, and 1010 and
                // 1001 replace the retail flag the same way.
                if (this.documentType == 1001) {
                    isSourcePurchaseValueBrutto = "IsSourcePurchaseValueBrutto";
                    di.put(isSourcePurchaseValueBrutto, Boolean.valueOf(this.isPurchaseValueBrutto()));
                }
                if (this.documentType == 1010 || this.documentType == 1001) {
                    isSourceRetailValueBrutto = "IsSourceRetailValueBrutto";
                    di.put(isSourceRetailValueBrutto, Boolean.valueOf(this.isRetailValueBrutto()));
                }
                // The same local variable now holds a different key name,
                // isSourceRetailVatFromValue.
                if (writeRetailVatFromValue) {
                    isSourceRetailValueBrutto = "isSourceRetailVatFromValue";
                    di.a(isSourceRetailValueBrutto, Boolean.valueOf(this.getBasketLines().H(i)));
                }
                String itemPositionDecription = "Description";
                String positionDescription = this.getBasketLines().M(i);
                if (positionDescription != null) {
                    if (positionDescription.length() > 0) {
                        di.put(itemPositionDecription, positionDescription);
                    }
                }
                itemPositionDecription = "Comment1";
                positionDescription = this.getBasketLines().aj(i);
                if (positionDescription != null) {
                    if (positionDescription.length() > 0) {
                        di.put(itemPositionDecription, positionDescription);
                    }
                }
                itemPositionDecription = "Comment2";
                positionDescription = this.getBasketLines().ak(i);
                if (positionDescription != null) {
                    if (positionDescription.length() > 0) {
                        di.put(itemPositionDecription, positionDescription);
                    }
                }
                itemPositionDecription = "LinkItemToOrderFromCustomer";
                positionDescription = this.getBasketLines().al(i);
                if (positionDescription != null) {
                    di.put(itemPositionDecription, positionDescription);
                }
                itemPositionDecription = "RemainingQuantity";
                Amount remainingQuantity = this.getBasketLines().N(i);
                di.a(itemPositionDecription, remainingQuantity.toBigDecimal());
                itemPositionDecription = "SellPrice";
                Amount sellPrice = this.getBasketLines().O(i);
                di.a(itemPositionDecription, sellPrice.toBigDecimal());
                String calcType = "CalcType";
                int iCalcType = this.getBasketLines().Q(i);
                di.put(calcType, Integer.valueOf(iCalcType));
                itemPositionDecription = "Tag";
                di.a(itemPositionDecription, Integer.valueOf(this.document.j(i).T()));
                String externalID = "ExternalId";
                String externalId = this.document.j(i).aE();
                di.put(externalID, externalId);
                if (this.document.j(i).aK() != null) {
                    externalID = "ReceiptItemUUID";
                    di.a(externalID, this.document.j(i).aK().toString());
                }
                ComponentItem[] componentItems = this.document.j(i).Z();
                DataArray lotArray = new DataArray(DataType.STRUCT);
                // Lot data is written only when the product's period is open and the line has no
                // aB() recipe table; otherwise LotTab is an empty list.
                AccountingPeriod period = this.document.j(i).j().o();
                boolean isOpenPeriod = period != null && period.h() == PeriodStatus.PERIOD_OPEN;
                if (isOpenPeriod && this.document.j(i).aB() == null) {
                    for (int c = 0; c < componentItems.length; c++) {
                        DataStruct ds = new DataStruct();
                        ds.a("LotId", componentItems[c].e());
                        // A new 1002 or 1001 document sends the whole line quantity for each lot
                        // instead of the component's own.
                        if (this.document.a() == null && (this.documentType == 1002 || this.documentType == 1001)) {
                            ds.a("Quantity", this.getBasketLines().m(i).f());
                        } else {
                            ds.a("Quantity", componentItems[c].c().f());
                        }
                        // The lot number goes out for new documents of 1002, 1001 and 1013, and
                        // for any income lot whose original does not exist.
                        if (this.document.a() == null && (this.documentType == 1002 || this.documentType == 1001 || this.documentType == 1013) || componentItems[c].q() == LotStatus.INCOME_ORIGINAL_LOT_NOT_EXISTS) {
                            ds.a("LotNr", componentItems[c].j());
                        }
                        // A set price that is not marked by g() wins, taking m() instead for 1013;
                        // lots whose original does not exist fall back to m().
                        if (componentItems[c].f() != null && !componentItems[c].g()) {
                            Amount pp = componentItems[c].f();
                            if (this.documentType == 1013) {
                                pp = componentItems[c].m();
                            }
                            ds.a("PurchasePrice", pp.toBigDecimal());
                        } else if (componentItems[c].q() == LotStatus.OUTCOME_ORIGINAL_LOT_NOT_EXISTS) {
                            Amount pp = componentItems[c].m();
                            ds.a("PurchasePrice", pp.toBigDecimal());
                        } else if (componentItems[c].q() == LotStatus.INCOME_ORIGINAL_LOT_NOT_EXISTS) {
                            Amount pp = componentItems[c].m();
                            ds.a("PurchasePrice", pp.toBigDecimal());
                        }
                        if (componentItems[c].h() != null) {
                            ds.a("ExpireDate", componentItems[c].h().l());
                        }
                        Map pi = componentItems[c].l();
                        if (pi != null) {
                            DataArray pda2 = new DataArray(DataType.STRUCT);
                            for (Map.Entry pair : (Set<Map.Entry>) pi.entrySet()) {
                                DataStruct paramDs = new DataStruct();
                                int paramType = ParamTypes.a((ParamKey) pair.getKey());
                                paramDs.a("ParamValue", ((ParamValue) pair.getValue()).a());
                                paramDs.put("ParamType", Integer.valueOf(paramType));
                                // Only parameters whose type maps above zero are sent, and the
                                // list is omitted when none is left.
                                if (paramType > 0) {
                                    pda2.add(paramDs);
                                }
                            }
                            if (pda2.size() > 0) {
                                ds.put("LotStoreParam", pda2);
                            }
                        }
                        ds.a("Tag", componentItems[c].q().toString());
                        ds.a("DefaultBarcode", this.document.u(i).n());
                        if (componentItems[c].f() != null) {
                            Amount sp = componentItems[c].f();
                            ds.a("SellPrice", sp.toBigDecimal());
                        }
                        lotArray.add(ds);
                    }
                }
                String lotTab = "LotTab";
                di.put(lotTab, lotArray);
                isSourceRetailValueBrutto = "IsUpdateLotStore";
                // The variable is reused again, now for the IsUpdateLotStore key.
                di.a(isSourceRetailValueBrutto, Boolean.valueOf(this.document.j(i).Y()));
                String extReceiptItemIdSymbol = "ExtReceiptItemId";
                ConfigScope extReceiptItemId = this.getBasketLines().V(i);
                if (extReceiptItemId != null) {
                    if (extReceiptItemId.isEmpty() == false) {
                        di.put(extReceiptItemIdSymbol, extReceiptItemId);
                    }
                }
                String useSerialNumberSymbol = "SerialNumber";
                // A serial number goes out only when the product's q() holds and the line has one.
                if (this.getBasketLines().d(i).q() && this.getBasketLines().S(i) != null) {
                    di.a(useSerialNumberSymbol, this.getBasketLines().S(i));
                }
                String expireDateSymbol = "ExpireDate";
                if (this.getBasketLines().g(i) != null) {
                    di.a(expireDateSymbol, this.getBasketLines().g(i).l());
                }
                String baseItemIndex = "BaseItemIndex";
                if (this.document.ai(i) != null) {
                    di.a(baseItemIndex, this.document.ai(i));
                }
                String stockQuantitySymbol = "StockQuantity";
                // These types send the stock quantity that loadItem read for them.
                if (this.document.e().intValue() == 1012 || this.document.e().intValue() == 1003) {
                    di.a(stockQuantitySymbol, this.getBasketLines().o(i).f());
                }
                if (this.document.e().intValue() == 31 || this.document.e().intValue() == 1015) {
                    // The split-payment flag is set only on split-payment invoices and for
                    // products whose w() holds.
                    if (this.document.f() == FiscalDocumentKind.tdFakturaVatSplitPayment.getCode() && this.getBasketLines().d(i).w()) {
                        di.put("SplitPayment", Boolean.valueOf(true));
                    }
                    Amount bulkPackQuantity = this.document.j(i).aI();
                    if (bulkPackQuantity.isPositive()) {
                        di.a("QuantityBulkPack", bulkPackQuantity.toBigDecimal());
                    }
                }
                // tax-free packages of invoices go to a separate list
                if (this.document.e().intValue() == 31 || this.document.e().intValue() == 1015) {
                    // Packages are split off when the packaging mode is YES, or ASK with the
                    // document's i() set.
                    if (AppFlags.aG().V().u() == PackagingSaleMode.YES || (AppFlags.aG().V().u() == PackagingSaleMode.ASK && this.document.i())) {
                        // Only tax-free lines of package products go to the package list; all
                        // others stay in DocItems.
                        if (this.getBasketLines().d(i).k() == ProductKind.PACKAGE && this.getBasketLines().f(i) != null && this.getBasketLines().f(i).e()) {
                            sda.add(di);
                        } else {
                            pda.add(di);
                        }
                    } else {
                        pda.add(di);
                    }
                } else {
                    pda.add(di);
                }
                // Lines that are neither services nor prepaid also go, as the same struct, to
                // DocItemsBezUslug.
                if (deliveryItem.j().k() != ProductKind.SERVICE && deliveryItem.j().k() != ProductKind.PREPAID) {
                    bus.add(di);
                }
            }
        }
        // DocItems is always sent, even empty; the package and BezUslug lists only when they have
        // entries.
        retVal.put("DocItems", pda);
        if (sda.size() > 0) {
            retVal.put("DocPackageItems", sda);
        }
        if (bus.size() > 0) {
            retVal.put("DocItemsBezUslug", bus);
        }
        // Type 35 sends its external id and number again, but only when the external id is not
        // empty.
        if (this.document.e().intValue() == 35) {
            if (this.document.m().length() > 0) {
                retVal.a("ExternalId", this.document.m());
                retVal.a("DocNumber", this.document.d());
            }
        }
        if (this.document.e().intValue() == 31 || this.document.e().intValue() == 1015) {
            if (this.document.aH() != null) {
                retVal.a("additionalInfo", this.document.aH().a());
            }
        }
        // Type 1009 links the order it was made from, and the stock flag only when it is set.
        if (this.document.e().intValue() == 1009) {
            retVal.put("OrderFromCustomerDocumentId", this.sourceOrderId);
            if (this.notChangeStockOnSync) {
                retVal.put("isNotChangeStockOnPcmSynchronization", Boolean.valueOf(this.notChangeStockOnSync));
            }
        }
        if (this.document.e().intValue() == 1003) {
            retVal.put("ClearSendedPart", Boolean.valueOf(true));
        }
        // Both split values are sent for 31 and 1015 whatever the document kind, as read back by
        // the loading constructor.
        if (this.document.e().intValue() == 31 || this.document.e().intValue() == 1015) {
            retVal.a("Value4", this.document.aP().f());
            retVal.a("Value5", this.document.aQ().f());
        }
        return retVal;
    }

    DocumentOptions getDocumentOptions() {
        return this.documentOptions;
    }

    @Override
    public boolean isProcessing() {
        return this.processingFlag;
    }

    @Override
    public void setProcessing(boolean processingFlag) {
        this.processingFlag = processingFlag;
    }

    void resetDocument() {
        // The three value flags, the operator, shift and model type survive the reset; the price
        // mode returns to 0.
        boolean allowAmountsOnCurrenciesVatReceipt = this.document.al();
        boolean vatWithNotMainCurrency = this.document.am();
        boolean allowMixVatCurrencies = this.document.an();
        boolean checkSNInDicumentItemOnSaveData = AppFlags.aG().V().i();
        ConfigScope operatorId = this.document.c();
        ConfigScope shiftId = this.document.au();
        String operatorName = this.document.b();
        // The listeners and views of the old model are not carried over; a new listener is
        // registered below.
        this.document = new DeliveryDocument(allowAmountsOnCurrenciesVatReceipt, vatWithNotMainCurrency, allowMixVatCurrencies, 0, operatorId, operatorName, shiftId, this.document.e().intValue(), checkSNInDicumentItemOnSaveData);
        // Both views are dropped so they are rebuilt for the new document.
        this.documentView = null;
        this.simpleDocumentView = null;
        this.documentSnapshot = this.document.Y();
        this.document.a(new BasketLineListener(this));
        // Numbering uses the field documentType while the model keeps its own type, and a failed
        // lookup again starts from 1 with an empty symbol.
        int last = 0;
        String symbol = "";
        try {
            last = this.documentDao.a(this.documentType, Clock.now());
            symbol = this.documentDao.a(this.documentType);
        } catch (Exception exc) {
        }
        last++;
        NumberContext nc;
        (nc = NumberFormatter.a()).a(last);
        nc.b(last);
        nc.a(Clock.now());
        nc.a(Integer.valueOf(AppFlags.aG().Y()));
        nc.d(this.shopInfo.getShopNumber());
        nc.b(getCustomerDocumentNumber());
        String docNr = NumberFormatter.a(symbol, nc);
        this.document.c(docNr);
    }

    @Override
    public Amount getTotalQuantity() {
        return this.document.I();
    }

    @Override
    public ConfigScope getLinkedDocumentId() {
        return this.document.ar();
    }

    @Override
    public void setLinkedDocumentId(ConfigScope documentId) {
        this.document.e(documentId);
    }

    @Override
    public void addConnectedDocument(ConfigScope remoteOrderId, int type, String docNumber) {
        this.document.a(remoteOrderId, type, docNumber);
    }

    @Override
    public void clearDocumentLinks() {
        this.document.ao();
    }

    @Override
    public void setExternalReference(String reference) {
        this.document.j(reference);
    }

    @Override
    public LabeledProductView[] getConnectedDocuments() {
        return this.document.as();
    }

    @Override
    public LabeledProductView getConnectedDocument(int type) {
        for (LabeledProduct p : this.document.as()) {
            if (p.b() == type) {
                return p;
            }
        }
        return null;
    }

    @Override
    public LabeledProductView[] getRelatedDocuments() {
        return this.document.at();
    }

    @Override
    public LabeledProductView getRelatedDocument(int type) {
        for (LabeledProduct p : this.document.at()) {
            if (p.b() == type) {
                return p;
            }
        }
        return null;
    }

    @Override
    public EditorStrategy getEditorStrategy() {
        // Types 33 and 35 use the price strategy, 1003 the shop strategy, and all others the sale
        // strategy. Each call builds a new strategy with the current isNew.
        if (this.documentType != 33 && this.documentType != 35) {
            if (this.documentType == 1003) {
                return new ShopEditorStrategy(this.document, this.documentDao, this.isNew);
            }
            return new SaleEditorStrategy(this.document, this.documentDao, this.isNew);
        }
        return new PriceEditorStrategy(this.document, this.documentDao, this.isNew);
    }

    @Override
    public PrintContext getPrintContext() {
        return this.printContext;
    }

    @Override
    public void savePending() throws DocumentException {
        // The shift and operator are read from the model but only sent in the record; the model
        // itself is not changed.
        ConfigScope shiftId = this.document.au();
        ConfigScope operatorId = this.document.c();
        try {
            // A missing shift falls back to the session's. For 1003 the operator is then replaced
            // by the shift's own operator when they differ.
            if (shiftId == null || shiftId.isEmpty()) {
                shiftId = AppFlags.getSession().getShiftId();
                if (this.document.e().intValue() == 1003 && operatorId != null) {
                    int shiftOperatorId = AppContext.a().b(shiftId)[1];
                    if (AppContext.a().a(operatorId) != shiftOperatorId) {
                        operatorId = AppContext.a().a(shiftOperatorId);
                    }
                }
            }
            // Types 33 and 1012 fall back to the session cashier when there is no operator.
            if (operatorId == null) {
                if (this.document.e().intValue() == 33 || this.document.e().intValue() == 1012) {
                    operatorId = AppFlags.getSession().getCashier().getId();
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        DataStruct reparametrisation = new DataStruct();
        reparametrisation.a("DocId", this.document.a());
        reparametrisation.put("OperatorId", operatorId);
        reparametrisation.put("ShiftId", shiftId);
        reparametrisation.put("WarehouseId", this.warehouseId);
        // IsPending 4 and the changed operator, shift and warehouse are added on top of the full
        // document map.
        reparametrisation.put("IsPending", Integer.valueOf(4));
        if (this.documentType == 1003) {
            reparametrisation.put("ChangeDataSource", Boolean.valueOf(true));
        }
        try {
            DataRecord saved = this.documentDao.c(DataConverter.convert(buildDocumentData(false), reparametrisation));
            // the stored document is this one from now on: saved again or accepted by its id
            this.document.setDocumentId(saved.getScope("DocId"));
            this.document.setDocumentNumber(saved.getString("DocNumber"));
            return;
        } catch (Exception exc) {
            throw new DocumentException(exc);
        }
    }

    public String getPendingNumber() {
        return this.pendingNumber;
    }

    public void setPendingNumber(String pendingNumber) {
        this.pendingNumber = pendingNumber;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.document.a(customer);
    }

    @Override
    public Customer getCustomer() {
        // The customer object is fetched through a(true); null when none is set.
        if (this.document.ad() != null) {
            return this.document.ad().a(true);
        } else {
            return null;
        }
    }

    public void setTaxPayer(Customer customer) throws BusinessException {
        // Null clears the tax payer; a customer whose P() is false is refused with
        // CUSTOMER_IS_NOT_TAX_PAYER.
        if ((customer == null) || (customer.P() == true)) {
            this.document.b(customer);
        } else {
            throw new BusinessException(BusinessErrorCode.CUSTOMER_IS_NOT_TAX_PAYER);
        }
    }

    @Override
    public Customer getTaxPayer() {
        if (this.document.af() != null) {
            return this.document.af().a(true);
        } else {
            return null;
        }
    }

    @Override
    public int getSaleKind() {
        return this.document.av();
    }

    @Override
    public int getDocumentSource() {
        return this.document.ax();
    }

    @Override
    public boolean applyDocumentHandler(boolean discountFromCoupons) {
        // Returns false without a handler, and also when the handler throws, after printing the
        // failure.
        if (this.documentHandler == null) {
            return false;
        }
        try {
            return this.documentHandler.a(discountFromCoupons);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        return false;
    }

    // true when the numbering template of the document type contains the \Z marker
    @Override
    public boolean hasZNumbering() {
        String numberTemplate = "";
        try {
            numberTemplate = this.documentDao.a(this.documentType);
            // The Java literal "\\Z" is a backslash followed by Z; a failed template lookup counts
            // as false.
            if ((new StringBuffer(numberTemplate)).indexOf("\\Z") > -1) {
                return true;
            }
            return false;
        } catch (Exception exc) {
            return false;
        }
    }

    @Override
    public DocumentHandler getDocumentHandler() {
        return this.documentHandler;
    }

    @Override
    public DocSettings getDocSettings() {
        return this.docSettings;
    }

    @Override
    public void delete() throws DeleteException {
        // Removes the stored document by the model's id; the editor's own state is not changed.
        this.documentDao.a(this.document.a());
    }

    public String getCustomerDocumentNumber() {
        return this.customerDocumentNumber;
    }

    @Override
    public void setCustomerDocumentNumber(String customerDocumentNumber) {
        this.customerDocumentNumber = customerDocumentNumber;
    }

    @Override
    public int getDocumentType() {
        return this.documentType;
    }

    @Override
    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    @Override
    public int getExtType() {
        return this.document.f();
    }

    @Override
    public void setExtType(int extType) {
        this.document.a(extType);
    }

    public void addActionListener(ActionListener listener) {
        this.document.a(listener);
    }

    @Override
    public void setValue3(boolean value3) {
        this.value3 = value3;
    }

    @Override
    public String convertToOrderNumber(boolean unused) {
        // Every "/D/" is replaced by "/O/", for example "12/D/3" becomes "12/O/3". The model takes
        // the new number, and the parameter is not used.
        String docNumber = this.document.d();
        docNumber = docNumber.replace("/D/", "/O/");
        this.document.c(docNumber);
        return docNumber;
    }

    @Override
    public void setPriceLevel(Integer priceLevel) {
        this.document.a(priceLevel);
    }

    @Override
    public Integer getPriceLevel() {
        return this.document.ah();
    }

    @Override
    public int getPricingMode() {
        return this.document.ai();
    }

    @Override
    public PaymentForm getFirstPaymentMethod() {
        PaymentPlan pp;
        // Null when the model has no payment plan or the plan has no items; otherwise the first
        // item's form.
        if ((pp = this.document.aF()) == null) {
            return null;
        }
        for (PaymentPlanItem i : pp.g()) {
            return i.b();
        }
        return null;
    }

    public PaymentPlanItem getFirstPaymentPlanItem() {
        PaymentPlan pp;
        if ((pp = this.document.aF()) == null) {
            return null;
        }
        for (PaymentPlanItem i : pp.g()) {
            return i;
        }
        return null;
    }

    public Amount getPaymentPlanTotal() {
        PaymentPlan pp;
        if ((pp = this.document.aF()) == null) {
            return Amounts.ZERO;
        }
        return pp.e();
    }

    public void setDefaultPayment(PaymentKind kind) throws DocumentException, PaymentException {
        // The catalog lists incoming payment methods for the session's currency settings.
        PaymentMethodCatalog pc = SessionContext.a(PaymentDirection.PAY_IN, AppFlags.bh(), AppSettings.d().dM(), false, false).l();
        PaymentForm pm = null;
        // The loop does not stop at a match, so with several methods of the same kind the last one
        // is used.
        for (int i = 0; i < pc.i(); i++) {
            try {
                PaymentForm method = pc.a(i).a();
                if (method.e() == kind) {
                    pm = method;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        // A kind not found in the catalog is refused before any entry is made.
        if (pm == null) {
            throw new DocumentException("Wybrana forma płatności nie jest przypisana do waluty domyślnej");
        }
        // The entry is made in the catalog's currency and pays the document's full retail brutto
        // total.
        PaymentEntry pe = new PaymentEntry(pc.k(), Amounts.ZERO, Amounts.ZERO);
        pe.a(pm, "", getTotalRetailBrutto());
        this.document.a(pe);
    }

    public void addPayment(PaymentForm paymentMethod, Currency paymentCurrency, Amount amountToPay, Amount exchangeRate) {
        // The entry uses the given currency and rate and pays the given amount.
        PaymentEntry pe = new PaymentEntry(paymentCurrency, Amounts.ZERO, exchangeRate);
        pe.a(paymentMethod, "", amountToPay);
        this.document.a(pe);
    }

    @Override
    public void setReceiptColumn(ReceiptColumn receiptColumn) {
        try {
            this.document.a(receiptColumn);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public ReceiptColumn getReceiptColumn() {
        return this.document.aL();
    }

    @Override
    public SortOrder getColumnSet() {
        return this.document.aM();
    }

    @Override
    public void printOrder(PrintService printservice, String orderType, PrintOptions options, ProgressMonitor progress, PrintHints hints) throws PrintException {
    }

    @Override
    public void setStatus(int status) {
        this.document.Z(status);
    }

    @Override
    public void setUpdateObjectsSaleCalcState(boolean updateObjectsSaleCalcState) {
        this.document.g(updateObjectsSaleCalcState);
    }

    @Override
    public void setCreatedFromOrder(boolean fromOrder) {
        try {
            this.document.e(fromOrder);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public Amount getTotalDiscount() {
        return this.document.D();
    }

    @Override
    public boolean isLotsEnabled() {
        return this.lotsEnabled;
    }

    @Override
    public LotNumberSearchMode getLotNumberSearchMode() {
        return this.lotNumberSearchMode;
    }

    @Override
    public boolean isLotsEnabledForType() {
        if (this.document.e().intValue() != 15 && this.document.e().intValue() != 14 && this.document.e().intValue() != 1009 && this.document.e().intValue() != 1007
                && this.document.e().intValue() != 1015 && this.document.e().intValue() != 1010 && this.document.e().intValue() != 1008
                && this.document.e().intValue() != 1004) {
            return false;
        }
        return this.lotsEnabled;
    }

    @Override
    public boolean isStockCheckEnabled() {
        return this.stockCheckEnabled;
    }

    @Override
    public boolean isKeepItemPrices() {
        return this.keepItemPrices;
    }

    @Override
    public ShopInfo getShopInfo() {
        return this.shopInfo;
    }

    @Override
    public Amount getTotalMarginBrutto() {
        return this.document.E();
    }

    @Override
    public Amount getTotalMarginNetto() {
        return this.document.F();
    }

    @Override
    public void removeInactiveItems() {
        try {
            ArrayList<Integer> deleteList = new ArrayList<>();
            for (int i = 0; i < this.document.r(); i++) {
                if (!this.document.e(i)) {
                    deleteList.add(new Integer(i));
                }
            }
            boolean somethingDeleted = false;
            for (int i = deleteList.size() - 1; i >= 0; i--) {
                this.document.b(deleteList.get(i).intValue(), true);
                somethingDeleted = true;
            }
            // v() runs only when something was removed; ac() runs in both cases.
            if (somethingDeleted) {
                this.document.v();
            }
            this.document.ac();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public Amount getTotalCorrectionBrutto() {
        return this.document.ay();
    }

    @Override
    public Amount getTotalCorrectionNetto() {
        return this.document.az();
    }

    @Override
    public PaymentPolicy getPaymentPolicy() {
        return this.paymentPolicy;
    }

    @Override
    public Amount getTotalRetailNettoChange() {
        return this.document.H();
    }

    @Override
    public Amount getTotalRetailBruttoChange() {
        return this.document.G();
    }

    @Override
    public Amount getTotalDepositBrutto() {
        return this.document.aB();
    }

    @Override
    public Amount getTotalDepositNetto() {
        return this.document.aC();
    }

    @Override
    public Amount getTotalPackagingBrutto() {
        return this.document.aD();
    }

    @Override
    public Amount getTotalPackagingNetto() {
        return this.document.aE();
    }

    @Override
    public void setDelivered(boolean delivered) {
        try {
            this.document.d(delivered);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void setNote(String note) {
        this.document.h(note);
    }

    @Override
    public String getNote() {
        return this.document.ab();
    }

    @Override
    public void setItemsListener(ItemListener itemsListener) {
        this.itemsListener = itemsListener;
    }

    @Override
    public ItemListener getItemsListener() {
        return this.itemsListener;
    }

    @Override
    public void setPriceListener(PriceListener priceListener) {
        this.priceListener = priceListener;
    }

    @Override
    public PriceListener getPriceListener() {
        return this.priceListener;
    }

    @Override
    public void setLotListener(LotListener lotListener) {
        this.lotListener = lotListener;
    }

    @Override
    public LotListener getLotListener() {
        return this.lotListener;
    }

    @Override
    public String getTypedDescription(int type) {
        return this.document.V(type);
    }

    public ArrayList<RecordUpdate> getRecipeUpdates(boolean isCommitted) throws Exception {
        ArrayList<RecordUpdate> updateList = new ArrayList<RecordUpdate>();
        // Each S() line with a recipe table and a quantity whose j() is false gives one update.
        for (int i = 0; i < this.document.r(); i++) {
            DeliveryItem item = this.document.j(i);
            if (item.S() == false) {
                continue;
            }
            if (item.aB() == null) {
                continue;
            }
            if (item.l().j()) {
                continue;
            }
            RateTable rt = item.aB();
            // The recipe table takes the line's O() id, its quantity and g(); with lots on, f() is
            // also called.
            rt.a(item.O());
            rt.a(item.l(), item.g());
            if (this.lotsEnabled) {
                rt.f();
            }
            updateList.add(new RecordUpdate(rt, this.document, isCommitted, false));
        }
        return updateList;
    }

    public SplitMode getSplitMode() {
        // Split mode applies only to model type 1015.
        if (this.document.e().intValue() == 1015) {
            return this.splitMode;
        }
        return SplitMode.NONE;
    }

    @Override
    public boolean isForceShiftChange() {
        return this.forceShiftChange;
    }

    @Override
    public void setForceShiftChange(boolean demandForForceShiftChange) {
        this.forceShiftChange = demandForForceShiftChange;
    }

    // sets the delivery date to today without time when description 52 is "0"
    @Override
    public void normalizeDeliveryDate() {
        String flag = getTypedDescription(52);
        // The date is normalized only while forceShiftChange is set. A non-numeric description 52
        // makes Integer.valueOf throw out of this method, since only DateException is caught.
        if (this.forceShiftChange && flag != null && Integer.valueOf(flag).intValue() == 0) {
            try {
                DateFormatter now = Clock.now();
                // Today is rebuilt from the current date's three parts, which drops the time.
                DateFormatter today = Clock.a(now.b(), now.c(), now.d());
                this.document.a(today);
            } catch (DateException e) {
                e.printStackTrace();
                AppFlags.bf().a(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    @Override
    public CardPayment getCardPayment() {
        return this.document.aI();
    }

    @Override
    public int getOrderCreateDocument() {
        return this.document.aJ();
    }

    @Override
    public String getCardPaymentName() {
        // A name is looked up only for a card payment whose a() holds.
        CardPayment cp = this.document.aI();
        if (cp != null && cp.a()) {
            PaymentRegistration pr = this.findPaymentRegistration(cp);
            if (pr != null) {
                return pr.b();
            }
        }
        // The fixed fallback text is returned when there is no card payment or no matching
        // registration.
        return "Nieustawiona";
    }

    @Override
    public Set<Integer> getCardPaymentIds() {
        // Holds at most one id, that of the matching registration; an empty set otherwise.
        HashSet<Integer> result = new HashSet<>();
        CardPayment cp = this.document.aI();
        if (cp != null && cp.a()) {
            PaymentRegistration pr = this.findPaymentRegistration(cp);
            if (pr != null) {
                try {
                    result.add(AppContext.a().a(pr.a()));
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
        return result;
    }

    private PaymentRegistration findPaymentRegistration(CardPayment cp) {
        try {
            // The registrations depend on the franchise import setting and the registered card
            // services and configurations.
            boolean importForFranchisee = AppFlags.ae().V();
            ICardPaymentServiceInfo[] registeredServices = AppFlags.au().getRegisteredServices();
            ServiceConfig[] serviceConfigs = AppFlags.av().b();
            PaymentRegistrations registrations = ServiceLocator.a(AppFlags.aG().K(), importForFranchisee, registeredServices, serviceConfigs);
            ConfigScope binder = AppContext.a().a(cp.b());
            for (int i = 0; i < registrations.a(); i++) {
                PaymentRegistration registration = registrations.a(i, false);
                // The first registration whose id compares equal to the card payment's own id
                // wins; a failure returns null.
                if (binder.a(registration.a()) == 0) {
                    return registration;
                }
            }
            return null;
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    @Override
    public DescriptionTexts getDescriptionTexts() {
        return this.document.aK();
    }

    @Override
    public void assignCurrentShift() {
        try {
            // The session's cashier and shift are set only when both the operator and the shift
            // are missing, null or with a() true.
            if ((this.document.c() == null || this.document.c().a()) && (this.document.au() == null || this.document.au().a())) {
                this.document.b(AppFlags.getSession().getCashier().getId());
                this.document.c(AppFlags.getSession().getShiftId());
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isZeroReturnPriceAllowed() {
        return this.zeroReturnPriceAllowed;
    }

    @Override
    public boolean isDetached() {
        return this.document.aO();
    }

    @Override
    public boolean isCreatedFromOrder() {
        return this.createdFromOrder;
    }

    public boolean isCreatedFromDocument() {
        return this.createdFromDocument;
    }

    @Override
    public boolean isEditableExtType() {
        // Ext type 0 with description 139 present is the only locked case.
        if (getExtType() == 0 && getTypedDescription(139) != null) {
            return false;
        }
        return true;
    }

    // gives the active lines the receipt item ids of the lines in their current order
    public void reassignReceiptItemIds() throws DocumentException {
        // A document without an id has no stored line ids to reuse.
        if (getDocumentId() == null) {
            return;
        }
        // A type 33 document with ext type 0 and no description 139 is handled like ext type 1.
        boolean isEmbryo = false;
        try {
            if (getDocumentType() == 33) {
                if (getExtType() == 0) {
                    if (getTypedDescription(139) == null) {
                        isEmbryo = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isEmbryo = false;
        }
        // Only type 33 (ext type 1 or the case above) and type 1003 continue; every other type
        // returns.
        if (getDocumentType() == 33) {
            if (getExtType() == 1 || isEmbryo) {
            } else {
                return;
            }
        } else {
            if (getDocumentType() != 1003) {
                return;
            }
        }
        // W() is read from all lines, in their current order, before any of them is changed.
        ArrayList<ConfigScope> onOrder = new ArrayList<ConfigScope>();
        for (int i = 0; i < getBasketLines().a(); i++) {
            onOrder.add(getBasketLines().W(i));
        }
        int windleIndex = 0;
        // Active lines take the collected ids in turn, with a(false) set on each. With lines [A
        // inactive, B, C] and ids [x, y, z], B gets x and C gets y.
        for (int i = 0; i < getBasketLines().a(); i++) {
            if (getBasketLines().b(i)) {
                if (windleIndex < onOrder.size()) {
                    BasketLine line = getBasketLines().K(i);
                    line.a(onOrder.get(windleIndex));
                    line.a(false);
                    windleIndex++;
                }
            }
        }
    }

    @Override
    public String getExtraText() {
        return this.extraText;
    }

    @Override
    public void setExtraText(String text) {
        this.extraText = text;
    }

    /**
     * Whether the document's number carries the customer document number (its number template
     * has \Z): the receipt made from a document then sends that number with it.
     */
    boolean isActiveFlag() {
        return hasZNumbering();
    }

    /**
     * Whether the saved lines take back the receipt item ids the store gives them: with lots, or
     * for types 33 and 35 (as in applySavedItemIds).
     */
    boolean hasSourceLink() {
        return isLotsEnabled() || this.document.e().intValue() == 33 || this.document.e().intValue() == 35;
    }
}
