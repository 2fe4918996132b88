/*
 * Holds what a delivery's document view needs, each in a package-visible field. The full
 * constructor stores every argument unchanged. The second constructor, for a stored document,
 * delegates to the full one with fixed defaults for what it is not given, then sets the record.
 * Every field but the record is final, so the record is the only one that can change after the
 * view is built.
 */
package unnamed;

import java.awt.event.ActionListener;

/**
 * A delivery's view ({@link DeliveryDocumentFactory#createDeliveryView}): the document editor's
 * services and settings it was made with, what it calls back and the action listener; one made
 * from a stored document keeps its record too. The flag given after the shop is kept as given.
 */
class DeliveryDocumentView implements DocumentView {

    /**
     * The only non-final field. The full constructor leaves it null; only the stored-document
     * constructor sets it, and only after delegating.
     */
    DataRecord record;
    final ConfigScope warehouseId;
    final ProductLookup productLookup;
    final RefreshService refreshService;
    final PriceService priceService;
    final TaxService taxService;
    final ActivityLogger logger;
    final CounterService counterService;
    final RateService rateService;
    final VatService vatService;
    final ClearService clearService;
    /**
     * Taken as given by the full constructor; a view made over a stored document always gets false
     * here.
     */
    final boolean allowNegative;
    final DocumentDao documentDao;
    final Printer printer;
    final CustomerSource customerSource;
    final TaxPayerSource taxPayerSource;
    final FiscalSource fiscalSource;
    final PaymentPolicy paymentPolicy;
    /**
     * This and the next two flags are false in every view made over a stored document.
     */
    final boolean purchaseValueBrutto;
    final boolean retailValueBrutto;
    final boolean keepItemPrices;
    /**
     * A view made over a stored document gets 0 here.
     */
    final int documentType;
    final ShopInfo shopInfo;
    final boolean shopFlag;
    final DocumentOptions documentSettings;
    /**
     * The caller's array reference is kept, not copied, so later changes the caller makes to the
     * array show through this field.
     */
    final String[] params;
    final DocSettings docSettings;
    final boolean lotsEnabled;
    /**
     * Both the callback and the listener are null in a view made over a stored document.
     */
    final ViewCallback callback;
    final ActionListener listener;

    DeliveryDocumentView(ConfigScope warehouseId, ProductLookup productLookup, RefreshService refreshService, PriceService priceService, TaxService taxService, ActivityLogger logger, CounterService counterService, RateService rateService, VatService vatService, ClearService clearService, boolean allowNegative, DocumentDao documentDao, Printer printer, CustomerSource customerSource, TaxPayerSource taxPayerSource, FiscalSource fiscalSource, PaymentPolicy paymentPolicy, boolean purchaseValueBrutto, boolean retailValueBrutto, boolean keepItemPrices, int documentType, ShopInfo shopInfo, boolean shopFlag, DocumentOptions documentSettings, String[] params, DocSettings docSettings, boolean lotsEnabled, ViewCallback callback, ActionListener listener) {
        this.warehouseId = warehouseId;
        this.productLookup = productLookup;
        this.refreshService = refreshService;
        this.priceService = priceService;
        this.taxService = taxService;
        this.logger = logger;
        this.counterService = counterService;
        this.rateService = rateService;
        this.vatService = vatService;
        this.clearService = clearService;
        this.allowNegative = allowNegative;
        this.documentDao = documentDao;
        this.printer = printer;
        this.customerSource = customerSource;
        this.taxPayerSource = taxPayerSource;
        this.fiscalSource = fiscalSource;
        this.paymentPolicy = paymentPolicy;
        this.purchaseValueBrutto = purchaseValueBrutto;
        this.retailValueBrutto = retailValueBrutto;
        this.keepItemPrices = keepItemPrices;
        this.documentType = documentType;
        this.shopInfo = shopInfo;
        this.shopFlag = shopFlag;
        this.documentSettings = documentSettings;
        this.params = params;
        this.docSettings = docSettings;
        this.lotsEnabled = lotsEnabled;
        this.callback = callback;
        this.listener = listener;
    }

    /** Over a stored document: what the record's view is not given stays unset. */
    DeliveryDocumentView(DataRecord record, ConfigScope warehouseId, ProductLookup productLookup, RefreshService refreshService, PriceService priceService, TaxService taxService, ActivityLogger logger, CounterService counterService, RateService rateService, VatService vatService, ClearService clearService, DocumentDao documentDao, Printer printer, CustomerSource customerSource, TaxPayerSource taxPayerSource, ShopInfo shopInfo, boolean shopFlag, String[] params, DocSettings docSettings, boolean lotsEnabled) {
        // Passes false for allowNegative and the three price flags, null for the fiscal source,
        // payment policy, document settings, callback and listener, and 0 for the document type;
        // everything else is passed through in order.
        this(warehouseId, productLookup, refreshService, priceService, taxService, logger, counterService, rateService, vatService, clearService, false, documentDao, printer, customerSource, taxPayerSource, null, null, false, false, false, 0, shopInfo, shopFlag, null, params, docSettings, lotsEnabled, null, null);
        // This must come after the delegating call, which Java requires first; the full
        // constructor never touches the record, so nothing overwrites it.
        this.record = record;
    }
}
