package unnamed;

/**
 * One line of a document (a receipt, invoice or delivery). The documents area gives it its fields.
 */
public class DocumentLine {
}
