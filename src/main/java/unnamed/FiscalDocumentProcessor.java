/*
 * Turns one JSON e-document from the pump into a sale. It opens a read-only receipt and adds every
 * PRODUCT line. For an e-invoice it also resolves the customer by tax number. It then either pays
 * the receipt by card or saves and prints a VAT invoice built from the receipt's lines. The steps
 * run in a fixed order because each relies on fields set earlier: startSale sets
 * nonFiscalDocument, documentType and receipt, and fillInvoiceCustomer sets invoice. Any exception
 * cancels an open receipt and is rethrown. Missing products and customers are created in the
 * database as they are met.
 */
package unnamed;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

public class FiscalDocumentProcessor {

    private ActivityLogger logger;

    private String documentId;

    private SaleReceipt receipt;
    private Customer invoice;

    /**
     * The whole incoming e-document. documentToken and the receipt or invoice number are read from
     * its top level, everything else from nonFiscalDocument.
     */
    private JSONObject document;
    private JSONObject nonFiscalDocument;
    private DocumentType documentType;

    FiscalDocumentProcessor(ActivityLogger logger, String documentId, JSONObject document) {

        this.logger = logger;
        this.documentId = documentId;
        this.document = document;
    }

    public void process() throws Exception {

        logger.log(Level.INFO, "Dokument " + documentId + ": " + document);

        try {

            this.startSale();
            this.addLines();
            this.fillInvoiceCustomer();
            this.finishDocument();

        } catch (Exception e) {

            // Rollback runs before the rethrow so an unclosed receipt is cancelled rather than
            // left open.
            rollback();
            throw (e);

        }
    }

    private void startSale() throws Exception {

        if (document.has("nonFiscalDocument")) {

            nonFiscalDocument = document.getJSONObject("nonFiscalDocument");

            // receiptNumber is tested first, so a document carrying both numbers is handled as an
            // e-receipt. One with neither is refused.
            if (document.has("receiptNumber")) {

                documentType = DocumentType.eReceipt;

            } else if (document.has("invoiceNumber")) {

                documentType = DocumentType.eInvoice;

            } else {

                throw (new Exception("Brak danych dokumentu - eReceipt / eInvoice"));
            }

            boolean printFiscalValues = AppSettings.getConfig().isFiscalPrinterAllowed();
            boolean readOnly = true;
            boolean showBookmarks = false;
            SplitStrategy splitStrategy = AppSettings.getConfig().getSplitStrategy();

            ReceiptCallbacks options
                    = null;

            // The fiscal flag and the split strategy come from the station settings. Every other
            // argument is fixed, so all pump documents open the same kind of receipt.
            receipt = (SaleReceipt) ReceiptFactory.create(
                    ReceiptPrintMode.YES,
                    readOnly,
                    printFiscalValues,
                    false,
                    true,
                    true,
                    false,
                    options,
                    false,
                    showBookmarks,
                    false,
                    Amounts.ZERO,
                    Amounts.ZERO,
                    false,
                    PriceRoundingMode.NO,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    splitStrategy,
                    0,
                    false
            );

            // an e-receipt is paid and printed as a receipt, an e-invoice's lines go on a VAT
            // invoice (finishDocument)

        } else {

            throw (new Exception("Brak danych dokumentu - nonFiscalDocument"));
        }

    }

    private void addLines() throws Exception {

        if (nonFiscalDocument.has("lines")) {

            // Rebates and markups of all lines are summed into one amount, which is applied once
            // as a receipt-level discount after the loop.
            Amount rebates = Amounts.ZERO;
            JSONArray lines = nonFiscalDocument.getJSONArray("lines");

            for (int i = 0; i < lines.length(); i++) {

                JSONObject line = lines.getJSONObject(i);

                // Lines of any other type are skipped without error.
                if (line.getString("type").equals("PRODUCT")) {

                    // Every PRODUCT line must carry all these keys. A missing key throws
                    // JSONException, which leads to rollback.
                    String productName = line.getString("productOrServiceName");
                    String ean = line.getString("EAN");
                    String cn = line.getString("CN");
                    String sku = line.getString("SKU");
                    String unitOfMeasure = line.getString("unitOfMeasure");

                    Amount quantity = Amounts.of(line.getString("quantity"));
                    Amount unitPrice = Amounts.of(line.getString("unitPrice"));

                    if (line.has("rebatesMarkups")) {

                        JSONArray markups = line.getJSONArray("rebatesMarkups");

                        for (int k = 0; k < markups.length(); k++) {

                            Amount markup = Amounts.of(markups.getJSONObject(k).getString("value"));

                            rebates = rebates.add(markup.g());
                        }
                    }

                    // Any exception from this lookup is taken as a missing product. The creator is
                    // then filled with the line's fields before its a() is called.
                    try {

                        // try to check if already exist
                        ((SaleReceipts) ReceiptFactory.getInstance()).findProduct(ean);

                    } catch (Exception e) {

                        logger.log(Level.WARNING, "Brak towaru : " + productName + "[" + ean + "], próba założenia w bazie");

                        ProductCreator product = new ProductCreator();

                        product.a(productName);
                        product.b(ean);
                        product.c(cn);
                        product.d(sku);
                        product.a(unitPrice);
                        product.e(unitOfMeasure);

                        product.a();
                    }

                    // The preset line supplies the name, quantity and unit price the receipt
                    // applies to this product through SetItemLine's pricing.
                    SetItemLine fiscalLine = new SetItemLine(productName, quantity, unitPrice);

                    // found() returns false only on ReceiptException. The sale then stops with a
                    // not-found error, even for a product created just above.
                    if (found(ean, fiscalLine)) {


                    } else {

                        throw (new Exception("Produkt nie zosta\u0142 znalezniony"));
                    }

                }

            }

            if (!rebates.isZero()) {

                receipt.setReceiptDiscount(null, rebates);
            }

            // Totals are recalculated after the discount so finishDocument reads the final amount
            // from getTotal.
            receipt.recalculate();

        } else {

            throw (new Exception("Brak pozycji dokumentu"));
        }
    }

    private void fillInvoiceCustomer() throws Exception {

        // Only e-invoices need a customer. For e-receipts, invoice stays null and is not used.
        if (documentType == DocumentType.eInvoice) {

            // The tax number is the only metadata field checked up front. consumerName,
            // consumerAddress and each address field are read with getString and throw
            // JSONException when absent.
            if (!(nonFiscalDocument.has("metadata")
                    && nonFiscalDocument.getJSONObject("metadata").has("consumerTIN"))) {

                throw (new Exception("Brak NIP klienta"));
            }

            JSONObject metadata = nonFiscalDocument.getJSONObject("metadata");
            String tin = metadata.getString("consumerTIN");

            JSONObject address = metadata.getJSONObject("consumerAddress");
            String name = metadata.getString("consumerName");
            String street = address.getString("street");
            String number = address.getString("number");
            String apartment = address.getString("apartment");
            String postalCode = address.getString("postalCode");
            String postCity = address.getString("postCity");
            String city = address.getString("city");
            String regionOrState = address.getString("regionOrState");
            String country = address.getString("country");

            InvoiceCustomer customer = new InvoiceCustomer();

            customer.setTin(tin);
            customer.setName(name);
            customer.setStreet(street);
            customer.setBuildingNumber(number);
            customer.setApartmentNumber(apartment);
            customer.setPostalCode(postalCode);
            customer.setPostCity(postCity);
            customer.setCity(city);
            customer.setRegionOrState(regionOrState);
            customer.setCountry(country);

            // An empty result from customersOf also lands in the catch, because indexing element 0
            // then throws.
            try {

                // try to check if already exist
                invoice = ReceiptInvoice.customersOf(tin)[0];

            } catch (Exception e) {

                logger.log(Level.WARNING, "Brak klienta o NIP : " + tin + ", próba założenia w bazie");

                customer.submitDocument();
            }

            // The lookup is repeated in both cases so invoice refers to the stored customer. If
            // the catalog still has none for the number, this throws and the document is rolled
            // back.
            invoice = ReceiptInvoice.customersOf(tin)[0];

            // The stored customer's record is overwritten with the e-document's data in memory
            // only. false keeps it from being saved to the catalog.
            customer.fillInvoice(invoice, false);

        }

    }

    private void finishDocument() throws Exception {

        // The whole total, after the receipt discount, is charged to a single card payment.
        Amount forPayment = receipt.getTotal();

        SalePayment payment = cardPayment(forPayment);

        // documentToken is required; if it is absent, this throws before anything is paid or
        // saved.
        receipt.setComment(document.getString("documentToken"));

        if (documentType == DocumentType.eReceipt) {

            // paid at the pump: printed by the fiscal printer and saved
            receipt.pay(new SalePayment[] { payment }, true);

        } else if (documentType == DocumentType.eInvoice) {

            DeliveryDocumentEditor mainDocumentProcessor = ReceiptAsDocument.editor(
                    receipt, InvoicePrintout.VAT_INVOICE);
            mainDocumentProcessor.addActionListener(new ProcessorActionListener(this));

            if (document.has("invoiceNumber")) {

                mainDocumentProcessor.setDocumentNumber(document.getString("invoiceNumber"));
            }

            mainDocumentProcessor.setCustomer(invoice);
            mainDocumentProcessor.setTaxPayer(invoice);

            // The full amount is recorded under the card payment's form and currency.
            mainDocumentProcessor.addPayment(payment.getPaymentForm(), payment.getCurrency(), forPayment, Amounts.ZERO);

            // Save must come first, because the storage update below needs the document id that
            // save assigns.
            mainDocumentProcessor.save();
            if (document.has("invoiceNumber")) {
                // the invoice keeps the number the e-document gives it, not the storage's
                ((DocumentDao) AppFlags.getDatabase()).setDocumentNumber(null,
                        DataConverter.toInteger(mainDocumentProcessor.getDocumentId().toString()), null, document.getString("invoiceNumber"));
                mainDocumentProcessor.setDocumentNumber(document.getString("invoiceNumber"));
            }
            mainDocumentProcessor.print(new DocumentPrintSource(InvoicePrintout.VAT_INVOICE), null);
            // the receipt was only the invoice's lines
            receipt.close(false, null);
        }

    }

    /**
     * Cancels the receipt only while it is still open, so a receipt already paid or closed is left
     * as it is. Sale and document errors during cancel are swallowed so the original exception
     * reaches the caller.
     */
    private void rollback() {

        try {

            if (false) {
                throw (SaleException) null;
            }

            if (receipt != null && !receipt.isClosed()) {

                receipt.cancel();

            }

            if (receipt != null) {

                receipt = null;

            }


        } catch (SaleException | DocumentException e) {

            // just release all resources -- whatever happened
        }

    }

    /** Adds a line of the product of the EAN as the preset line fixes it; false when no product has it. */
    private boolean found(String ean, SetItemLine line) {
        try {
            receipt.addProduct(ean, line);
            return true;
        } catch (ReceiptException e) {
            logger.log(Level.WARNING, e.getMessage());
            return false;
        }
    }

    /** The amount paid by card: the station's first card payment form (the card was charged at the pump). */
    private static SalePayment cardPayment(Amount amount) throws Exception {
        // When several card forms exist, the order in which paymentForms returns them decides
        // which one is used.
        for (PaymentForm form : ((SaleReceipts) ReceiptFactory.getInstance()).paymentForms()) {
            if (form.getKind() == PaymentKind.CARD) {
                return new SalePayment(form, null, amount);
            }
        }
        throw new Exception("Brak formy płatności kartą");
    }

}
