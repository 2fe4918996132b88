package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A document the head office imports from a shop (a receipt, kind 50, or a web order, kind 49):
 * its header and positions made from the source's DocItems and their price rows, the infos it
 * adds, and its saving through {@link DocumentSaver}. Subclasses price the lines.
 */
public abstract class ImportedDocument {

    /** The parent positions the imported positions were made from; cleared by DocumentSaver.clearLinks. */
    public static HashSet<Integer> parentItemIds = new HashSet<Integer>();

    /**
     * Read in onSave after ensureDocument, to stamp the positions, infos, parties and
     * reservations.
     */
    public int documentId = -1;
    public ImportHeader header = new ImportHeader();
    public ArrayList<DocumentItem> items = new ArrayList<DocumentItem>();
    public DataRecord sourceData;
    public DataRecord settingsData;
    public ArrayList<DocumentInfo> extraInfos = new ArrayList<DocumentInfo>();
    public int documentKind;
    public WarehouseDocument warehouseDocument;
    public ArrayList<SourceItem> sourceItems = new ArrayList<SourceItem>();
    public CentralCustomer customer;

    public ArrayList<DocumentLink> updatedLinks = new ArrayList<DocumentLink>();
    public ArrayList<DocumentLink> newLinks = new ArrayList<DocumentLink>();
    public DocumentExtension newExtension;
    public DocumentExtension existingExtension;
    public ArrayList<DocumentInfo> infosToDelete = new ArrayList<DocumentInfo>();
    public ArrayList<DocumentInfo> infosToInsert = new ArrayList<DocumentInfo>();
    public ArrayList<DocumentInfo> infosToUpdate = new ArrayList<DocumentInfo>();
    public ArrayList<DocumentInfo> pendingInfos = new ArrayList<DocumentInfo>();
    public ArrayList<DocumentInfo> orderInfosToDelete = new ArrayList<DocumentInfo>();
    public ArrayList<DocumentInfo> orderInfosToInsert = new ArrayList<DocumentInfo>();
    public ArrayList<DocumentExtra> extras = new ArrayList<DocumentExtra>();
    public ArrayList<DocumentProperty> properties = new ArrayList<DocumentProperty>();
    public DocumentDiscount discounts;
    public DocumentDiscount alternativeDiscounts;
    public DocumentDiscount discountSettings;
    public ArrayList<DocumentCharge> charges = new ArrayList<DocumentCharge>();
    public DocumentParties parties = new DocumentParties();
    private final ArrayList<DocumentElement> elements = new ArrayList<DocumentElement>();

    private final int documentType;
    private final DataRecord itemsData;
    private final HashMap<Integer, DataRecord> prices;
    private final HashMap<Integer, DataRecord> bullPrices;

    /**
     * @param documentType the type of document made (e.g. 33 an order, 1 a delivery)
     * @param source the source document (its DocNumber, IsPending, Status, ...)
     * @param itemsData the source's positions, in list DocItems
     * @param prices the price row of each product id
     * @param bullPrices the bull-pack price row of each product id
     * @param settings the import's settings (TypDok and the parameters ParamN)
     */
    public ImportedDocument(int documentType, DataRecord source, DataRecord itemsData, HashMap<Integer, DataRecord> prices,
            HashMap<Integer, DataRecord> bullPrices, WarehouseConfiguration warehouseConfiguration, boolean settings) {
        this.documentType = documentType;
        this.sourceData = source;
        // The settings flag is not kept; hasParameter and getParameter read ParamN from the source
        // record.
        this.settingsData = source;
        this.itemsData = itemsData;
        this.prices = prices;
        this.bullPrices = bullPrices;
        this.warehouseDocument = new WarehouseDocument(warehouseConfiguration.getWarehouseId());
    }

    /**
     * Makes the header (with the source's DeliveryMode, which a web order's save reads) and the
     * positions from the source.
     */
    public void prepare() {
        // Runs first: the header's customer id below comes from the customer it sets.
        initCustomer();
        header.setDocumentType(documentType);
        header.setKind(documentKind);
        header.setWarehouseId(warehouseDocument.getWarehouseId());
        header.setCustomerId(customer == null ? null : customer.getId());
        // Without DeliveryMode in the source, the header keeps 0.
        if (sourceData.hasValue("DeliveryMode")) {
            header.setDeliveryMode(sourceData.getInteger("DeliveryMode"));
        }
        DataList list = itemsData.getList("DocItems");
        // A source without a DocItems list gives a document with no positions.
        for (int i = 0; list != null && i < list.size(); i++) {
            DataRecord data = (DataRecord) list.get(i);
            Integer productId = data.getInteger("ProductId");
            // A product without a price or bull-pack row passes null to createLine for that row.
            items.add(createItem(data, prices.get(productId), bullPrices.get(productId), documentType, 0));
        }
        try {
            // Numbered after the positions are made; a DataException is rethrown unchecked, so
            // prepare declares none.
            addDocNumber();
            addPendingFlag();
        } catch (DataException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Sums the positions' net values and VAT into the header.
     */
    protected void finish(DbConnection conn) throws Exception {
        Amount net = Amounts.ZERO;
        Amount vat = Amounts.ZERO;
        for (DocumentItem item : items) {
            Amount value = item.entry.getLine().lineValue;
            net = net.add(value);
            // VAT of each line is rounded to 2 decimals before it is summed, e.g. 12.00 at 23
            // gives 276.00 / 100 = 2.76, so the header's VAT is a sum of rounded lines.
            vat = vat.add(value.multiply(item.entry.getVatRate()).divide(Amounts.HUNDRED, 2));
        }
        header.setNetValue(net);
        header.setVatValue(vat);
    }

    protected abstract DocumentLine createLine(DataRecord data, DataRecord priceData, DataRecord bullpackData, int lineNumber,
            int docType);

    /**
     * The position of a source row, priced by {@link #createLine}.
     */
    protected DocumentItem createItem(DataRecord data, DataRecord priceData, DataRecord bullpackPriceData, int docType,
            int quantityInBullPack) {
        // 1-based and taken from the list before this item is added, so a row's position is its
        // index plus one.
        int position = items.size() + 1;
        DocumentItem item = new DocumentItem();
        item.entry.setPosition(position);
        item.entry.setItemId(data.getInteger("ProductId"));
        item.entry.setOrderLineId(data.getInteger("OrderLineId"));
        item.entry.setQuantity(Amounts.of(data.getDecimal("CorrectedDeliveryQuantity")));
        // The corrected quantity starts equal to the delivered one.
        item.entry.setCorrectedQuantity(item.entry.getQuantity());
        item.entry.setVatRate(Amounts.of(data.getDecimal("VatRateValue")));
        // createLine gets the same number as the position.
        item.entry.setLine(createLine(data, priceData, bullpackPriceData, position, docType));
        if (data.hasValue("ExternalId")) {
            // Lets the warehouse document find the product of a row by its ExternalId.
            warehouseDocument.getItemIndex().put(data.getString("ExternalId"), item.entry.getItemId());
        }
        if (data.hasValue("ParentItemId")) {
            // The set is static: ids gather across every imported document until it is cleared,
            // and a repeated id is kept once.
            parentItemIds.add(data.getInteger("ParentItemId"));
        }
        if (data.hasValue("ReceiptItemId")) {
            // Kept in the application context by product id, not by position.
            AppContext.getInstance().putReceiptItemId(item.entry.getItemId(), data.getString("ReceiptItemId"));
        }
        return item;
    }

    /** The acknowledgement the shop gets for the imported document. */
    public abstract DataStruct toJson(int documentType) throws DataException;

    /** Numbers the document from the source's DocNo (0 when it has none). */
    protected void addDocNumber() throws DataException {
        header.setDocumentNumber(sourceData.hasValue("DocNo") ? sourceData.getInteger("DocNo") : 0);
    }

    /**
     * Does nothing here; a subclass overrides it to flag the document.
     */
    protected void addPendingFlag() throws DataException {
    }

    /**
     * Does nothing here, so customer stays null and the header gets no customer id unless a
     * subclass sets one.
     */
    protected void initCustomer() {
    }

    public boolean hasParameter(int number) {
        // The number is appended to "Param", e.g. 3 reads "Param3".
        return settingsData.hasValue("Param" + number);
    }

    public String getParameter(int number) {
        return settingsData.getString("Param" + number);
    }

    public ArrayList<DocumentElement> getElements() {
        return elements;
    }

    /**
     * Stores the document: its header first for the id, then the positions, infos and header
     * through {@link DocumentSaver}, posting stock movements.
     */
    public void onSave(DbConnection conn) throws Exception {
        // The header's totals must be summed before the saver writes it.
        finish(conn);
        DocumentSaver saver = new DocumentSaver(conn, this, true);
        // Must come before the loops below, which stamp documentId on the positions, infos and
        // parties.
        saver.ensureDocument();
        for (DocumentItem item : items) {
            item.entry.setDocumentId(documentId);
        }
        for (DocumentInfo info : extraInfos) {
            info.setDocumentId(documentId);
            // The extra infos are saved with the pending ones by saveAll.
            pendingInfos.add(info);
        }
        parties.setDocumentId(documentId);
        warehouseDocument.setReservationContext(documentId);
        // Last, once every part carries the document id.
        saver.saveAll();
    }
}
