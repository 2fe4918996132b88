// Stand-in for the maker's card-payment library: creates the editor of one card-terminal
// operation. The editor starts as not accepted; only a terminal transaction that gets the
// terminal's approval marks it accepted, so with no terminal connected an operation ends declined.
package pl.com.galnolix.cardpayment;

import unnamed.Amount;

public final class TCardPaymentFactory {

    /** Operation names written to the card-payment monitoring log. */
    public enum TMonCardPaymentOperationTypes {
        ExecutePayment, IsAcceptance
    }

    private TCardPaymentFactory() {
    }

    /**
     * The POS is identified by {@code pos} (its number, or an object whose text is the number); the
     * operation is run by the service named. Shop, cashier, printer, display and receipt store are
     * the library's printing context, which the stand-in does not use: the services print on the
     * printer they were made with.
     */
    public static ICardPaymentEditor createCardPaymentEditor(ICardPaymentEditor.CP_Direction direction,
            boolean manualSale, Amount amount, Amount cashback, Object pos, int transactionNumber,
            int cashierNumber, String cashierName, Object shop, String serviceName, Object cashier,
            Object printer, Object display, Object receiptStore) {
        return new Editor(direction, serviceName, manualSale, amount, cashback, posNumber(pos), transactionNumber,
                cashierNumber);
    }

    private static int posNumber(Object pos) {
        if (pos instanceof Number) {
            return ((Number) pos).intValue();
        }
        String text = pos == null ? "" : pos.toString().trim();
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : 0;
    }

    private static final class Editor implements ICardPaymentEditor {

        private final CP_Direction direction;
        private final String serviceName;
        private final boolean manualSale;
        private final Amount amount;
        private final int posNumber;
        private final int transactionNumber;
        private final int cashierNumber;
        private Amount cashback;
        private boolean acceptance;
        private String declinedMessage = "";
        private boolean sessionFinished;
        private String accountNumber = "";

        Editor(CP_Direction direction, String serviceName, boolean manualSale, Amount amount, Amount cashback, int posNumber,
                int transactionNumber, int cashierNumber) {
            this.direction = direction;
            this.serviceName = serviceName;
            this.manualSale = manualSale;
            this.amount = amount;
            this.cashback = cashback;
            this.posNumber = posNumber;
            this.transactionNumber = transactionNumber;
            this.cashierNumber = cashierNumber;
        }

        public CP_Direction getDirection() {
            return direction;
        }

        public String getPaymentServiceName() {
            return serviceName;
        }

        public Amount getAmount() {
            return amount;
        }

        public int getPOSNumber() {
            return posNumber;
        }

        public int getPOSTransactionNumber() {
            return transactionNumber;
        }

        public int getCashierNumber() {
            return cashierNumber;
        }

        public boolean getManualSale() {
            return manualSale;
        }

        public boolean isAcceptance() {
            return acceptance;
        }

        public void setAcceptance(boolean acceptance) {
            this.acceptance = acceptance;
        }

        public void setSessionFinished(boolean finished) {
            this.sessionFinished = finished;
        }

        public String getDeclinedMessage() {
            return declinedMessage;
        }

        public void setDeclinedMessage(String message) {
            this.declinedMessage = message;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setAmountCashback(Amount cashback) {
            this.cashback = cashback;
        }
    }
}
