/*
 * Runs one sale receipt at a time for an outside caller. It opens a receipt when one is needed,
 * sells, edits and voids lines, and records a customer card or tax id. It then takes card or
 * coupon payment and reports the basket as JSON. The receipt and its item list are shared state:
 * openReceipt sets them and closeReceipt clears them. finishReceipt closes a receipt only when
 * nothing remains to pay. Failures leave the public methods wrapped in ServiceException, and most
 * are logged first.
 */
package unnamed;

import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;
import pl.com.galnolix.pcpos7.application.main.AppContext;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

public class ReceiptController {
    private PaymentUi config;
    private PosEngine dialogs;
    private ActivityLogger logger;
    private PaymentFacade paymentHelper;
    /**
     * Null while no receipt is held. openReceipt replaces it, and closeReceipt disposes and clears
     * it.
     */
    private SaleReceipt receipt = null;
    /**
     * Taken from the receipt at open. Its positions are the indexes passed back to the receipt's
     * setQuantity, setPrice and voidLine.
     */
    private List<SaleLine> items = null;
    private SaleLine currentItem = null;
    /**
     * A fresh session is created with each receipt. It is handed to coupon payment resolution and
     * processed and committed when a closed receipt is released.
     */
    private CouponSession couponSession;

    ReceiptController(PaymentUi config, PosEngine dialogs, ActivityLogger logger, PaymentFacade paymentHelper) {
        this.config = config;
        this.dialogs = dialogs;
        this.logger = logger;
        this.paymentHelper = paymentHelper;
    }

    /**
     * Opens a receipt when none is open. A request with no quantity, weight or price enters the
     * key as a typed code; any other request adds a product line. Failures are wrapped without
     * logging.
     */
    public void sellProduct(BasketProduct prod) throws ServiceException {
        try {
            if (!isReceiptOpen()) {
                openReceipt();
            }
            // A code alone is entered as the cashier's code is (a customer card, a weight or price
            // barcode, a product); a quantity, weight or price given sells the product at them.
            if (prod.getQuantity() == 0 && prod.getWeight() == 0 && prod.getPrice() == 0) {
                receipt.enterCode(prod.getKey());
            } else {
                // Weight wins over quantity when both are set. Math.max turns a zero or negative
                // quantity into one unit, so quantity 0 with a price sells 1 at the scaled price.
                // A zero price passes null.
                receipt.addProduct(prod.getKey(), prod.getKey(), prod.getWeight() != 0 ? PaymentFacade.fromUnitsAlternate(prod.getWeight())
                        : Amounts.of(Math.max(prod.getQuantity(), 1)), prod.getPrice() != 0 ? PaymentFacade.fromUnitsScaled(prod.getPrice(), true) : null);
            }
        }
        catch(Exception e) {
            throw new ServiceException(e);
        }

    }

    /**
     * Applies each nonzero field to the line whose id equals the basket position. With no receipt
     * open it returns silently.
     */
    public void editItem(BasketProductUpdate prodUpdate) throws ServiceException {
        try {
            if (!isReceiptOpen()) {
                return;
            }
            List<SaleLine> items = this.items;
            // The loop index is the receipt position used by the setters, so it follows the order
            // of items.
            for (int index = 0; index < items.size(); index++) {
                SaleLine item;
                try {
                    item = items.get(index);
                } catch (ItemIndexException e) {
                    continue;
                }
                if(item.getId() == prodUpdate.getBasketPosition()) {
                    if(prodUpdate.getQuantity() != 0) {
                        receipt.setQuantity(index, PaymentFacade.fromUnitsScaled(prodUpdate.getQuantity(), false));
                    }
                    if(prodUpdate.getWeight() != 0) {
                        // Runs after the quantity update, so when both quantity and weight are
                        // given, the weight-derived quantity is the one kept.
                        receipt.setQuantity(index, PaymentFacade.fromUnitsAlternate(prodUpdate.getWeight()));
                    }
                    if(prodUpdate.getPriceOverride() != 0) {
                        receipt.setPrice(index, PaymentFacade.fromUnitsScaled(prodUpdate.getPriceOverride(), true));
                    }
                    return;           
                }
            }
            // Reached only when no line matched. The catch below logs it and wraps it again.
            throw new ServiceException("Brak pozycji o wskazanym Id");
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas zmiany parametrów pozycji", e);
            throw new ServiceException(e);
        }
    }

    /**
     * Voids the first line with the given id, using its list index. Like editItem, it returns with
     * no receipt open and skips unreadable lines.
     */
    public void removeItem(int itemId) throws ServiceException {
        try {
            if (!isReceiptOpen()) {
                return;
            }
            List<SaleLine> items = this.items;
            for (int index = 0; index < items.size(); index++) {
                SaleLine item;
                try {
                    item = items.get(index);
                } catch (ItemIndexException e) {
                    continue;
                }
                if(item.getId() == itemId) {
                    this.receipt.voidLine(index);
                    return;
                }
            }
            throw new ServiceException("Brak pozycji o wskazanym Id");
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas usuwania pozycji", e);
            throw new ServiceException(e);
        }
    }
    
    /**
     * Opens a receipt if needed, then sets the card mask on it.
     */
    public void verifyCustomerCard(String mask) throws ServiceException {
        try {
            if(!isReceiptOpen()) {
                openReceipt();
            }
            receipt.setCard(mask);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas weryfikowania maski karty klienta", e);
            throw new ServiceException(e);
        }
    }
    
    public void registerNip(String nip) throws ServiceException {
        try {
            if (!isReceiptOpen()) {
                openReceipt();
            }
            logger.log(Level.INFO, "Rejestracja NIP - " + nip);
            // Null, empty or whitespace-only input clears the tax id with an empty string. Any
            // other value must pass InvoiceChecker first, so an invalid one leaves the stored
            // value unchanged.
            boolean nipEmpty = nip == null || nip.trim().length() == 0;
            if (nipEmpty) {
                receipt.getCustomer().setNip("");
            } else {
                if (!InvoiceChecker.isValidTaxId(nip)) {
                        throw new Exception("NIP niepoprawny");
                }
                receipt.getCustomer().setNip(nip);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas dodawania NIP", e);
            throw new ServiceException(e);

        }
    }

    public void cancelReceipt() throws ServiceException {
        try {
            closeReceipt(false);
        } catch (Exception e) {
            // Only a fiscal print error on the first attempt leads to a second closeReceipt call.
            // Any other failure is logged and wrapped at once.
            if (e instanceof ItemIndexException
                    && ((ItemIndexException) e).getErrorCode() == ErrorCode.FISCAL_PRINT_ERROR) {
                logger.log(Level.INFO, "Brak komunikacji z drukarką podczas próby anulowania paragonu");
                try {
                    closeReceipt(true);
                }catch(Exception e2){
                    String msg = "Błąd podczas anulowania paragonu";
                    logger.log(Level.SEVERE, msg, e);
                    throw new ServiceException(e);
                }
            } else {
                logger.log(Level.SEVERE, "Błąd podczas anulowania paragonu", e);
                throw new ServiceException(e);
            }
        }
    }
    
    /**
     * Needs an open receipt with at least one line and a printer that passes the connection check.
     * All three are checked before any payment is chosen.
     */
    public JSONObject pay(String cardNumber) throws ServiceException {
        try {
            if (!isReceiptOpen()) {
                throw new ServiceException("Brak rozpoczętej transakcji");
            }
            if(this.items.size() == 0) {
                throw new Exception("Brak pozycji");
            }
            
           paymentHelper.verifyPrinterConnection();
            

            // here payment inside model starts
            Amount paid = Amounts.ZERO;
            Amount due = receipt.getPayments().getRemaining();
            // A zero or negative remainder, as on a receipt already paid or overpaid, is returned
            // as amountDue without choosing a payment form.
            if (due.signum() <= 0) {
                Amount remaining = receipt.getPayments().getRemaining();
                JSONObject response = new JSONObject();
                response.put("amountDue", PaymentFacade.toUnits(remaining));
                return response;
            }

            // The option is looked up among the default currency's payment forms using the given
            // card number.
            CurrencyPayments form = paymentHelper.getDefaultCurrency(receipt);
            FormPayment option = paymentHelper.findPaymentForm(form, cardNumber);

            // A card pays the whole remainder. A coupon pays what resolveCouponValue returns,
            // which may differ from what is due. Cash and every other kind are refused.
            if (option.getDefinition().getKind() == PaymentKind.CARD) {
                paid = due;
                paymentHelper.executeCardPayment(option.getDefinition().getServiceName(), paid, receipt);
            } else if (option.getDefinition().getKind() == PaymentKind.COUPON) {
                paid = paymentHelper.resolveCouponValue(receipt, couponSession, option, due);
            } else if (option.getDefinition().getKind() == PaymentKind.CASH) {
                throw new Exception("Gotówka nie jest obsługiwana");
            } else {
                throw new Exception("Nieobsługiwana forma płatności");
            }

            // The payment is confirmed on the receipt's payment list; an overpayment is the change
            // the receipt gives.
            option.setAmount(option.getAmount().add(paid));
            option.confirm();
            form.confirm();
            receipt.getPayments().confirm();

            // Reported as amountDue. When it is zero or below, finishReceipt will go on to close
            // the receipt.
            Amount rest = receipt.getPayments().getRemaining();

            // Here payment ends

            JSONObject response = new JSONObject();
            response.put("amountDue", PaymentFacade.toUnits(rest));    
            
            JSONArray codes = new JSONArray();
            // Both codes come from the receipt number and sequence, built with the two-argument
            // and four-argument buildCode forms.
            String firstCode = ReceiptCodes.buildCode(Integer.toString(receipt.getNumber()), Integer.toString(receipt.getSequence()));
            String secondCode = ReceiptCodes.buildCode(Integer.toString(receipt.getNumber()), Integer.toString(receipt.getSequence()), null, null);
            
            codes.put(firstCode);
            codes.put(secondCode);
            response.put("printedCodes", codes);
                
            return response;
        }
        catch(Exception e) {
            logger.log(Level.WARNING, "Błąd podczas płatności", e);
            throw new ServiceException(e);
        }
    }

    /**
     * Processes each coupon payment in the session. Those using the PC-Loyalty coupon service also
     * notify the loyalty service with the receipt and its context, and fail when that service is
     * absent. The commit runs only after every payment was processed without an exception.
     */
    private void notifyCouponPayments() throws PaymentException {
        for (CouponPayment pay : couponSession.getPayments()) {
            couponSession.process(pay);
            if ("PCLCouponsPmtService".equals(pay.getPaymentMethod().getServiceName())) {
                PcLoyaltyOnlineService loyaltyService = AppContext.getLoyalty().getService();
                if (loyaltyService == null) {
                    throw new PaymentException("Brak serwisu PC-Loyalty", false);
                }
                LoyaltyContext loyaltyContext = receipt.getContext();
                loyaltyService.notify(receipt, loyaltyContext);
            }
        }
        couponSession.commit();
    }

    /**
     * Loops until nothing more can be done. It returns with no receipt, with no lines, or with an
     * amount still due. Otherwise it confirms payment and closes the receipt.
     */
    public void finishReceipt() {
        while (true) {
            try {
                if (receipt == null) {
                    return;
                }
                Amount amount = receipt.getPayments().getRemaining();
                if (items.size() == 0 || amount.signum() > 0) {
                    return;
                }
                LoyaltyPrompts listener = paymentHelper.createLoyaltyCallback(config, false);
                receipt.payConfirmed();
                closeReceipt(false);
                return;
            } catch (Exception e) {
                logger.log(Level.INFO, "Błąd zapisu paragonu", e);
                
                String text = "Błąd aplikacji POS:" + e.getMessage();
                String[] buttons = {"Probuj ponownie", "Anuluj paragon"};
                // Index 1 is the second button, which cancels the receipt. Any other answer,
                // including the first button, repeats the whole attempt.
                if (dialogs.askList(false, false, text, buttons) != 1) {
                    continue;
                }
                // The loop runs again after this. A successful close leaves receipt null, so the
                // next pass returns; a failed one shows the error and the attempt repeats.
                try {
                    closeReceipt(false);
                } catch (Exception e2) {
                    dialogs.showInfo(false, true, e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Both the receipt and its item list must be set.
     */
    public boolean isReceiptOpen() {
        if(receipt == null || items == null) {
            return false;
        }
        return true;
    }

    private void openReceipt() throws ServiceException {
        try {
            // A receipt still held is closed through its own close call before it is replaced.
            if (receipt != null) {
                receipt.close(true, null);
            }
            boolean autoPrint = AppSettings.getConfig().isAutoPrint();
            // PosReceiptAdapter supplies this receipt's callbacks. The auto-print flag comes from
            // the application config.
            receipt = (SaleReceipt) ReceiptFactory.create(ReceiptPrintMode.YES, true, autoPrint, false, true, true, false, new PosReceiptAdapter(this), false, false, false, Amounts.ZERO,
                    Amounts.ZERO, false, PriceRoundingMode.NO, false, false, false, false, false, false, SplitStrategy.VDPR_STANDARD, 0, false);
            items = receipt.getItems();
            couponSession = new CouponSession(receipt.getOperator());
            receipt.getCustomer();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd inicjalizacji paragonu", e);
            throw new ServiceException(e);
        }
    }
    
    /**
     * A receipt still open is cancelled; coupon payments are notified only for one already closed
     * by its payment. Item state is cleared even when no receipt is held.
     */
    private void closeReceipt(boolean cancel) throws PaymentException, DocumentException {
        if (receipt != null) {

            if(!receipt.isClosed()) {
                receipt.cancel();
            } else {
                notifyCouponPayments();
            }
            // Runs only after the cancel or coupon notification succeeds, so a failure there keeps
            // the receipt held for another attempt.
            receipt.dispose();
            receipt = null;
        }
        items = null;
        currentItem = null;
    }
    
    /**
     * With no receipt held, returns zeros and empty arrays in the same shape.
     */
    public JSONObject getReceiptSummary() {
        JSONObject summaryJson = new JSONObject();
        if(receipt != null) {
            summaryJson.put("total", PaymentFacade.toUnits(this.receipt.getTotal()));
            summaryJson.put("totalDiscount", PaymentFacade.toUnits(this.receipt.getTotalDiscount()));
            summaryJson.put("additionalDiscounts", new JSONArray());
            
            JSONArray items = new JSONArray();
            for (int i = 0; i < this.items.size(); i++) {
                try {
                    SaleLine item = this.items.get(i);
                    CatalogProduct product = receipt.getCatalogProduct(item);
                    CatalogProduct coupon = null;
                    try {
                        ConfigScope scope = product.getScope();
                        if (!scope.isEmpty()) {
                            coupon = receipt.getCatalogProduct(scope);
                            i++;
                        }
                    } catch (Exception e) {}
                    for (JSONObject line : PaymentFacade.buildBasketLines(product, coupon, item.getWeight(),
                            item.getUnitPrice().multiply(item.getQuantity()), item.getAmount(), item.getId())) {
                        items.put(line);
                    }
                } catch (ItemIndexException e) {}
            }
            summaryJson.put("products", items);
        }else {
            summaryJson.put("total", 0);
            summaryJson.put("totalDiscount", 0);
            summaryJson.put("additionalDiscounts", new JSONArray());
            summaryJson.put("products", new JSONArray());
        }
        return summaryJson;
    }
}
