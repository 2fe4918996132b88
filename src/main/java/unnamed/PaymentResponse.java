package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PaymentResponse {

    protected String rawBody;
    protected JsonObject json;

    protected static String KEY_PAYMENT_ID = "paymentId";
    protected static String KEY_REFUND_ID = "refundId";
    protected static String KEY_CASHBACK_AMOUNT = "cashbackAmount";
    protected static String KEY_VALUE = "value";
    protected static String KEY_STATUS = "status";
    protected static String KEY_REFUNDS = "refunds";
    protected static String KEY_PAYMENT_CONFIRMATION_PRINT_CONTENT = "paymentConfirmationPrintContent";
    protected static String KEY_PAYMENT_CONFIRMATION_PRINT_CONTENT_FOR_CASHIER = "paymentConfirmationPrintContentForCashier";

    PaymentResponse(int code, String message) throws PaymentException {
        try {
            rawBody = message;
            json = new JsonObject(message);
        } catch (Exception exception) {
            json = new JsonObject();
        }

        if(code != 200) {
            throw new PaymentException("Błąd zwrócony przez serwis: " + getErrorMessage(), getErrorCode());
        }
    }

    public String getRawBody() {
        return rawBody;
    }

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

    public Amount getAmount(String key) {
        Amount result = AmountFactory.ZERO;
        try {
            if(json.has(key) == true) {
                result = AmountFactory.of(json.getInt(key)).divide(AmountFactory.HUNDRED, 2);
            }
        } catch (Exception exception) {
        }
        return result;
    }

    public String[] getStringArray(String key) {
        List<String> temp = new ArrayList<String>();
        try {
            JsonArray jsonArray = json.getJsonArray(key);
            for(int i = 0; i < jsonArray.length(); i++) {
                temp.add(jsonArray.getString(i));
            }
        } catch (Exception exception) {
        }
        return temp.toArray(new String[temp.size()]);
    }

    public String[] getRefundValues(String key, int refundId) {
        List<String> temp = new ArrayList<String>();
        try {
            JsonArray refundArray = json.getJsonArray(KEY_REFUNDS);
            for(int j = 0; j < refundArray.length(); j++) {
                JsonObject refundObject = refundArray.getJsonObject(j);
                if(refundObject.getInt(KEY_REFUND_ID) == refundId) {
                    JsonArray jsonArray = refundObject.getJsonArray(key);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        temp.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (Exception exception) {
        }
        return temp.toArray(new String[temp.size()]);
    }

    public PaymentStatus getStatus() {
        PaymentStatus result = PaymentStatus.UNKNOW;
        try {
            result = PaymentStatus.valueOf(json.getString(KEY_STATUS));
        } catch (Exception exception) {
        }
        return result;
    }

    public PaymentStatus getRefundStatus(int refundId) {
        PaymentStatus result = PaymentStatus.UNKNOW;
        try {
            JsonArray refundArray = json.getJsonArray(KEY_REFUNDS);
            for(int j = 0; j < refundArray.length(); j++) {
                JsonObject refundObject = refundArray.getJsonObject(j);
                if(refundObject.getInt(KEY_REFUND_ID) == refundId) {
                    result = PaymentStatus.valueOf(refundObject.getString(KEY_STATUS));
                }
            }
        } catch (Exception exception) {
        }
        return result;
    }

    public String getErrorMessage() {
        String result = "Nieznany błąd";

        if(getStatus() == PaymentStatus.CANCELLED) {
            result = "Płatność anulowana";
        }

        if(getStatus() == PaymentStatus.REJECTED) {
            result = "Płatność odrzucona (systemowo)";
        }

        try {
            JsonObject errorObject = new JsonObject();
            if(json.has("data") == true) {
                errorObject = json.getJsonObject("data").getJsonObject("exception");
            } else if(json.has("exception") == true) {
                errorObject = json.getJsonObject("exception");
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

    public int getErrorCode() {
        int result = -1;
        try {
            JsonObject errorObject = new JsonObject();
            if(json.has("data") == true) {
                errorObject = json.getJsonObject("data").getJsonObject("exception");
            } else if(json.has("exception") == true) {
                errorObject = json.getJsonObject("exception");
            }
            if(errorObject.has("code") == true) {
                result = errorObject.getInt("code");
            }
        } catch (Exception exception) {
        }
        return result;
    }

}
