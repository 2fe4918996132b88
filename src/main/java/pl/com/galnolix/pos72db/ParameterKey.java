/*
 * Lists the parameter keys as constants in code-point order of their names, so every name starting
 * with a capital letter comes before the lower-case ones.
 */
package pl.com.galnolix.pos72db;

/**
 * Keys of the program parameters kept in the database (sections "_pcm" and "_mm", and
 * "CustomerImport"). A constant's name is the key stored in the database.
 */
public enum ParameterKey {
    /**
     * Each name must match its stored key exactly, including case and odd spellings such as
     * endOfCLosedPeriod, so renaming a constant changes the parameter it reads.
     */
    AllowCustomerIsPersonInvoiceVat,
    CEIDG_HD_Token,
    CEIDG_Token,
    EdycjaZamowienPcm2www,
    GUS_UserKey,
    InneAutomatyczneKPKWJesliGotowka,
    InneAutomatyczneKPKWJesliKarta,
    IsPriceFifoInThePriceStore,
    KodKraju,
    SprzBlokWystFaktDoParZNIPDlaParZNIp450,
    SprzedazAutoObrOpak,
    SprzedazFaktDoParFirmaBezNIP,
    SprzedazOpakowaniaModyfikujaDoZaplaty,
    checkTINCustomer,
    checkUniqueTINCustomer,
    controlDeliveryForCustomerNonUE,
    controlDeliveryForCustomerTaxPayerUE,
    controlDeliveryForCustomerTaxPayerVat,
    controlSaleForCustomerNonUE,
    controlSaleForCustomerTaxPayerUE,
    controlSaleForCustomerTaxPayerVat,
    defaultCustomerCardDateValidUntil,
    deliveryInTransit,
    editableMultiplierOnItem,
    endOfCLosedPeriod,
    findCustomerByTaxNumberOnNewDocuments,
    findProductByLotNumberOnTheOtherDocuments,
    findProductByLotNumberOnTheReceipt,
    multipleCustomerAccounts,
    orderFromCustomerStatusLimit,
    paymentOnExternalReleaseDocument,
    pcmparDrukFiskNIPNaPodstawie,
    pcmparPrzeliczacVatWStawkach,
    printRegisterNumberBDO,
    supportArticle,
    supportCustomerAccount,
    supportDiscountRule,
    /**
     * Ordinals follow declaration order, so inserting a constant shifts the ordinal of every later
     * one.
     */
    supportProductSerialNumbers
}
