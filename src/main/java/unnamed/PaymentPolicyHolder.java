package unnamed;

import java.util.Map;

/**
 * A source (EDI) document a delivery document is made from, as the document store reads it
 * ({@link DocumentDao}): its kind, numbers, dates, customer, descriptions and lines. The editor
 * copies it into a new document and refuses to save when the source changed after loading.
 */
interface PaymentPolicyHolder {

    EditType a();

    /** The document's number in the store. */
    String b();

    /** The number the source had before it was cleared. */
    String c();

    /** The document's extended type. */
    int f();

    /** How the lines are priced: 2 takes the purchase prices as the retail ones; null when unset. */
    Integer g();

    /** The number of the invoice the document is connected to. */
    String h();

    /** The customer's id. */
    ConfigScope k();

    /** The number of lines. */
    int C();

    /** When the document was last modified in the store. */
    DateFormatter E();

    /** The additional description. */
    String F();

    /** The external id. */
    String G();

    /** The document's number in the system it came from. */
    String H();

    /** The typed descriptions, by type. */
    Map<Integer, String> I();

    /** The line at the index. */
    SourceDocumentLine a(int index);
}
