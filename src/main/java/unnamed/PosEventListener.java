/*
 * Callbacks for requests received from the SCO peer. ProtocolHandler's handle methods call them
 * with the request's id as messageId, followed by any named parameters read from the request.
 */
package unnamed;

import java.util.List;

public interface PosEventListener {

    void onCommit(int messageId);

    void onSalesHistoryRequested(int messageId, String dateFrom, String dateTo, int perPage, int page);

    void onKeyEntered(int messageId, String key);

    void onReset(int messageId);

    void onItemsAdded(int messageId, List<BasketProduct> items);

    void onPaymentsAdded(int messageId, List<BasketProductUpdate> payments);

    void onBasketPositionSelected(int messageId, int basketPosition);

    void onPaused(int messageId);

    void onCodeEntered(int messageId, String code);

    void onPaymentEntered(int messageId, String paymentType);

    void onClosed(int messageId);

    void onTaxIdEntered(int messageId, String taxId);

    void onFinished(int messageId);

}
