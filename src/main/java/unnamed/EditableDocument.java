/*
 * Declares, with no method bodies, the contract a document editor offers, so all of the behaviour
 * lives in implementing classes. The members fall into groups: saving, cancelling and deleting;
 * header dates, numbers and descriptions; line and total amounts; print entry points; links to
 * connected and related documents; customer, payment and pricing data; and listener setters paired
 * with getters.
 */
package unnamed;

import java.util.Set;

import pl.com.galnolix.pos72db.CustomerDocumentMode;

/**
 * A warehouse or trade document open for editing: its header, lines, totals, payments, links to
 * other documents, and saving, printing and cancelling it. {@link DeliveryDocumentEditor}
 * implements it; the windows and the other documents' editors use it.
 */
interface EditableDocument {

    /**
     * save and savePending declare DocumentException, while delete declares DeleteException, so a
     * caller handles each failure type separately.
     */
    void save() throws DocumentException;

    void cancelChanges();

    DateFormatter getDeliveryDate();

    String getDocumentNumber();

    String getExternalDocumentNumber();

    String getExternalId();

    ConfigScope getDocumentId();

    String getDisplayText();

    DateFormatter getIssueDate();

    /**
     * Only the delivery date setter declares DocumentException; setIssueDate declares no checked
     * exception. A failure to set a delivery date can therefore reach the caller as a checked
     * exception, while setting the issue date cannot.
     */
    void setDeliveryDate(DateFormatter date) throws DocumentException;

    void setIssueDate(DateFormatter date);

    void setDescription(String text);

    void setTypedDescription(int type, String text);

    /**
     * Marked deprecated for callers; getDescriptionTexts and getTypedDescription are the other
     * description accessors declared here.
     */
    @Deprecated
    DataList getDescriptions();

    DataList getPaymentList();

    String getDescription();

    String getAdditionalDescription();

    String getShortDescription();

    int getPosNumber();

    BasketLines getBasketLines();

    DocumentView getDocumentView();

    DocumentView getSimpleDocumentView();

    /**
     * The total getters return Amount in brutto and netto forms for purchase, retail, old retail,
     * margin, correction, deposit and packaging values. VAT getters exist only for purchase,
     * retail and old retail.
     */
    Amount getTotalPurchaseBrutto();

    Amount getTotalPurchaseNetto();

    Amount getTotalRetailBrutto();

    Amount getTotalRetailNetto();

    Amount getTotalRetailVat();

    Amount getTotalOldRetailBrutto();

    Amount getTotalOldRetailNetto();

    Amount getTotalPurchaseVat();

    Amount getTotalOldRetailVat();

    boolean isPurchaseValueBrutto();

    boolean isRetailValueBrutto();

    boolean isRetailVatFromValue();

    void setPriceRecalculation(boolean enabled);

    void setDocumentMode(int mode);

    /**
     * Of the two print overloads, only the longer one takes a ShopInfo and a custom flag.
     * createPrintData takes a ShopInfo and a forParser flag and returns a FormDataSource instead.
     */
    void print(PrintSource fiscalPrintSource, ProgressMonitor progressMonitor) throws PrintException;

    void print(PrintSource fiscalPrintSource, ProgressMonitor progressMonitor, ShopInfo shopInfo, boolean custom) throws PrintException;

    FormDataSource createPrintData(PrintSource fiscalPrintSource, ShopInfo shopInfo, boolean forParser);

    /**
     * hasZeroQuantityItems, hasValuesOverLimit, hasZeroPrices and createFromOrder declare a plain
     * Exception, so a caller has to catch the general type.
     */
    boolean hasZeroQuantityItems() throws Exception;

    boolean hasValuesOverLimit() throws Exception;

    boolean hasZeroPrices(boolean retail) throws Exception;

    void mergeItemsFrom(EditableDocument doc);

    void createFromOrder(EditableDocument doc, CustomerDocumentMode mode) throws Exception;

    boolean isProcessing();

    void setProcessing(boolean processingFlag);

    Amount getTotalQuantity();

    ConfigScope getLinkedDocumentId();

    void setLinkedDocumentId(ConfigScope documentId);

    /**
     * Connected documents are added one at a time with a remote order id, a type and a number.
     * They are read back all together or by type and are removed only all at once through
     * clearDocumentLinks.
     */
    void addConnectedDocument(ConfigScope remoteOrderId, int type, String docNumber);

    void clearDocumentLinks();

    void setExternalReference(String reference);

    LabeledProductView[] getConnectedDocuments();

    LabeledProductView getConnectedDocument(int type);

    LabeledProductView[] getRelatedDocuments();

    LabeledProductView getRelatedDocument(int type);

    EditorStrategy getEditorStrategy();

    PrintContext getPrintContext();

    void savePending() throws DocumentException;

    void setCustomer(Customer customer);

    Customer getCustomer();

    Customer getTaxPayer();

    int getSaleKind();

    int getDocumentSource();

    boolean applyDocumentHandler(boolean discountFromCoupons);

    boolean hasZNumbering();

    DocumentHandler getDocumentHandler();

    DocSettings getDocSettings();

    void delete() throws DeleteException;

    void setCustomerDocumentNumber(String customerDocumentNumber);

    int getDocumentType();

    void setDocumentType(int documentType);

    int getExtType();

    void setExtType(int extType);

    void setValue3(boolean value3);

    String convertToOrderNumber(boolean unused);

    /**
     * The price level is an Integer, so null can be set and returned, whereas getPricingMode
     * returns a plain int.
     */
    void setPriceLevel(Integer priceLevel);

    Integer getPriceLevel();

    int getPricingMode();

    PaymentForm getFirstPaymentMethod();

    void setReceiptColumn(ReceiptColumn receiptColumn);

    ReceiptColumn getReceiptColumn();

    SortOrder getColumnSet();

    void printOrder(PrintService printservice, String orderType, PrintOptions options, ProgressMonitor progress, PrintHints hints) throws PrintException;

    /**
     * setStatus has no matching getter in this interface.
     */
    void setStatus(int status);

    void setUpdateObjectsSaleCalcState(boolean updateObjectsSaleCalcState);

    void setCreatedFromOrder(boolean fromOrder);

    Amount getTotalDiscount();

    boolean isLotsEnabled();

    LotNumberSearchMode getLotNumberSearchMode();

    boolean isLotsEnabledForType();

    boolean isStockCheckEnabled();

    boolean isKeepItemPrices();

    ShopInfo getShopInfo();

    Amount getTotalMarginBrutto();

    Amount getTotalMarginNetto();

    void removeInactiveItems();

    Amount getTotalCorrectionBrutto();

    Amount getTotalCorrectionNetto();

    PaymentPolicy getPaymentPolicy();

    Amount getTotalRetailNettoChange();

    Amount getTotalRetailBruttoChange();

    Amount getTotalDepositBrutto();

    Amount getTotalDepositNetto();

    Amount getTotalPackagingBrutto();

    Amount getTotalPackagingNetto();

    void setDelivered(boolean delivered);

    void setNote(String note);

    String getNote();

    /**
     * Items, prices and lots each have one listener, with a setter and a matching getter.
     */
    void setItemsListener(ItemListener itemsListener);

    ItemListener getItemsListener();

    void setPriceListener(PriceListener priceListener);

    PriceListener getPriceListener();

    void setLotListener(LotListener lotListener);

    LotListener getLotListener();

    String getTypedDescription(int type);

    boolean isForceShiftChange();

    void setForceShiftChange(boolean demandForForceShiftChange);

    void normalizeDeliveryDate();

    CardPayment getCardPayment();

    int getOrderCreateDocument();

    String getCardPaymentName();

    /**
     * Card payment ids come back as a Set, so each id appears at most once.
     */
    Set<Integer> getCardPaymentIds();

    DescriptionTexts getDescriptionTexts();

    void assignCurrentShift();

    boolean isZeroReturnPriceAllowed();

    boolean isDetached();

    boolean isCreatedFromOrder();

    boolean isEditableExtType();

    String getExtraText();

    void setExtraText(String text);
}
