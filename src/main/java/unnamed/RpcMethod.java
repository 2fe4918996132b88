/*
 * Names the JSON-RPC methods; JsonRpcRequest matches the trimmed method text to these constants
 * with valueOf, so spelling and case must match exactly.
 */
package unnamed;

/**
 * JSON-RPC methods.
 */
public enum RpcMethod {
    PingSCO,
    GetProductsSCO,
    VerifyProductSCO,
    GetFinalBasketSCO,
    AddProductsToBasketSCO,
    UpdateProductsInBasketSCO,
    RemoveProductFromBasketSCO,
    ClearBasketSCO,
    SetLoyaltyCardSCO,
    ProcessPaymentSCO,
    StartCashierOperationsSCO,
    EditTaxIdSCO,
    GetConfigSCO,
    PingPOS,
    ProductChangedPOS,
    SetBasketPOS,
    UserInteractionPOS,
    UserInteractionCancelPOS,
    Unknown,
}
