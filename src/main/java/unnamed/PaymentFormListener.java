/*
 * Change listener for payment-form data; every event, whether local or remote, is handed to the
 * owning gateway's counterPool.
 */
package unnamed;

class PaymentFormListener implements ChangeListener2 {
    final ThreadedDocumentGateway owner;

    PaymentFormListener(ThreadedDocumentGateway owner) {
        this.owner = owner;
    }

    @Override
    public DataKind getKind() {
        return DataKind.PAYMENT_FORM;
    }

    @Override
    public void onChange(ChangeEvent2 changeEvent2, boolean remote) {
        this.owner.counterPool.handleChange(changeEvent2);
    }
}
