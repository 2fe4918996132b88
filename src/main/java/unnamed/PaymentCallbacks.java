/*
 * Answers every prompt without showing anything. Questions and the default answer return NO, close
 * requests are confirmed, and messages are dropped. Progress requests get a monitor built on a
 * TaggedLogger given null.
 */
package unnamed;

/**
 * Obsługa okien bez interakcji z użytkownikiem
 */
class PaymentCallbacks implements PaymentPrompts {

    final FormOfPaymentResolver owner;

    PaymentCallbacks(FormOfPaymentResolver resolver) {
        this.owner = resolver;
    }

    @Override
    public DialogResult askQuestion(String title, String text) {
        return DialogResult.NO;
    }

    @Override
    public void showMessage(String title, String text) {
    }

    @Override
    public boolean confirmClose(DialogWindow window, String text) {
        // Returning true lets any close go ahead without asking.
        return true;
    }

    @Override
    public ProgressMonitor2 showProgress(String msg, int level, boolean bln, boolean isDirectory, boolean bln2, boolean bln3) {
        return new ProgressMonitor2(new TaggedLogger(null), 0L, true, 0);
    }

    @Override
    public DialogResult getDefaultAnswer() {
        return DialogResult.NO;
    }
}
