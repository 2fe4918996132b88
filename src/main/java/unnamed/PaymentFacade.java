/*
 * Gathers the helpers a sales API layer needs to turn POS data into JSON and to run payments on a
 * SaleReceipt. Amounts travel as integers through the toUnits family, and dates travel as UTC ISO
 * strings. Payment methods are exposed by their index in the list from loadAvailablePayments, and
 * findPaymentForm maps that index back to a payment form by name, so both depend on the list order
 * staying the same between calls. Card payments run as a card-payment service transaction. Coupon
 * payments either take a value typed in by hand or a scanned code, which is redeemed through
 * PC-Loyalty or added directly to the coupon record.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentService;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.cardpayment.ICardPaymentTransaction;
import pl.com.galnolix.cardpayment.TCardPaymentFactory;
import pl.com.galnolix.cardpayment.TCardPaymentFactory.TMonCardPaymentOperationTypes;
import pl.com.galnolix.pcpos7.application.main.AppContext;
import pl.com.galnolix.pcpos7.application.main.CodeSettings;

public class PaymentFacade
{
    private PosEngine engine;
    private ActivityLogger logger;
    private boolean interactive;

    public PaymentFacade( PosEngine eng, ActivityLogger log, boolean interactive )
    {
        this.engine = eng;
        this.logger = log;
        this.interactive = interactive;
    }

    // Unit conversion helpers

    protected static int toUnits( Amount amt )
    {
        // Always applies the HUNDRED scaling; callers wanting raw units use
        // toUnitsWithDiscount with false.
        return toUnitsWithDiscount( amt, true );
    }
    /**
     * With apply10x the amount is multiplied by Amounts.HUNDRED before intValue; otherwise
     * intValue is taken directly. The two modes differ by that factor, so results must be read
     * back with the same flag in fromUnitsScaled.
     */
    protected static int toUnitsWithDiscount( Amount amt, boolean apply10x )
    {
        if( apply10x )
            return amt.multiply( Amounts.HUNDRED ).intValue();
        else
            return amt.intValue();
    }
    /**
     * Inverse of toUnitsWithDiscount: with apply10x the units are scaled by HUNDRED at two
     * decimal places, otherwise returned unchanged.
     */
    protected static Amount fromUnitsScaled( int units, boolean apply10x )
    {
        Amount a = Amounts.of( units );
        if( apply10x )
            return a.divide( Amounts.HUNDRED, 2 );
        else
            return a;
    }
    /**
     * Weight values use WEIGHT_FACTOR instead of HUNDRED, so prices and weights are not
     * interchangeable in unit form.
     */
    protected static int toUnitsAlternate( Amount amt )
    {
        return amt.multiply( Amounts.WEIGHT_FACTOR ).intValue();
    }

    protected static Amount fromUnitsAlternate( int units )
    {
        // Three decimal places are kept, so weights read back with finer precision than prices do
        // from fromUnitsScaled.
        return Amounts.of( units ).divide( Amounts.WEIGHT_FACTOR, 3 );
    }
    /**
     * Accepts only the exact pattern with milliseconds and a literal Z, read as UTC; any parse
     * failure is swallowed and null is returned, so callers must check for null.
     */
    protected static DateFormatter parseIsoDate( String iso )
    {
        DateFormatter result = null;
        try
        {
            // Each call builds its own SimpleDateFormat, so no formatter state is shared between
            // threads.
            java.text.DateFormat fmt = new java.text.SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );
            fmt.setTimeZone( java.util.TimeZone.getTimeZone( "UTC" ) );
            java.util.Date d = fmt.parse( iso );
            result = Clock.of( d );
        }
        catch( Exception ex )
        {}
        return result;
    }

    /**
     * Writes UTC time with an XXX offset, which prints Z for UTC, so the text fits the pattern
     * parseIsoDate accepts; a null date is replaced by the current time.
     */
    protected static String formatIsoDate( DateFormatter rem )
    {
        java.text.DateFormat fmt = new java.text.SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" );
        fmt.setTimeZone( java.util.TimeZone.getTimeZone( "UTC" ) );
        java.util.Date raw = ( rem != null ) ? rem.toDate() : new java.util.Date();
        return fmt.format( raw );
    }

    // Payment helpers

    public JSONObject getPaymentMethods()
    {
        // Each payment type becomes an entry whose id is its index in loadAvailablePayments as a
        // decimal string. findPaymentForm parses this id back, so entries are addressed by
        // position rather than by a stable key.
        JSONObject result = new JSONObject();
        JSONArray arr = new JSONArray();

        try
        {
            PaymentTypeList pmtList = this.loadAvailablePayments();
            for( int i = 0; i < pmtList.size(); i++ )
            {
                JSONObject pJ = new JSONObject();
                pJ.put( "name", pmtList.getName(i) );
                pJ.put( "id", Integer.toString(i) );

                // Only CARD and COUPON get an icon name; every other type gets the string "null",
                // not a JSON null.
                switch( pmtList.getType(i) )
                {
                    case CARD:
                        pJ.put( "iconType", "cc" );
                        break;
                    case COUPON:
                        pJ.put( "iconType", "gift" );
                        break;
                    default:
                        pJ.put( "iconType", "null" );
                        break;
                }
                arr.put( pJ );
            }
        }
        catch( Exception ex )
        {
            // On failure the error is logged, and whatever entries were already added are still
            // returned under payments, possibly none.
            this.logger.log( Level.SEVERE, "Błąd podczas tworzenia listy płatności", ex );
        }
        result.put( "payments", arr );
        return result;
    }

    /**
     * Builds the payment type list from the device's cash-register flag, the registered card
     * payment services, the configured payment form definitions and the database configuration;
     * setup errors surface as PaymentSetupException.
     */
    private PaymentTypeList loadAvailablePayments() throws PaymentSetupException
    {
        final boolean hasCashRegister = AppContext.getDeviceSettings().hasCashRegister();
        final ICardPaymentServiceInfo[] extPayments = AppContext.getCardPaymentManager().getRegisteredServices();
        final PaymentForm[] payms = AppContext.getPaymentForms().getDefinitions();
        return PaymentTypeFactory.createPaymentTypeList( AppContext.getDatabase().getConfiguration(), hasCashRegister, extPayments, payms );
    }

    /**
     * Pages are numbered from 1. For example, pageSize 10 and pageNum 3 give startIndex 20: a list
     * of 25 yields elements 20 to 24, a null list or one of 20 or fewer yields an empty list, and
     * a zero or negative argument throws.
     */
    public List<ConfigScope> paginate( List<ConfigScope> list, int pageSize, int pageNum ) throws Exception
    {
        if( pageSize > 0 && pageNum > 0 )
        {
            int startIndex = ( pageNum - 1 ) * pageSize;

            if( list == null || list.size() <= startIndex )
            {
                return new ArrayList<ConfigScope>();
            }
            else
            {
                // subList returns a view backed by the input list, so changes to either one show
                // in the other.
                return list.subList( startIndex,
                                     Math.min( startIndex + pageSize, list.size() ) );
            }
        }
        else
            throw new Exception( "Niewłaściwe parametry: " + pageSize + " | " + pageNum );
    }

    /**
     * Loads each scope's product on its own; a failing one is logged and skipped, so the array can
     * be shorter than the input and its positions need not line up with it.
     */
    public JSONArray buildProductList( List<ConfigScope> scopes )
    {
        JSONArray result = new JSONArray();
        for( ConfigScope configScope : scopes )
        {
            try
            {
                CatalogProduct product = PaymentTypeFactory.toProduct( AppContext.getDatabase().getProductStore().load( configScope ) );
                result.put( this.toProductJson( product ) );
            }
            catch( Exception ex )
            {
                this.logger.log( Level.SEVERE, "Błąd odczytu danych towaru", ex );
            }
        }
        return result;
    }

    /**
     * Text fields are cleaned after truncation to 120 characters for the name and 40 for the
     * others; modifyDate falls back to the current time through formatIsoDate when the product has
     * none.
     */
    private JSONObject toProductJson( CatalogProduct product )
    {
        JSONObject result = new JSONObject();
        result.put( "id", product.getId() );
        result.put( "name", ApiHelper.clean( StringUtils.truncate( product.getName(), 120 ) ) );
        result.put( "shortName", ApiHelper.clean( StringUtils.truncate( product.getShortName(), 40 ) ) );
        result.put( "ageRestriction", ApiHelper.getAgeRestriction( product ) );
        result.put( "weightRestriction", ApiHelper.isWeightRestricted( product ) );
        result.put( "modifyDate", formatIsoDate( product.getModifyDate() ) );
        result.put( "active", product.isActive() );
        result.put( "assortment", ApiHelper.clean( StringUtils.truncate( product.getAssortment().getName(), 40 ) ) );
        result.put( "category", ApiHelper.clean( StringUtils.truncate( product.getCategory().toString(), 40 ) ) );

        JSONArray keys = new JSONArray();
        // One entry per barcode, carrying its code, its multiplier value and its short name.
        for( ProductBarcode productKey : product.getKeys() )
        {
            JSONObject key = new JSONObject();
            key.put( "key", productKey.getDefinition().getCode() );
            key.put( "multiplier", productKey.getDefinition().getMultiplier().getValue() );
            key.put( "shortName", productKey.getDefinition().getShortName() );
            keys.put( key );
        }
        result.put( "keys", keys );
        return result;
    }

    /**
     * Parses the scanned value with the current code settings, picks the lookup key, takes the
     * first product found for it and returns it as JSON, together with any quantity embedded in
     * the code. Any failure, including no match, is logged and rethrown wrapped in
     * ServiceException.
     */
    public JSONObject findProductJson( String value ) throws ServiceException
    {
        try
        {
            CatalogProduct p = null;
            String productStringKey = null;
            String productName = null;
            Amount productCode = null;
            ScannedCode kod = ScannedCodes.parse( value, CodeSettings.getCurrent() );

            if( AppSettings.getInstance().searchByRawCode() )
            {
                // numeric codes are normalized, which drops leading zeros
                productStringKey = kod.getRawCode();
                // For variable codes the raw code also goes through BigInteger after trimming, so
                // " 000123 " becomes "123"; a non-numeric raw code raises NumberFormatException
                // and is kept unchanged.
                if( kod.isVariableCode() )
                {
                    try
                    {
                        productStringKey = new java.math.BigInteger( productStringKey.trim() ).toString();
                    }
                    catch( NumberFormatException ex )
                    {}
                }
            }
            else
                productStringKey = kod.getCode();
            // The embedded value is kept only for variable codes whose embedded part is a
            // quantity; for other codes productCode stays null and no weightFromEAN is written.
            if(  kod.isVariableCode() && kod.getEmbeddedValueType() == BarcodeInterpretation.QUANTITY )
                productCode = kod.getEmbeddedValue();

            // Only the first match is used; an empty result makes res[0] throw, which ends in the
            // ServiceException below.
            ConfigScope[] res = AppContext.getDatabase().getProductStore().findByCode( productStringKey );
            p = PaymentTypeFactory.toProduct( AppContext.getDatabase().getProductStore().load( res[0] ) );
            
            // The key name comes from the barcode whose code equals the normalized scanned code;
            // with no match productName stays null and toScannedProductJson falls back to the
            // product name.
            for( ProductBarcode productKey : p.getKeys() )
            {
                if( kod.getCode().equals( productKey.getDefinition().getCode() ) )
                {
                    productName = productKey.getName();
                    break;
                }
            }
            return this.toScannedProductJson( p, productName, value, productCode );
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            this.logger.log( Level.SEVERE, "Błąd odczytu danych towaru", ex );
            throw new ServiceException( ex );
        }
    }

    private JSONObject toScannedProductJson( CatalogProduct product, String keyName, String code, Amount eanWeight )
    {
        JSONObject result = new JSONObject();
        result.put( "id", product.getId() );
        result.put( "key", code );

        // An empty key name is treated like null, so the product name is used instead.
        if( keyName != null && keyName.length() > 0 )
            result.put( "name", ApiHelper.clean( StringUtils.truncate( keyName, 120 ) ) );
        else
            result.put( "name", ApiHelper.clean( StringUtils.truncate( product.getName(), 120 ) ) );

        result.put( "shortName", ApiHelper.clean( StringUtils.truncate( product.getShortName(), 40 ) ) );
        result.put( "ageRestriction", ApiHelper.getAgeRestriction( product ) );
        result.put( "weightRestriction", ApiHelper.isWeightRestricted( product ) );
        result.put( "price", toUnits( product.getPrice() ) );
        result.put( "assortment", ApiHelper.clean( StringUtils.truncate( product.getAssortment().getName(), 40 ) ) );
        result.put( "category", ApiHelper.clean( StringUtils.truncate( product.getCategory().toString(), 40 ) ) );
        result.put( "modifyDate", formatIsoDate( product.getModifyDate() ) );
        result.put( "active", product.isActive() );

        // weightFromEAN is written only for a non-zero embedded quantity, and it uses the weight
        // scaling of toUnitsAlternate rather than the price scaling.
        if( eanWeight != null && !eanWeight.isZero() )
            result.put( "weightFromEAN", toUnitsAlternate( eanWeight ) );
        // If getMultiplier throws for the scanned code, the multiplier field is left out.
        try
        {
            result.put( "multiplier", product.getMultiplier( code ).toBigDecimal() );
        }
        catch( Exception ex )
        {}

        return result;
    }

    /*
     * Translate a product/key/quantity entry to basket line item JSON objects
    */
    protected static List<JSONObject> buildBasketLines( CatalogProduct product, CatalogProduct relatedProduct,
                                                        Amount quantity, Amount price, Amount total, int basketPosition )
    {
        // Returns one line for the product, plus a second line when there is a related product; an
        // exception while building leaves whatever lines were already added.
        List<JSONObject> lines = new ArrayList<>();
        try
        {
            // ilpozr_val is the quantity expressed in multiplier packs, rounded up: quantity 5
            // with multiplier 2 gives 3. If the multiplier lookup or the division throws, it stays
            // null and the raw quantity is used instead.
            Amount ilpozr_val = null;
            try
            {
                Amount ilpozr_mnoznik = product.getMultiplier( product.getKey() );
                ilpozr_val = quantity.divide( ilpozr_mnoznik, 0, java.math.RoundingMode.UP );
                if( ilpozr_val.intValue() == 0 )
                    ilpozr_val = Amounts.ONE;    // fix amount to 1 if amount less than multiplier
            }
            catch( Exception ignore )
            {}

            JSONObject mainLine = new JSONObject();
            mainLine.put( "basketPosition", (int)basketPosition );
            mainLine.put( "key", product.getKey() );
            mainLine.put( "name", StringUtils.truncate( product.getName(), 120 ) );
            mainLine.put( "shortName", StringUtils.truncate( product.getShortName(), 40 ) );
            mainLine.put( "price", toUnits( product.getSalePrice() ) );
            // value and valueDiscount come from the caller's price and total, while price is the
            // product's own sale price.
            mainLine.put( "value", toUnits( price ) );
            mainLine.put( "valueDiscount", toUnits( total ) );
            mainLine.put( "ageRestriction", ApiHelper.getAgeRestriction( product ) );
            mainLine.put( "weightRestriction", ApiHelper.isWeightRestricted( product ) );
            // Weight-restricted products report weight in weight units instead of quantity; other
            // products report the pack count when known and the raw quantity otherwise.
            if( ApiHelper.isWeightRestricted( product ) )
                mainLine.put( "weight", toUnitsAlternate( quantity ) );
            else if( ilpozr_val != null )
                mainLine.put( "quantity", ilpozr_val.intValue() );
            else
                mainLine.put( "quantity", quantity.intValue() );

            // decode EAN code to get "weightFromEAN" and "multiplier" attrs
            try
            {
                // The product's own key is parsed here, so weightFromEAN is set only when that key
                // is a variable code with an embedded quantity, and the value written is the line
                // quantity.
                ScannedCode barcode = ScannedCodes.parse( product.getKey(), CodeSettings.getCurrent() );
                if( barcode.isVariableCode() && barcode.getEmbeddedValueType() == BarcodeInterpretation.QUANTITY )
                    mainLine.put( "weightFromEAN", toUnitsAlternate( quantity ) );

                Amount keyMultiplier = product.getMultiplier( barcode.getCode() );
                mainLine.put( "multiplier", keyMultiplier.toBigDecimal() );
            }
            catch( Exception ignore )
            {
                ignore.printStackTrace();
            }
            lines.add( mainLine );

            if( relatedProduct != null )
            {
                // related product follows as a separate line item
                JSONObject relatedLine = new JSONObject();
                // The related line takes the next position and points back to the main line
                // through relatedProduct. Its value is the full quantity times its sale price with
                // no discount, so value and valueDiscount are equal.
                relatedLine.put( "basketPosition", basketPosition + 1 );
                relatedLine.put( "relatedProduct", (int)basketPosition );
                relatedLine.put( "key", relatedProduct.getMainKey() );
                relatedLine.put( "name", ApiHelper.clean( StringUtils.truncate( relatedProduct.getName(), 120 ) ) );
                relatedLine.put( "shortName", ApiHelper.clean( StringUtils.truncate( relatedProduct.getShortName(), 40 ) ) );
                relatedLine.put( "price", toUnits( relatedProduct.getSalePrice() ) );
                relatedLine.put( "value", toUnits( quantity.multiply( relatedProduct.getSalePrice() ) ) );
                relatedLine.put( "valueDiscount", toUnits( quantity.multiply( relatedProduct.getSalePrice() ) ) );
                relatedLine.put( "ageRestriction", ApiHelper.getAgeRestriction( relatedProduct ) );
                if( ilpozr_val != null )
                    relatedLine.put( "quantity", ilpozr_val.intValue() );
                else
                    relatedLine.put( "quantity", quantity.intValue() );
                lines.add( relatedLine );
            }
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        return lines;
    }

    // Currency / payment form helpers

    public FormPayment findPaymentForm( CurrencyPayments currency, String paymentTypeId ) throws Exception
    {
        // Maps the index id produced by getPaymentMethods to a payment type name, then returns the
        // currency's payment form whose definition has that name. For example, id "2" selects the
        // third type's name. A non-numeric or out-of-range id leaves paymentName null, nothing
        // matches, and "Nieobsługiwana forma płatności" is thrown. Errors raised inside the try
        // are logged and replaced by a generic message.
        try
        {
            String paymentName = null;
            PaymentTypeList pmtList = this.loadAvailablePayments();
            for( int i = 0; i < pmtList.size(); i++ )
                if( StringUtils.parseIntOrDefault( paymentTypeId, -1 ) == i )
                    paymentName = pmtList.getName(i);

            for( int i = 0; i < currency.getPaymentFormCount(); i++ )
            {
                FormPayment pf = null;
                try
                {
                    pf = currency.getPaymentForm( i );
                }
                catch( Exception ex )
                {
                    // Only the message is carried over; the outer catch then logs it and replaces
                    // it.
                    throw new Exception( ex.getMessage() );
                }

                if( pf.getDefinition().getName().equals( paymentName ) )
                    return pf;
            }
        }
        catch( Exception ex )
        {
            this.logger.log( Level.SEVERE, "Błąd odczytu formy płatności", ex );
            throw new Exception( "Błąd odczytu formy płatności" );
        }

        throw new Exception( "Nieobsługiwana forma płatności" );
    }

    /**
     * Returns the first currency marked default; entries whose read throws are skipped, and an
     * exception is thrown when none is found.
     */
    public CurrencyPayments getDefaultCurrency( SaleReceipt receipt ) throws Exception
    {
        PaymentList cl = receipt.getPayments();
        for( int i = 0; i < cl.size(); i++ )
        {
            try
            {
                CurrencyPayments currency = cl.get( i );
                if( currency.isDefault() )
                    return currency;
            }
            catch( Exception ex )
            {}
        }

        throw new Exception( "W programie nie zdefiniowano waluty domyślnej" );
    }

    /**
     * The cancellation flag is checked before acceptance, so a cancelled run always throws
     * "Anulowano płatność". Otherwise an accepted payment returns normally and a declined one
     * throws with the editor's declined message.
     */
    public void executeCardPayment( String paymentName, Amount amount, SaleReceipt doc ) throws Exception
    {
        ICardPaymentService cardPaymentService = AppContext.getCardPaymentManager()
                .getServiceByName( paymentName );

        // The callback gets the engine and interactive flag from the constructor and must exist
        // before the transaction, which is created with it.
        CardPaymentUi callback = new CardPaymentUi( this.engine, interactive );
        ICardPaymentEditor editor = createCardPaymentEditor( paymentName, amount, doc );
        ICardPaymentTransaction cardPaymentTransaction = cardPaymentService.createTransaction( callback );

        // Monitoring entries are written only when a global Logger instance is present.
        if( Logger.instance != null )
            Logger.instance.log( LogLevel.standard, TMonCardPaymentOperationTypes.ExecutePayment, "" );

        cardPaymentTransaction.executePayment( editor );

        if( Logger.instance != null )
            Logger.instance.log( LogLevel.standard, TMonCardPaymentOperationTypes.IsAcceptance, String.valueOf( editor.isAcceptance() ) );

        if( callback.isCancelled() )
            throw new Exception( "Anulowano płatność" );

        if( editor.isAcceptance() )
            return;

        throw new Exception( editor.getDeclinedMessage() );
    }

    public ICardPaymentEditor createCardPaymentEditor( String paymentServiceName, Amount amtPayment, SaleReceipt doc )
    {
        // These defaults apply when the current session, waiter or shop configuration cannot be
        // read; a failure part way through keeps any values already set, for example orderId with
        // an empty waiterName.
        int orderId = 0;
        String waiterName = "";
        ShopInfo shopInfo = null;
        try
        {
            orderId = AppContext.getSessionManager().getCurrentSession().getWaiter().getId();
            waiterName = AppContext.getSessionManager().getCurrentSession().getWaiter().getName();
            shopInfo = AppContext.getDatabase().getConfiguration().getShopInfo();
        }
        catch( Exception ignore )
        {}
        // Builds a sale-direction editor for the given amount with zero as the second amount,
        // using the receipt number and cashier plus the app's printer info and its card payment
        // log, settings and context.
        return TCardPaymentFactory.createCardPaymentEditor( ICardPaymentEditor.CP_Direction.CPD_Sale,
                                                            false, amtPayment, Amounts.ZERO, AppContext.getFiscalPrinter().getPrinterInfo(), doc.getNumber(),
                                                            orderId, waiterName, shopInfo, paymentServiceName,
                                                            doc.getCashier(), AppContext.getCardPaymentLog(), AppContext.getCardPaymentSettings(), AppContext.getCardPaymentContext() );
    }

    /**
     * Returns the coupon value to book against pf. A coupon worth more than value (compareTo
     * returning 1) is allowed only when the form allows change; otherwise an exception is thrown.
     */
    public Amount resolveCouponValue( SaleReceipt doc, CouponRecord coupon, FormPayment pf, Amount value ) throws Exception
    {
        Amount couponAmount = Amounts.ZERO;
        String pmtService = pf.getDefinition().getServiceName();
        // Spoof service: no code entry, value entered manually
        if( pmtService.equals( "Spoof" ) || pmtService.length() == 0 )
        {
            // The amount is asked for with two decimal places; null from the prompt means the user
            // cancelled.
            Amount amtCoupon = engine.askNumber( false, true, "Podaj wartość bonu", 2 );
            if( amtCoupon == null )
                throw new Exception( "Anulowano płatność" );

            couponAmount = amtCoupon;
            if( couponAmount.compareTo( value ) == 1 )
            {
                if( !pf.getDefinition().allowsChange() )
                    throw new Exception( "Kwota kuponu przekracza wartość do zapłaty. Nie można wydawać reszty" );
            }
        }
        else
        {
            // coupon code is scanned and redeemed
            String inputCode = engine.askText( true, true, true, "Skanuj bon w celu dodania do paragonu" );
            if( inputCode == null || inputCode.length() == 0 )
                throw new Exception( "Anulowano płatność" );

            // Redeeming already adds the payment to the coupon record, so when the amount is too
            // large the payment is removed again before throwing.
            PaymentResult result = redeemLoyaltyCoupon( doc, coupon, pf, inputCode );
            couponAmount = result.getPayment().getAmount();
            if( couponAmount.compareTo( value ) == 1 )
            {
                if( !pf.getDefinition().allowsChange() )
                {
                    coupon.removePayment( result );
                    throw new Exception( "Kwota kuponu przekracza wartość do zapłaty. Nie można wydawać reszty" );
                }
            }
        }
        return couponAmount;
    }

    /**
     * PC-Loyalty coupons need the service to be available and are validated against the receipt
     * items before being added with the service response. Every other service adds the payment
     * directly, with the scanned code, the receipt's default currency and no UI callback.
     */
    public PaymentResult redeemLoyaltyCoupon( SaleReceipt doc, CouponRecord couponRecord, FormPayment pf, String inputCode ) throws PaymentException
    {
        if( "PCLCouponsPmtService".equals( pf.getDefinition().getServiceName() ) )
        {
            // Bon PC-Loyalty wymaga kontaktu z serwisem PC-Loyalty.
            if( !AppContext.getLoyalty().isAvailable() )
                throw new PaymentException( "Brak serwisu PC-Loyalty.", false );

            PcLoyaltyOnlineService loyaltyService = AppContext.getLoyalty().getService();

            // An unreadable customer id is logged as a warning, and the request goes out with an
            // empty one.
            String customerId = "";
            try
            {
                customerId = doc.getCustomerId();
            }
            catch( Exception e )
            {
                e.printStackTrace();
                AppContext.getLogger().log( Level.WARNING, e.getMessage() );
            }

            LoyaltyRequest request = AppContext.getLoyaltyRequests().create( inputCode, loyaltyService.getTransactionId( doc.getItems() ), customerId ).build();
            LoyaltyAnswer answer = loyaltyService.validateCoupon( new LoyaltyReceipt( (ReceiptModel)doc ),
                                                                  doc.getItems(),
                                                                  request );

            // A null answer and a rejected one both throw PaymentException: the first with a fixed
            // explanation, the second with the service message.
            if( answer != null )
            {
                if( answer.isAccepted() )
                {
                    PaymentResult result = couponRecord.addPayment( new CouponUi( engine ), pf, request.getCode(), answer.getResponse(),
                                                                    doc.getId() );
                    answer.getResponse();
                    return result;
                }
                else
                {
                    throw new PaymentException( "Bon niezaakceptowany. " + answer.getMessage(), false );
                }
            }
            else
            {
                throw new PaymentException(
                                            "Bon niezaakceptowany. W oparciu o istniejące pozycje transakcji oraz ich wartości, wprowadzony bon "
                                                    + "nie może zostać wykorzystany na tym paragonie.",
                                            false );
            }
        }
        else
        {
            return couponRecord.addPayment( null, pf, inputCode, doc.getCurrencies().getDefault(), doc.getId() );
        }
    }

    /**
     * Only PrinterException is rewrapped with its localized message; other exceptions from
     * checkConnection pass through unchanged.
     */
    public void verifyPrinterConnection() throws Exception
    {
        try
        {
            AppContext.getFiscalPrinter().checkConnection();
        }
        catch( PrinterException ex )
        {
            throw new Exception( "Błąd podczas weryfikowania połączenia z drukarką: " + ex.getLocalizedMessage() );
        }
    }

    /**
     * enableLoyalty becomes the callback's interactive flag, so passing false makes it refuse
     * Operations.RESTRICTED.
     */
    public LoyaltyPrompts createLoyaltyCallback( PaymentUi doc, boolean enableLoyalty )
    {
        return new LoyaltyPaymentCallback( this, doc, enableLoyalty );
    }

}
