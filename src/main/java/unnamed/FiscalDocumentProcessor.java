package unnamed;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Turns one JSON non-fiscal document into a receipt or VAT invoice sale and prints it. Any failure
 * releases the receipt and rethrows.
 */
public class FiscalDocumentProcessor {

    private ActivityLogger logger;

    private String documentId;

    private Receipt receipt;
    private Sale sale;
    private SaleSession receiptSession;
    private Contractor invoice;

    private JSONObject document;
    private JSONObject nonFiscalDocument;
    private DocumentType documentType;

    FiscalDocumentProcessor(ActivityLogger logger, String documentId, JSONObject document) {

        this.logger = logger;
        this.documentId = documentId;
        this.document = document;
    }

    public void process() throws Exception {

        // The document is checked before any sale state is created.
        FiscalDocumentHelper.a(logger, documentId, document);

        try {

            this.startSale();
            this.addLines();
            this.fillInvoiceCustomer();
            this.finishDocument();

        } catch (Exception e) {

            rollback();
            throw (e);

        }
    }

    private void startSale() throws Exception {

        // The type depends on which number is present; receiptNumber wins when both are present.
        if (document.has("nonFiscalDocument")) {

            nonFiscalDocument = document.getJSONObject("nonFiscalDocument");

            if (document.has("receiptNumber")) {

                documentType = DocumentType.eReceipt;

            } else if (document.has("invoiceNumber")) {

                documentType = DocumentType.eInvoice;

            } else {

                throw (new Exception("Brak danych dokumentu - eReceipt / eInvoice"));
            }

            boolean printFiscalValues = AppSettings.d().bd();
            boolean readOnly = true;
            boolean showBookmarks = AppSettings.d().ai();
            SplitStrategy splitStrategy = AppSettings.d().ax();

            ReceiptOptions options
                    = FiscalDocumentHelper.b();

            receipt = ReceiptFactory.a(
                    YesNoOption.YES,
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
                    YesNoMode.NO,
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

            receipt.b();
            sale = receipt.l();
            // The session comes from the sale, so it must be taken after receipt.b() opens the
            // sale.
            receiptSession = sale.a(true);

            receipt.x();

            if (documentType == DocumentType.eReceipt) {

                receipt.a(ReceiptKind.JakParagon);

            } else if (documentType == DocumentType.eInvoice) {

                receipt.a(ReceiptKind.JakFakturaVAT);
            }

        } else {

            throw (new Exception("Brak danych dokumentu - nonFiscalDocument"));
        }

    }

    private void addLines() throws Exception {

        if (nonFiscalDocument.has("lines")) {

            Amount rebates = Amounts.ZERO;
            JSONArray lines = nonFiscalDocument.getJSONArray("lines");

            // Only PRODUCT lines are sold; other line types are skipped.
            for (int i = 0; i < lines.length(); i++) {

                JSONObject line = lines.getJSONObject(i);

                if (line.getString("type").equals("PRODUCT")) {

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

                            // Rebates from all lines are summed into one document-level value
                            // discount. For example, values 2 and 3 give a discount of 5, assuming
                            // g() flips the sign of the markup values.
                            rebates = rebates.add(markup.g());
                        }
                    }

                    // A lookup failure means the product is missing, so it is created from the
                    // line data before it is sold.
                    try {

                        // try to check if already exist
                        AppFlags.aG().F().b(ean);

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

                    SetItemLine fiscalLine = new SetItemLine(productName, quantity, unitPrice);

                    // The product is searched by EAN only, so an empty or missing EAN fails the
                    // line and the whole document.
                    if (ProductSearchResult.PRODUCT_FOUND == receiptSession.a().a(ean, fiscalLine, AskOption.NO, false)) {

                        receiptSession.y();

                    } else {

                        throw (new Exception("Produkt nie zosta\u0142 znalezniony"));
                    }

                }

            }

            // The discount is applied only when the sum is not zero, and after all lines are
            // added.
            if (!rebates.isZero()) {

                receipt.a(DiscountType.VALUE, rebates, DiscountReason.NOT_DEFINED);
            }

            receipt.o();

        } else {

            throw (new Exception("Brak pozycji dokumentu"));
        }
    }

    private void fillInvoiceCustomer() throws Exception {

        if (documentType == DocumentType.eInvoice) {

            // An invoice needs metadata with a consumer TIN; consumerAddress must also exist, or
            // reading fails.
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

            // An empty lookup result throws too, and leads to creating the contractor.
            try {

                // try to check if already exist
                invoice = AppFlags.aG().N().f(tin)[0];

            } catch (Exception e) {

                logger.log(Level.WARNING, "Brak klienta o NIP : " + tin + ", próba założenia w bazie");

                customer.submitDocument();
            }

            // Looked up again, so a newly created contractor is used; the first match for the TIN
            // is taken.
            invoice = AppFlags.aG().N().f(tin)[0];

            // false keeps the document's address data in memory only.
            customer.fillInvoice(invoice, false);

        }

    }

    private void finishDocument() throws Exception {

        Amount forPayment = receipt.aZ().m();
        PaymentSummary taxPayer = receipt.aZ();
        PaymentSet paymentSet = FiscalDocumentHelper.a(receipt);
        Payment payment = FiscalDocumentHelper.a(paymentSet);

        // The whole amount due is charged to a single payment.
        payment.a(payment.c().a(forPayment));
        payment.f();
        paymentSet.j();

        taxPayer.q();
        receipt.b("");
        receipt.g(document.getString("documentToken"));

        // Built from the device number and the receipt number; for an invoice-only document,
        // receiptNumber may be absent.
        String printoutPayload = FiscalDocumentHelper.a(
                document.getString("fiscalDeviceUniqueNumber"),
                document.m("receiptNumber"),
                0
        );

        receipt.a(printoutPayload);

        CompletionHandler completion = FiscalDocumentHelper.a();

        if (documentType == DocumentType.eReceipt) {

            ReceiptPrintListener printListener = new ReceiptPrintListener();

            receipt.a(printListener, completion, PrintoutType.RECEIPT);

            // Blocks until the printer reports completion and rethrows a print error, which
            // triggers rollback in process().
            printListener.waitForCompletion();

        } else if (documentType == DocumentType.eInvoice) {

            // Invoices go through a document processor instead of the receipt printout; no wait
            // for completion is done here.
            DocumentProcessor mainDocumentProcessor = DocumentProcessorFactory.a(
                    (ApplicationServices) AppFlags.aG(), AppFlags.bf(), PrinterSelector.a(AppSettings.c(), false),
                    (SaleSource) receipt, new ProcessorActionListener(this)
            );

            if (document.has("invoiceNumber")) {

                mainDocumentProcessor.g(document.getString("invoiceNumber"));
                mainDocumentProcessor.s(true);
            }

            ((DeliveryDocumentEditor) mainDocumentProcessor).a(invoice);
            ((DeliveryDocumentEditor) mainDocumentProcessor).setTaxPayer(invoice);

            ((DeliveryDocumentEditor) mainDocumentProcessor).addCashPayment(PaymentForm.CARD);

            mainDocumentProcessor.a(payment.a(), paymentSet.k(), forPayment, Amounts.ZERO);
            mainDocumentProcessor.a(completion);
            mainDocumentProcessor.t(true);

            mainDocumentProcessor.h();
        }

    }

    /**
     * Cancels an open receipt, then releases it. SaleException is swallowed so that the original
     * error is the one rethrown.
     */
    private void rollback() {

        try {

            // Never runs; it only makes the SaleException catch legal.
            if (false) {
                throw (SaleException) null;
            }

            if (receipt != null && !receipt.bk()) {

                receipt.a(true, null);

            }

            if (receipt != null) {

                receipt.c();
                receipt = null;

            }

            sale = null;
            receiptSession = null;

        } catch (SaleException e) {

            // just release all resources -- whatever happened
        }

    }

}
