package unnamed;

/**
 * Keeps a delivery document's lines in step with its delivery date: each line takes the VAT rate
 * that is valid on that date, as the document store keeps the rates' history.
 */
class EditorDocumentHandler implements DocumentHandler {

    final DeliveryDocumentEditor editor;
    final DocumentDao documentDao;

    EditorDocumentHandler(DeliveryDocumentEditor editor, DocumentDao documentDao) {
        this.editor = editor;
        this.documentDao = documentDao;
    }

    /**
     * The delivery date changed: the lines take the VAT rates valid on the new date.
     */
    void a(DateFormatter deliveryDate) throws Exception {
        // Unlike a(boolean), this passes any exception on unwrapped.
        applyRates(deliveryDate);
    }

    /**
     * Applies the VAT rates valid on the document's delivery date to its lines; true when a line's
     * rate changed.
     *
     * @param discountFromCoupons whether line discounts come from coupons; the VAT rates do not
     *                            depend on it
     */
    boolean a(boolean discountFromCoupons) throws DocumentException, ValidationException {
        // Every failure, checked or not, reaches the caller as a DocumentException that keeps the
        // original message and cause.
        try {
            return applyRates(this.editor.getDeliveryDate());
        } catch (Exception e) {
            throw new DocumentException(e.getMessage(), e);
        }
    }

    private boolean applyRates(DateFormatter date) throws Exception {
        DeliveryDocument document = this.editor.document;
        boolean changed = false;
        for (int i = 0; i < document.getItemCount(); i++) {
            DeliveryItem item = document.getItem(i);
            VatRate rate = item.getVatRate();
            // A line with no rate, or with a rate that has no id, keeps its rate because there is
            // nothing to look it up by.
            if (rate == null || rate.getId() == null) {
                continue;
            }
            VatRate valid = this.documentDao.getVatRateFor(date, rate.getId());
            // A null lookup leaves the line as it is. A rate counts as changed only when its value
            // (by compareTo) or its tax-free flag differs.
            if (valid != null && (valid.getRate().compareTo(rate.getRate()) != 0 || valid.getTaxFree() != rate.getTaxFree())) {
                item.setVatRate(valid);
                changed = true;
            }
        }
        // The totals are recalculated once, after all lines, and only when some line changed.
        if (changed) {
            document.recalculate();
        }
        return changed;
    }
}
