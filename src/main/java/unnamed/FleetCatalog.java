/*
 * Contract for a local catalog of product groups, allowed codes, product details and cards.
 * Loading, saving, removing codes and the signature and encoding methods may throw
 * LoyaltyBusyException, while lookups, iteration and list getters do not.
 */
package unnamed;

import java.util.Iterator;

public interface FleetCatalog {

    void load() throws LoyaltyBusyException;

    void saveProductGroups(ProductGroup[] productGroup) throws LoyaltyBusyException;

    ProductGroup findProductGroup(String productGroupCode);

    DateFormatter getProductGroups();

    String buildSignature(CardKind kind) throws LoyaltyBusyException;

    String encodeValue(String valueToEncode) throws LoyaltyBusyException;

    Iterator<CardEntry> iterateCards();

    boolean containsCard(String cardNumber);

    void saveAllowedCodes(String[] allowedCodes) throws LoyaltyBusyException;

    boolean containsCode(String code);

    DateFormatter getCodeList();

    void saveProducts(ProductDetail[] preferProducts) throws LoyaltyBusyException;

    ProductDetail findProduct(String productCode);

    DateFormatter getProductList();

    void removeCodes(String[] cardCodes) throws LoyaltyBusyException;

    String[] getCodes();
}
