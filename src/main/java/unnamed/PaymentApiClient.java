/*
 * HTTP JSON client for a payment service. Each public operation builds a JSONObject of parameters
 * and posts it through sendRequest to a fixed path appended to baseUrl. pair asks for an
 * authorization token and sends no Authorization header. Every other call requires the token given
 * to setToken and sends it as a Bearer header. sendRequest wraps the reply in a PaymentResponse,
 * which throws for any code other than 200. A PaymentException passes through unchanged, and any
 * other failure is logged and rethrown as a plain Exception.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import org.json.JSONObject;

class PaymentApiClient {

	/**
	 * Currency code sent with every payment and refund request.
	 */
	private String currency = "PLN";
    private String vendorCode = "EXAMPLEVENDOR";
    private String model = "PC-Pos7/mPos";
    /**
     * Applied to both the connect and the read timeout of each request, in milliseconds.
     */
    private int timeoutMillis = 5000;

    private final ActivityLogger logger;
    private String baseUrl;
    /**
     * Bearer token; sendRequest refuses token-requiring calls while it is null or empty.
     */
    private String token;

    PaymentApiClient(ActivityLogger logger, String baseUrl) {
        this.logger = logger;
        this.baseUrl = baseUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Splits version at its last dot, e.g. "2.1.7" gives firmwareVersion "2.1" and
     * firmwareSubVersion "7", while "5" leaves both as "5". A null version throws at contains,
     * before any request is made.
     */
    public PaymentResponse pair(String deviceUniqueId, String nip, String version) throws Exception {
        String firmwareVersion = version, firmwareSubVersion = version;
        if(version.contains(".")) {
            firmwareVersion = version.substring(0, version.lastIndexOf("."));
            firmwareSubVersion = version.substring(version.lastIndexOf(".") + 1, version.length());
        }
        JSONObject deviceVendor = new JSONObject();
        deviceVendor.put("code", vendorCode);
        deviceVendor.put("firmwareVersion", firmwareVersion);
        deviceVendor.put("firmwareSubVersion", firmwareSubVersion);
        deviceVendor.put("version", version);
        deviceVendor.put("model", model);

        JSONObject parameters = new JSONObject();
        parameters.put("deviceUniqueId", deviceUniqueId);
        parameters.put("nip", nip);
        parameters.put("forceRefresh", true);
        parameters.put("deviceVendor", deviceVendor);

        // Passes false so the request goes out without a token, which lets pairing run before any
        // token exists.
        return sendRequest(getTokenUrl(), false, parameters);
    }

    /**
     * Optional values are added only when present: customerId, code and comment only when
     * non-empty, and cashbackAmount only when non-null and not zero. Mode is always ASYNC.
     */
    public PaymentResponse createPayment(PaymentMethod method, String documentId, Amount amount, String customerId, String code, Amount cashbackAmount, String comment) throws Exception {
        JSONObject parameters = new JSONObject();
        // PaymentMethod has no toString override, so this sends the constant's name, e.g. "BLIK".
        parameters.put("method", method.toString());
        parameters.put("documentId", documentId);
        parameters.put("paymentAmount", CardPaymentHelper.getAmountValue(amount));
        parameters.put("currency", currency);
        if(customerId != null && customerId.length() > 0) { parameters.put("customerId", customerId); }
        if(code != null && code.length() > 0) { parameters.put("code", code); }
        if(cashbackAmount != null && cashbackAmount.isZero() == false) { parameters.put("cashbackAmount", CardPaymentHelper.getAmountValue(cashbackAmount)); }
        if(comment != null && comment.length() > 0) { parameters.put("comment", comment); }
        parameters.put("mode", PaymentMode.ASYNC);

        return sendRequest(getRequestUrl(), true, parameters);
    }

    public PaymentResponse confirmPayment(int paymentId) throws Exception {
        JSONObject parameters = new JSONObject();
        parameters.put("paymentId", paymentId);

        return sendRequest(getFullyCompletedUrl(), true, parameters);
    }

    /**
     * Unlike createPayment, customerId and comment are put as given; org.json's put with a null
     * value removes the key, so a null simply leaves the key out.
     */
    public PaymentResponse createRefund(int paymentId, String customerId, Amount amount, String comment) throws Exception {
        JSONObject parameters = new JSONObject();
        parameters.put("paymentId", paymentId);
        parameters.put("customerId", customerId);
        parameters.put("refundAmount", CardPaymentHelper.getAmountValue(amount));
        parameters.put("currency", currency);
        parameters.put("comment", comment);
        parameters.put("mode", PaymentMode.ASYNC);

        return sendRequest(getRefundUrl(), true, parameters);
    }

    /**
     * cancelPayment and cancelRefund send the same fixed comment text and differ only in the
     * endpoint.
     */
    public PaymentResponse cancelPayment(int paymentId) throws Exception {
        JSONObject parameters = new JSONObject();
        parameters.put("paymentId", paymentId);
        parameters.put("comment", "Anulowanie przez kajsera");

        return sendRequest(getCancelUrl(), true, parameters);
    }

    public PaymentResponse cancelRefund(int paymentId) throws Exception {
        JSONObject parameters = new JSONObject();
        parameters.put("paymentId", paymentId);
        parameters.put("comment", "Anulowanie przez kajsera");

        return sendRequest(getRefundCancelUrl(), true, parameters);
    }

    /**
     * documentId is optional and is sent only when non-empty; paymentId is always sent.
     */
    public PaymentResponse getPaymentStatus(int paymentId, String documentId) throws Exception {
        JSONObject parameters = new JSONObject();
        parameters.put("paymentId", paymentId);
        if(documentId != null && documentId.length() > 0) { parameters.put("documentId", documentId); }

        return sendRequest(getStatusUrl(), true, parameters);
    }

    /**
     * Both bounds are sent as text formatted with the pattern "yyyy-MM-dd HH:mm:ss".
     */
    public PaymentResponse fetchDayReport(DateFormatter from, DateFormatter to) throws Exception {
        JSONObject parameters = new JSONObject();
        parameters.put("startDate", from.format("yyyy-MM-dd HH:mm:ss"));
        parameters.put("stopDate", to.format("yyyy-MM-dd HH:mm:ss"));

        return sendRequest(getAllPaymentsUrl(), true, parameters);
    }

    /**
     * Every URL getter appends its path directly to baseUrl with no separator handling, so a
     * baseUrl ending in "/" produces a double slash.
     */
    private String getTokenUrl() {
        return String.format(baseUrl + "/json/payment/token/get");
    }

    private String getRequestUrl() {
        return String.format(baseUrl + "/json/payment/request");
    }

    private String getFullyCompletedUrl() {
        return String.format(baseUrl + "/json/payment/markAsFullyCompleted");
    }

    private String getRefundUrl() {
        return String.format(baseUrl + "/json/payment/refund");
    }

    private String getCancelUrl() {
        return String.format(baseUrl + "/json/payment/cancel");
    }

    private String getRefundCancelUrl() {
        return String.format(baseUrl + "/json/payment/refund/cancel");
    }

    private String getStatusUrl() {
        return String.format(baseUrl + "/json/payment/status");
    }

    private String getAllPaymentsUrl() {
        return String.format(baseUrl + "/json/payments/getAll");
    }

    private PaymentResponse sendRequest(String url, boolean useToken, JSONObject parameters) throws Exception {
        try {
            // The token check comes before the connection is opened; its PaymentException is
            // rethrown unchanged by the first catch below.
            if(useToken == true && (token == null || token.length() == 0)) {
                throw new PaymentException("Brak tokenu autoryzacyjnego.\nKonieczne wykonanie inicjalizacji/parowania serwisu płatniczego.");
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            // Output is enabled only when there is a body to write; every caller in this class
            // passes a non-null object.
            connection.setDoOutput(parameters != null);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");

            if(useToken == true) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }

            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            // Both the URL and the full JSON body are logged at FINE before sending.
            logger.log(Level.FINE, "-> " + url);
            if(parameters != null) {
                logger.log(Level.FINE, "   " + parameters.toString());
                DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                // The body is encoded explicitly as UTF-8 and sent as one write.
                stream.write(parameters.toString().getBytes("UTF-8"));
                stream.flush();
                stream.close();
            }

            // Reading the response code completes the request; timeouts or connection failures
            // surface here and land in the generic catch.
            int responseCode = connection.getResponseCode();

            InputStream inputStream = null;
            // Only 200 counts as success; any other code, 201 included, is read from the error
            // stream. If that stream is null, building the reader throws and the call ends as a
            // communication error.
            if(responseCode == 200) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line = null;
            String responseBody = new String();
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which leaves JSON content intact but drops
                // the line breaks.
                responseBody += line;
            }

            reader.close();
            connection.disconnect();

            logger.log(Level.FINE, "<- [" + responseCode + "] " + responseBody);

            // For a non-200 code the PaymentResponse constructor throws a PaymentException, which
            // the next catch passes through unwrapped.
            return new PaymentResponse(responseCode, responseBody);
        } catch (PaymentException exception) {
            throw exception;
        } catch (Exception exception) {
            logger.log(Level.SEVERE, "Błąd komunikacji: " + exception.getLocalizedMessage(), exception);
            throw new Exception("Błąd komunikacji: \n" + exception.getMessage());
        }
    }

}
