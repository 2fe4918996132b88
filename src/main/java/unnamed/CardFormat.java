package unnamed;

/**
 * Customer card formats that the card format editor edits. The customers area implements it.
 */
public interface CardFormat extends RecordTable {
}
