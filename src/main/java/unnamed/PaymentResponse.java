/*
 * Wraps one reply from the payment service. The constructor keeps the raw body and parses it as
 * JSON, falling back to an empty object when parsing fails. It throws a PaymentException for any
 * HTTP code other than 200, built from the error message and code found in the body. Every
 * accessor swallows lookup failures and returns a default: an empty string, 0, a zero amount, an
 * empty array, or UNKNOW for a status. Amounts arrive as integers in hundredths and are divided by
 * 100.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentResponse {

    protected String rawBody;
    protected JSONObject json;

    protected static String KEY_PAYMENT_ID = "paymentId";
    protected static String KEY_REFUND_ID = "refundId";
    protected static String KEY_CASHBACK_AMOUNT = "cashbackAmount";
    protected static String KEY_VALUE = "value";
    protected static String KEY_STATUS = "status";
    protected static String KEY_REFUNDS = "refunds";
    protected static String KEY_PAYMENT_CONFIRMATION_PRINT_CONTENT = "paymentConfirmationPrintContent";
    protected static String KEY_PAYMENT_CONFIRMATION_PRINT_CONTENT_FOR_CASHIER = "paymentConfirmationPrintContentForCashier";

    /**
     * rawBody is assigned before parsing, so it keeps the text even when the JSON is invalid and
     * json ends up empty.
     */
    PaymentResponse(int code, String message) throws PaymentException {
        try {
            rawBody = message;
            json = new JSONObject(message);
        } catch (Exception exception) {
            json = new JSONObject();
        }

        // The check runs after parsing so the exception can use the body. An unparsable error body
        // yields the default message "Nieznany błąd" and code -1.
        if(code != 200) {
            throw new PaymentException("Błąd zwrócony przez serwis: " + getErrorMessage(), getErrorCode());
        }
    }

    public String getRawBody() {
        return rawBody;
    }

    /**
     * Returns an empty string when the key is missing or the lookup fails.
     */
    public String getString(String key) {
        String result = new String();
        try {
            if(json.has(key) == true) {
                result = json.getString(key);
            }
        } catch (Exception exception) {
        }
        return result;
    }

    public int getInt(String key) {
        int result = 0;
        try {
            if(json.has(key) == true) {
                result = json.getInt(key);
            }
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Integer hundredths are divided by Amounts.HUNDRED with 2 as the second argument, e.g. 1250
     * gives 12.50. A missing or unreadable key gives Amounts.ZERO.
     */
    public Amount getAmount(String key) {
        Amount result = Amounts.ZERO;
        try {
            if(json.has(key) == true) {
                result = Amounts.of(json.getInt(key)).divide(Amounts.HUNDRED, 2);
            }
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * A failure partway through returns the elements collected so far; a missing key or a
     * non-array value gives an empty array.
     */
    public String[] getStringArray(String key) {
        List<String> temp = new ArrayList<String>();
        try {
            JSONArray jsonArray = json.getJSONArray(key);
            for(int i = 0; i < jsonArray.length(); i++) {
                temp.add(jsonArray.getString(i));
            }
        } catch (Exception exception) {
        }
        return temp.toArray(new String[temp.size()]);
    }

    /**
     * Collects the key's strings from every refund whose refundId matches, so duplicate matches
     * are concatenated. A refund lacking refundId, or a matched refund without the key, throws and
     * stops the scan, keeping only the values gathered before it.
     */
    public String[] getRefundValues(String key, int refundId) {
        List<String> temp = new ArrayList<String>();
        try {
            JSONArray refundArray = json.getJSONArray(KEY_REFUNDS);
            for(int j = 0; j < refundArray.length(); j++) {
                JSONObject refundObject = refundArray.getJSONObject(j);
                if(refundObject.getInt(KEY_REFUND_ID) == refundId) {
                    JSONArray jsonArray = refundObject.getJSONArray(key);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        temp.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (Exception exception) {
        }
        return temp.toArray(new String[temp.size()]);
    }

    /**
     * valueOf needs the exact constant name, so a missing, misspelled or differently cased status
     * gives UNKNOW.
     */
    public PaymentStatus getStatus() {
        PaymentStatus result = PaymentStatus.UNKNOW;
        try {
            result = PaymentStatus.valueOf(json.getString(KEY_STATUS));
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * When several refunds match, the last one wins. A failure stops the scan and keeps the status
     * found so far, or UNKNOW.
     */
    public PaymentStatus getRefundStatus(int refundId) {
        PaymentStatus result = PaymentStatus.UNKNOW;
        try {
            JSONArray refundArray = json.getJSONArray(KEY_REFUNDS);
            for(int j = 0; j < refundArray.length(); j++) {
                JSONObject refundObject = refundArray.getJSONObject(j);
                if(refundObject.getInt(KEY_REFUND_ID) == refundId) {
                    result = PaymentStatus.valueOf(refundObject.getString(KEY_STATUS));
                }
            }
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Builds the message in layers. It starts from the default, is replaced by a text for
     * CANCELLED or REJECTED, and is then replaced by the exception's message if one exists. A
     * code, if present, is appended in brackets, e.g. message "X" with code 12 gives "X [12]". A
     * body with "data" but no nested "exception" throws inside the try, which leaves the
     * status-based text in place.
     */
    public String getErrorMessage() {
        String result = "Nieznany błąd";

        if(getStatus() == PaymentStatus.CANCELLED) {
            result = "Płatność anulowana";
        }

        if(getStatus() == PaymentStatus.REJECTED) {
            result = "Płatność odrzucona (systemowo)";
        }

        try {
            JSONObject errorObject = new JSONObject();
            if(json.has("data") == true) {
                errorObject = json.getJSONObject("data").getJSONObject("exception");
            } else if(json.has("exception") == true) {
                errorObject = json.getJSONObject("exception");
            }
            if(errorObject.has("message") == true) {
                result = errorObject.getString("message");
            }
            if(errorObject.has("code") == true) {
                result += " [" + errorObject.getInt("code") + "]";
            }
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Follows the same path to the exception object as getErrorMessage. It returns -1 when no code
     * is found, which is also PaymentException's default.
     */
    public int getErrorCode() {
        int result = -1;
        try {
            JSONObject errorObject = new JSONObject();
            if(json.has("data") == true) {
                errorObject = json.getJSONObject("data").getJSONObject("exception");
            } else if(json.has("exception") == true) {
                errorObject = json.getJSONObject("exception");
            }
            if(errorObject.has("code") == true) {
                result = errorObject.getInt("code");
            }
        } catch (Exception exception) {
        }
        return result;
    }

}
