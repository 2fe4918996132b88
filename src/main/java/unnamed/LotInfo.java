package unnamed;

/**
 * A lot's state ({@link LotSnapshot}): its status, quantities (taken in, remaining, cleared),
 * purchase price, dates, numbers and the four descriptions.
 */
interface LotInfo {

    int getStatus();

    Amount getPurchasePrice();

    DateFormatter getExpireDate();

    /**
     * An int here, where Lot gives its id as a ConfigScope.
     */
    int getLotId();

    /**
     * Still available; getQuantity is what the lot took in.
     */
    Amount getRemaining();

    String getDocNr();

    String getDescription1();

    String getDescription2();

    String getDescription3();

    String getDescription4();

    DateFormatter getDate();

    Amount getQuantity();

    Amount getLotClearQuantity();

    String getLotNr();
}
