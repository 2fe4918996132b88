package unnamed;

/**
 * A recipe issue line's recipe to be written with its document in one transaction: the recipe
 * (goods and quantities for the line), the document, whether the change is committed, and whether
 * it reverses an earlier one.
 */
class RecordUpdate extends DocumentLine {

    final RateTable recipe;
    final DeliveryDocument document;
    final boolean committed;
    final boolean reversal;

    /**
     * All four are fixed at construction, so one update always describes the same write.
     */
    RecordUpdate(RateTable recipe, DeliveryDocument document, boolean committed, boolean reversal) {
        this.recipe = recipe;
        this.document = document;
        this.committed = committed;
        this.reversal = reversal;
    }
}
