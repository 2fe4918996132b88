/*
 * Holds fiscal document details taken from the strings of a finalize request. Receipt and report
 * numbers parse to ints, with 0 as the fallback, and the printer number is the stored label. The
 * document always reports itself as completed, and its date is the current clock time.
 */
package unnamed;

class LoyaltyLookupParams implements FiscalDocumentInfo {

    final String fromValue;
    final String toValue;
    final boolean active;
    final String label;
    final LoyaltyJsonMapper owner;

    LoyaltyLookupParams(LoyaltyJsonMapper owner, String fromString, String toString, boolean active, String serialNum) {
        this.owner = owner;
        this.fromValue = fromString;
        this.toValue = toString;
        this.active = active;
        this.label = serialNum;

    }

    @Override
    public int getReceiptNumber() {
        return StringUtils.parseIntOrDefault(fromValue, 0);
    }

    @Override
    public int getReportNumber() {
        return StringUtils.parseIntOrDefault(toValue, 0);
    }

    @Override
    public boolean isFiscal() {
        return active;
    }

    @Override
    public boolean isCompleted() {
        return true;
    }

    @Override
    public DateFormatter getDate() {
        return Clock.now();
    }

    @Override
    public String getPrinterNumber() {
        return label;
    }
}
