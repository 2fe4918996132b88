/*
 * Turns incoming JSON-RPC requests into PosEventListener calls. dispatch starts a new thread for
 * each request, running a RequestTask that holds this handler and the request. Each handle method
 * reads the request id and any named parameters and passes them to the matching listener callback.
 */
package unnamed;

import java.util.List;

public class ProtocolHandler {

    final ActivityLogger logger;
    private final PosEventListener listener;

    ProtocolHandler(ActivityLogger logger, PosEventListener listener, PosEngine owner) {
        this.logger = logger;
        this.listener = listener;
    }

    public void dispatch(JsonRpcRequest request) {
        RequestTask requestTask = new RequestTask(this, request);
        // Each request gets its own thread, so two requests may be handled concurrently and finish
        // in any order; the thread name includes the method.
        new Thread(requestTask, "TPosM4bProtocol - handelMessage: " + request.getMethod().toString()).start();
    }

    final void handleCommit(JsonRpcRequest request) {
        int id = request.getId();
        this.listener.onCommit(id);
    }

    final void handleSalesHistory(JsonRpcRequest request) {
        int id = request.getId();
        // The dates are passed on as the strings received, with no parsing here.
        String dateFrom = request.getParamString("dateFrom");
        String dateTo = request.getParamString("dateTo");
        // perPage and page are read with getParamInt and passed on unchanged.
        int perPage = request.getParamInt("perPage");
        int page= request.getParamInt("page");
        this.listener.onSalesHistoryRequested(id, dateFrom, dateTo, perPage, page);
    }

    final void handleKey(JsonRpcRequest request) {
        int id = request.getId();
        String key = request.getParamString("key");
        this.listener.onKeyEntered(id, key);
    }

    final void handleReset(JsonRpcRequest request) {
        int id = request.getId();
        this.listener.onReset(id);
    }

    final void handleItems(JsonRpcRequest request) {
        int id = request.getId();
        // The request's product list is passed on as the added items.
        List<BasketProduct> items = request.getProducts();
        this.listener.onItemsAdded(id, items);
    }

    final void handlePayments(JsonRpcRequest request) {
        int id = request.getId();
        // The request's product updates are passed on as the payment list.
        List<BasketProductUpdate> payments = request.getProductUpdates();
        this.listener.onPaymentsAdded(id, payments);
    }

    final  void handleBasketPosition(JsonRpcRequest request) {
        int id = request.getId();
        // The position is forwarded as received, with no range check here.
        int basketPosition = request.getParamInt("basketPosition");
        this.listener.onBasketPositionSelected(id, basketPosition);
    }

    final void handlePause(JsonRpcRequest request) {
        int id = request.getId();
        this.listener.onPaused(id);
    }

    final void handleCode(JsonRpcRequest request) {
        int id = request.getId();
        String code = request.getParamString("code");
        this.listener.onCodeEntered(id, code);
    }

    final void handlePayment(JsonRpcRequest request) {
        int id = request.getId();
        // The payment type comes from the "payment" parameter.
        String paymentType = request.getParamString("payment");
        this.listener.onPaymentEntered(id, paymentType);
    }

    final  void handleClose(JsonRpcRequest request) {
        int id = request.getId();
        this.listener.onClosed(id);
    }

    final void handleTaxId(JsonRpcRequest request) {
        int id = request.getId();
        String taxId = request.getParamString("taxId");
        this.listener.onTaxIdEntered(id, taxId);
    }

    final  void handleFinish(JsonRpcRequest request) {
        int id = request.getId();
        this.listener.onFinished(id);
    }

}
