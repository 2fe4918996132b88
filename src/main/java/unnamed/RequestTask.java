/*
 * Runs one parsed JSON-RPC request on whatever thread executes it, passing the whole request to
 * exactly one ProtocolHandler method chosen by its RpcMethod.
 */
package unnamed;

import java.util.logging.Level;

class RequestTask implements Runnable {

    final JsonRpcRequest request;
    final ProtocolHandler handler;

    RequestTask(ProtocolHandler handler, JsonRpcRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void run() {
        // Each of the thirteen SCO constants maps to one handler call, and the mapping goes by
        // enum constant, not by handler method name. Unknown, which JsonRpcRequest assigns when
        // the method text is absent or matches no constant, is dropped without a log line, while
        // the POS constants fall to default.
        switch (request.getMethod()) {
            case PingSCO:
                handler.handleCommit(request);
                break;
            case GetProductsSCO:
                handler.handleSalesHistory(request);
                break;
            case VerifyProductSCO:
                handler.handleKey(request);
                break;
            case GetFinalBasketSCO:
                handler.handleReset(request);
                break;
            case AddProductsToBasketSCO:
                handler.handleItems(request);
                break;
            case UpdateProductsInBasketSCO:
                handler.handlePayments(request);
                break;
            case RemoveProductFromBasketSCO:
                handler.handleBasketPosition(request);
                break;
            case ClearBasketSCO:
                handler.handlePause(request);
                break;
            case SetLoyaltyCardSCO:
                handler.handleCode(request);
                break;
            case ProcessPaymentSCO:
                handler.handlePayment(request);
                break;
            case StartCashierOperationsSCO:
                handler.handleClose(request);
                break;
            case EditTaxIdSCO:
                handler.handleTaxId(request);
                break;
            case GetConfigSCO:
                handler.handleFinish(request);
                break;
            case Unknown:
                break;
            default:
                // Reached only for the five POS constants; the request is logged as unrecognised
                // and no handler runs.
                handler.logger.log(Level.SEVERE, "Nierozpoznana wiadomość.");
                break;
        }
    }

}
