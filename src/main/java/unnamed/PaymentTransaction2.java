package unnamed;

import org.json.JSONObject;

/**
 * Holds the state of a single fuel payment made at a dispenser.
 */
public class PaymentTransaction2 {
    volatile PaymentState state;
    private final long createdAt;
    private boolean finished;

    boolean documentPrinted;

    // sygnalizuje rozpoczęcie operacji anulowania
    volatile boolean cancelling = false;

    // klient komunikacji z systemem płatniczym
    SparkApiClient paymentGateway;

    // logger
    ActivityLogger logger;

    // default item code
    private String defaultItemCode;
    // first alternative item code
    private String firstItemCode;
    // second alternative item code
    private String secondItemCode;
    // extra text
    String extraText;

    // transaction id identification
    String transactionId;

    // remark
    String remark;
    // note
    String note;

    // current open document
    SaleDocument document;

    // sale of the current document
    DocumentSale sale;
    // item entry
    private ItemEntry itemEntry;

    // last result
    InvoiceRecord lastResult;

    final String uniqueName;
    private final int dispenserNumber;
    private final String saleId;
    private final String hoseCode;
    private final String tankCode;
    private final String fuelCode;
    private final Amount fuelQuantity;
    private final Amount fuelPrice;
    final String lockToken;

    FormOfPaymentResolver builder;

    /**
     * Copies the dispenser data at construction time, so later changes to the DispenserInfo do not
     * affect this payment.
     */
    PaymentTransaction2(SparkApiClient gateway, ActivityLogger logger, DispenserInfo dispenserInfo, String defaultItem, String fuelItem1, String fuelItem2,
            String extraText) {
        this.paymentGateway = gateway;
        this.logger = logger;
        this.defaultItemCode = defaultItem;
        this.firstItemCode = fuelItem1;
        this.secondItemCode = fuelItem2;
        this.extraText = extraText;

        this.builder = new FormOfPaymentResolver();

        this.state = PaymentState.INITIALIZED;
        this.createdAt = System.currentTimeMillis();
        this.finished = false;
        this.documentPrinted = false;
        this.uniqueName = dispenserInfo.getUniqueName();
        this.dispenserNumber = dispenserInfo.getNumber();
        this.saleId = dispenserInfo.getSaleId();
        this.hoseCode = dispenserInfo.getHoseCode();
        this.tankCode = dispenserInfo.getTankCode();
        this.fuelCode = dispenserInfo.getFuelCode();
        this.fuelQuantity = dispenserInfo.getFuelQuantity();
        // Uses the derived price, so a dispenser that reported only value and quantity still
        // yields a unit price.
        this.fuelPrice = dispenserInfo.resolveFuelPrice();
        this.lockToken = dispenserInfo.getLockToken();
    }

    public PaymentState getState() {
        return this.state;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getDispenserNumber() {
        return this.dispenserNumber;
    }

    public String getSaleId() {
        return this.saleId;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isCancelling() {
        return this.cancelling;
    }

    /**
     * Each call starts a new thread; nothing here stops two payment tasks running at once.
     */
    public void startAsyncTask() {
        Thread thread = new Thread(new PaymentTask(this));
        thread.start();
    }

    /**
     * Returns at once while a cancel is already running. The flag is set inside the new thread, so
     * two quick calls can both start a task.
     */
    public void cancelPayment() {
        if (cancelling) {
            return;
        }
        Thread thread = new Thread(new CancelPaymentTask(this));
        thread.start();
    }

    /**
     * Maps gateway status strings to states; unknown statuses leave the state unchanged. Only PAID
     * starts further work, on its own thread.
     */
    public void handleStatusMessage(JSONObject json) {
        String status = json.getString("status");
        if ("PAID".equals(status)) {
            state = PaymentState.PAYMENT_ACCEPTED;
            Thread thread = new Thread(new PaymentAcceptedTask(this, json));
            thread.start();
            return;
        }
        if ("ERROR".equals(status)) {
            state = PaymentState.PAYMENT_ERROR;
            return;
        }
        if ("CLOSED".equals(status)) {
            state = PaymentState.DOCUMENT_CLOSED;
            return;
        }
    }

    public void closeDocument() {
        try {
            // An open document is cancelled before it is closed. The references are cleared after
            // that so a new document can be created.
            if (document != null && !document.isCancelled()) {
                document.cancel(true, null);
            }
            if (document != null) {
                document.close();
                document = null;
            }
            sale = null;
            itemEntry = null;
        } catch (SaleException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new sale document using the seller, food document and split payment settings, and
     * marks it as a JakWZ type document.
     */
    final void createDocument() throws SaleException, DocumentException {
        boolean chooseSeller = AppSettings.getInstance().isChooseSeller();
        boolean foodDocument = AppSettings.getInstance().isFoodDocument();
        SplitPaymentMode splitPayment = AppSettings.getInstance().getSplitPayment();

        document = SaleDocuments.create(DocumentOpenMode.YES, true, chooseSeller, false, true, true, false, new SaleCallbacks(this), false,
                foodDocument, false, Amounts.ZERO, Amounts.ZERO, false, DocumentCloseMode.NO, false, false, false, false, false, false,
                splitPayment, 0, false);

        document.open();
        sale = document.getSale();
        itemEntry = sale.createItemEntry(true);
        document.getItems();
        document.setDocumentType(DocumentType.JakWZ);
    }

    private void addItemByCode(String code) {
        // These two codes pick the alternative item codes; any other code, including null, adds
        // the default item.
        if ("9902842000013".equals(code)) {
            document.getItems().add(firstItemCode, null);
        } else if ("9902842000020".equals(code)) {
            document.getItems().add(secondItemCode, null);
        } else {
            document.getItems().add(defaultItemCode, null);
        }
    }

    final void addSaleItem() throws SaleException {
        // add item to the receipt
        ProductSearch querySales = itemEntry.getSearch();
        FoodSetHandler foodSetHandler = new FoodSetHandler(fuelQuantity, fuelPrice);
        // The handler fixes the quantity and price of the found product. A fuel code that is not
        // found aborts with ITEM_NOT_FOUND.
        if (querySales.find(fuelCode, foodSetHandler, SearchOption.NO, false) == SearchResult.PRODUCT_FOUND) {
            // Dispenser number is zero-padded to two digits, e.g. 3 becomes "03".
            itemEntry.setDispenserNumber(String.format("%02d", dispenserNumber));
            itemEntry.setHoseCode(hoseCode);
            itemEntry.setTankCode(tankCode);
            itemEntry.accept();
            document.refresh();
        } else {
            throw new SaleException(SaleError.ITEM_NOT_FOUND);
        }
    }

    final void completePayment() throws Exception {

        // pay the whole document value and complete the document
        Amount documentValue = document.getPayments().getTotal();
        DocumentPayments paymentQueue = document.getPayments();
        PaymentCurrency curr = builder.findDefaultCurrency(document);
        PaymentForm form = builder.findPaymentForm(curr);
        // Adds the whole document total to any amount already on the default form, then applies
        // the payments before completing.
        form.setAmount(form.getAmount().add(documentValue));
        form.accept();
        curr.update();
        paymentQueue.apply();

        // clear the note
        document.setNote("");
        if (remark != null) {
            document.setRemark(remark);
        }

        PrintJob printJob = new PrintJob();
        PaymentCallbacks callback = builder.newCallbacks();
        document.complete(printJob, callback, DocumentKind.WZ_PETROL);
        printJob.execute();
        // Set only after the print job runs; an exception before that leaves it false.
        documentPrinted = true;
    }

}
