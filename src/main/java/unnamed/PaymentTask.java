/*
 * Runnable that shows a dialog. run builds a TransactionRequest from the stored label and panel,
 * with a CANCEL action and secondary and primary styles. It gets the window from the controller,
 * makes it modal and opens it.
 */
package unnamed;

import javax.swing.JPanel;

class PaymentTask implements Runnable {
    final String label;
    final JPanel panel;
    final PaymentController controller;

    PaymentTask(PaymentController controller, String text, JPanel panel) {
        this.controller = controller;
        this.label = text;
        this.panel = panel;
    }

    @Override
    public void run() {
        TransactionRequest request = new TransactionRequest(this.label, this.panel, ActionType.CANCEL, DialogStyle.SECONDARY, DialogStyle.PRIMARY, this.controller, this.controller.getMainFrame());
        ModalWindow window = this.controller.showDialog(request, false, true);
        window.setModal(true);
        window.open();
    }
}
