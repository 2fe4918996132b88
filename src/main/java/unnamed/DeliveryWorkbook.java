/*
 * Bundles a stored document's record with the services and settings a delivery workbook needs. Its
 * single constructor stores each argument unchanged in a final package-visible field, so the
 * workbook's state is fixed once it is built. Unlike the delivery view, it holds a printer holder
 * alongside the printer and always takes allowNegative from its caller. It also has no fiscal
 * source, payment policy, callback or listener.
 */
package unnamed;

/**
 * A delivery's workbook over a stored document ({@link DeliveryDocumentFactory#createDeliveryWorkbookFromRecord}):
 * the record and the document editor's services it was made with. The flag given after the shop
 * is kept as given.
 */
class DeliveryWorkbook implements DocumentWorkbook {

    /**
     * Final here and set on every construction, unlike the delivery view, where the record may
     * stay null.
     */
    final DataRecord record;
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
     * Kept in addition to the single printer below; both are stored as given.
     */
    final PrinterHolder printers;
    final boolean allowNegative;
    final DocumentDao documentDao;
    final Printer printer;
    final CustomerSource customerSource;
    final TaxPayerSource taxPayerSource;
    final ShopInfo shopInfo;
    final boolean shopFlag;
    /**
     * The caller's array reference is stored, not copied, so later changes to the caller's array
     * are visible through this field.
     */
    final String[] params;
    final DocSettings docSettings;

    DeliveryWorkbook(DataRecord record, ConfigScope warehouseId, ProductLookup productLookup, RefreshService refreshService, PriceService priceService, TaxService taxService, ActivityLogger logger, CounterService counterService, RateService rateService, VatService vatService, ClearService clearService, PrinterHolder printers, boolean allowNegative, DocumentDao documentDao, Printer printer, CustomerSource customerSource, TaxPayerSource taxPayerSource, ShopInfo shopInfo, boolean shopFlag, String[] params, DocSettings docSettings) {
        this.record = record;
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
        this.printers = printers;
        this.allowNegative = allowNegative;
        this.documentDao = documentDao;
        this.printer = printer;
        this.customerSource = customerSource;
        this.taxPayerSource = taxPayerSource;
        this.shopInfo = shopInfo;
        this.shopFlag = shopFlag;
        this.params = params;
        this.docSettings = docSettings;
    }
}
