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
    SaleReceipt document;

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
        Thread thread = new Thread(new PumpPaymentTask(this));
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
            if (document != null && !documentPrinted) {
                document.cancel();
            }
            if (document != null) {
                document.close(false, null);
                document = null;
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new receipt on the sale engine, with the split strategy of the sale settings, as
     * the pump's payment document.
     */
    final void createDocument() throws ReceiptException, DocumentException {
        SplitStrategy splitPayment = AppSettings.getConfig().getSplitStrategy();

        document = (SaleReceipt) ReceiptFactory.create(ReceiptPrintMode.YES, true, false, false, true, true, false, new PosReceiptAdapter(this), false,
                false, false, Amounts.ZERO, Amounts.ZERO, false, PriceRoundingMode.NO, false, false, false, false, false, false,
                splitPayment, 0, false);
    }

    void addItemByCode(String code) throws ReceiptException {
        // These two codes pick the alternative item codes; any other code, including null, adds
        // the default item.
        if ("9902842000013".equals(code)) {
            document.setCard(firstItemCode);
        } else if ("9902842000020".equals(code)) {
            document.setCard(secondItemCode);
        } else {
            document.setCard(defaultItemCode);
        }
    }

    final void addSaleItem() throws ReceiptException {
        // add item to the receipt
        FoodSetHandler foodSetHandler = new FoodSetHandler(fuelQuantity, fuelPrice);
        // The handler fixes the quantity and price of the found product. A fuel code that is not
        // found is refused. The line keeps its fuel (ReceiptItem.FuelCode), as the till's petrol panel does.
        int lines = document.getRowCount();
        document.addProduct(fuelCode, foodSetHandler);
        if (document.getRowCount() > lines) {
            document.getLine(lines).fuelCode = fuelCode;
        }
        document.recalculate();
    }

    final void completePayment() throws Exception {

        // pay the whole document value and complete the document
        Amount documentValue = document.getTotal();
        CurrencyPayments curr = builder.findDefaultCurrency(document);
        FormPayment form = builder.findPaymentForm(curr);
        if (remark != null) {
            document.setComment(remark);
        }

        // Pays the whole document total in the form; the receipt is printed and saved.
        document.pay(new SalePayment[] { new SalePayment(form.getDefinition(), null, documentValue) });
        // Set only after the receipt is paid; an exception before that leaves it false.
        documentPrinted = true;
    }

}
