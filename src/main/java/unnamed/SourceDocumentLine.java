package unnamed;

/**
 * A line of a source (EDI) document ({@link PaymentPolicyHolder#a(int)}).
 */
interface SourceDocumentLine {

    /** The product's id, as an integer text. */
    String o();

    /** The line's description. */
    String A();

    /** The quantity. */
    Amount d();

    /** The id of the line in the source system. */
    ConfigScope t();

    /** The lot number. */
    String u();

    /** The expiry date. */
    DateFormatter b();

    /** How the value is calculated: 1 by total values. */
    int q();

    /** The original total purchase value, gross. */
    Amount r();

    /** The original total purchase value, net. */
    Amount s();

    /** The purchase price, gross. */
    Amount j();

    /** The purchase price, net. */
    Amount i();

    /** The retail price, gross. */
    Amount h();

    /** The retail price, net. */
    Amount g();

    /** The ids of the line's lots. */
    ConfigScope[] B();
}
