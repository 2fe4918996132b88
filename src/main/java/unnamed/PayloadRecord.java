/*
 * A mutable record of text fields, two integers and two byte arrays, read and written directly.
 */
package unnamed;

public class PayloadRecord {
    public String title;
    public int kind;
    public int flags;
    public byte[] payload;
    public String comment;
    public byte[] signature;
    public String fileName;

    /**
     * Fields start as empty strings and zero-length arrays, never null, until callers assign them.
     */
    public PayloadRecord() {
        title = "";
        kind = 0;
        flags = 0;
        comment = "";
        fileName = "";
        payload = new byte[0];
        signature = new byte[0];
    }
}
