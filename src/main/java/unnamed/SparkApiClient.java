/*
 * Wraps the remote payment API in one call per step: authenticate asks for a token with client
 * credentials, and startSession, sendPayment, rejectTransaction and fiscalizeReceipt each send a
 * caller-supplied token as a Bearer header. Every call goes through send, which opens the
 * connection, writes the body, reads the full response and wraps status and text in ApiResponse
 * without judging the status. The login and API hosts are fixed at construction and shared by all
 * calls. The token is not stored, so callers must pass one to each call after authenticate.
 * Transport failures surface as SparkApiException.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTPS client for the payment API (plain http for a local stand-in); sandbox chooses both login and
 * API hosts together, unless the hosts are given.
 */
public class SparkApiClient {

    /**
     * Used in send as both the connect timeout and the read timeout; a timeout surfaces as
     * SparkApiException.
     */
    private int timeoutMillis = 5000;
    private final String prodLoginUrl = "https://login.spark.pl";
    private final String sandboxLoginUrl = "https://login.sandbox.spark.pl";
    private final String prodApiUrl = "https://api.spark.pl";
    private final String sandboxApiUrl = "https://sandbox.spark.pl";
    /**
     * Chosen once in the constructor and prefixed to every path built by the URL helpers below.
     */
    private final String loginBaseUrl;
    private final String apiBaseUrl;
    private final ActivityLogger logger;
    private final String clientId;
    private final String clientSecret;

    /**
     * A non-empty loginUrl or apiUrl wins over the built-in host in either mode, and each is
     * decided on its own. For example, with sandbox true, loginUrl empty and apiUrl set, logins go
     * to the sandbox login host and API calls go to the given apiUrl. A null URL throws
     * NullPointerException at isEmpty.
     */
    public SparkApiClient(ActivityLogger logger, String clientId, String clientSecret, boolean sandbox, String loginUrl, String apiUrl) {
        this.logger = logger;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        if (sandbox) {
            loginBaseUrl = loginUrl.isEmpty() ? sandboxLoginUrl : loginUrl;
            apiBaseUrl = apiUrl.isEmpty() ? sandboxApiUrl : apiUrl;
        } else {
            loginBaseUrl = loginUrl.isEmpty() ? prodLoginUrl : loginUrl;
            apiBaseUrl = apiUrl.isEmpty() ? prodApiUrl : apiUrl;
        }
    }

    /**
     * Posts a form-encoded client-credentials grant to the login host without an Authorization
     * header. Because the body is a plain string, send logs it with the client_secret value
     * masked.
     */
    public ApiResponse authenticate() throws SparkApiException {
        String body = "grant_type=client_credentials";
        body += "&scope=instore_payment";
        body += "&client_secret=" + clientSecret;
        body += "&client_id=" + clientId;
        return send(SparkHttpMethod.POST, buildAuthUrl(), null, "application/x-www-form-urlencoded", body);
    }

    /**
     * posID becomes a path segment as given, startDate is passed through unchanged, and
     * currentTimePOS comes from ServletUtils.timestamp.
     */
    public ApiResponse startSession(String token, String posID, String startDate) throws SparkApiException {
        JSONObject body = new JSONObject();
        body.put("sessionStartTime", startDate);
        body.put("currentTimePOS", ServletUtils.timestamp());
        return send(SparkHttpMethod.POST, buildIdentificationUrl(posID), token, "application/json", body);
    }

    /**
     * Requests payment for a transaction as a single product with id 1. Money fields are converted
     * by ServletUtils.getResultCode, and the quantity is formatted with the three-decimal pattern.
     */
    public ApiResponse sendPayment(String token, String transactionID, DocumentEntry payment) throws SparkApiException {
        JSONObject body = new JSONObject();
        body.put("paymentAmount", ServletUtils.getResultCode(payment.getHeader()));
        body.put("currentTimePOS", ServletUtils.timestamp());
        JSONArray products = new JSONArray();
        JSONObject product = new JSONObject();
        product.put("id", "1");
        product.put("name", payment.getTitle());
        product.put("quantity", payment.getAddress().format("0.000"));
        product.put("unitOfMeasure", payment.getTaxId());
        product.put("unitPrice", ServletUtils.getResultCode(payment.getContact())); // Cena jednostkowa
        product.put("value", ServletUtils.getResultCode(payment.getAccount())); // Wartość pozycji bez rabatów i narzutów
        // The rebate block is added only for a non-null, non-zero discount. Its value is negated,
        // so if getResultCode gives 250, the rebate value sent is -250.
        if (payment.getMetadata() != null && !payment.getMetadata().isZero()) {
            JSONArray rebates = new JSONArray();
            JSONObject rebate = new JSONObject();
            JSONArray rebateRules = new JSONArray();
            JSONObject rebateRule = new JSONObject();
            rebate.put("value", -ServletUtils.getResultCode(payment.getMetadata()));
            // The coupon code only chooses the display name, with unlisted codes getting the plain
            // name; the code itself is always sent as the DiscountCoupon property.
            if ("9902842000013".equals(payment.getStatus())) {
                rebate.put("name", "Rabat ogólny");
            } else if ("9902842000020".equals(payment.getStatus())) {
                rebate.put("name", "Rabat VIP");
            } else {
                rebate.put("name", "Rabat");
            }
            // rebateRules is attached before it is filled; the later put still shows up in the
            // output because the object holds the same array.
            rebate.put("properties", rebateRules);
            rebateRule.put("name", "DiscountCoupon");
            rebateRule.put("value", payment.getStatus());
            rebateRules.put(rebateRule);
            rebates.put(rebate);
            product.put("rebatesMarkups", rebates);
        }
        products.put(product);
        body.put("products", products);
        return send(SparkHttpMethod.POST, buildPaymentUrl(transactionID), token, "application/json", body);
    }

    /**
     * Sends a PUT with no body; the null content type and body make send skip both the
     * Content-Type header and the output stream.
     */
    public ApiResponse rejectTransaction(String token, String transactionID) throws SparkApiException {
        return send(SparkHttpMethod.PUT, buildRejectUrl(transactionID), token, null, null);
    }

    /**
     * Sets fiscalize true and printStatus false, and adds documentContentUrl only when the
     * document number is non-empty. The same document structure is sent as eInvoice when the
     * invoice has invoice details and as eReceipt otherwise.
     */
    public ApiResponse fiscalizeReceipt(String token, String transactionID, InvoiceRecord invoice) throws SparkApiException {
        JSONObject body = new JSONObject();
        body.put("fiscalize", true);
        body.put("printStatus", false);
        body.put("currentTimePOS", ServletUtils.timestamp());
        if (invoice.getDocumentNumber() != null && invoice.getDocumentNumber().length() > 0) {
            body.put("documentContentUrl", invoice.getDocumentNumber());
        }
        JSONObject document = new JSONObject();
        JSONObject metadata = new JSONObject();
        JSONObject taxRates = new JSONObject();
        // Tax rates are keyed by symbol, so two columns with the same symbol leave only the last
        // rate.
        for (VatColumn taxRate : invoice.getItems()) {
            taxRates.put(taxRate.getSymbol(), taxRate.getRate());
        }
        metadata.put("taxRates", taxRates);
        metadata.put("grossSaleValue", invoice.getSeller().format("0.00"));
        // Consumer data is added only for invoices; the vehicle registration extension below also
        // requires invoice details and a non-empty number.
        if (invoice.hasInvoiceDetails()) {
            metadata.put("consumerTIN", invoice.getPayerTin());
            metadata.put("consumerName", invoice.getInvoiceLegalName());
            metadata.put("consumerAddress", invoice.getAddress());
        }
        if (invoice.hasInvoiceDetails() && invoice.getVehicleRegistrationNumber() != null && invoice.getVehicleRegistrationNumber().length() > 0) {
            JSONObject extensions = new JSONObject();
            extensions.put("vehicleRegistrationNumber", invoice.getVehicleRegistrationNumber());
            document.put("extensions", extensions);
        }
        // The document always has exactly one PRODUCT line; its EAN, CN and SKU keys are included
        // only when non-empty.
        JSONArray lines = new JSONArray();
        JSONObject line1 = new JSONObject();
        line1.put("type", "PRODUCT");
        line1.put("productOrServiceName", invoice.getSellerName());
        line1.put("quantity", invoice.getBuyer().format("0.000"));
        line1.put("unitPrice", invoice.getBuyerInfo().format("0.00"));
        line1.put("totalLineValue", invoice.getPayer().format("0.00"));
        line1.put("taxRate", invoice.getIssueDate());
        line1.put("unitOfMeasure", invoice.getIssuePlace());
        if (invoice.getDocType() != null && invoice.getDocType().length() > 0) {
            line1.put("EAN", invoice.getDocType());
        }
        if (invoice.getDocReference() != null && invoice.getDocReference().length() > 0) {
            line1.put("CN", invoice.getDocReference());
        }
        if (invoice.getDocStatus() != null && invoice.getDocStatus().length() > 0) {
            line1.put("SKU", invoice.getDocStatus());
        }
        // The sign of the recipient amount chooses the kind, and the absolute amount is sent. For
        // example, -3.5 is sent as type RABAT with value 3.5, and +3.5 as NARZUT. The taxRate
        // matches the line's.
        if (invoice.getRecipient() != null && !invoice.getRecipient().isZero()) {
            JSONArray rebates = new JSONArray();
            JSONObject rebate = new JSONObject();
            if (invoice.getRecipient().isNegative()) {
                rebate.put("type", "RABAT");
                rebate.put("name", "Rabat");
            } else {
                rebate.put("type", "NARZUT");
                rebate.put("name", "narzut");
            }
            rebate.put("value", invoice.getRecipient().abs().format("0.00"));
            rebate.put("taxRate", invoice.getIssueDate());
            rebates.put(rebate);
            line1.put("rebatesMarkups", rebates);
        }
        lines.put(line1);
        // Payment is reported as one mobile payment equal to the gross sale value, which is also
        // written to totalPaid and grossSaleValue, so the three always agree.
        JSONObject payment = new JSONObject();
        JSONArray payments = new JSONArray();
        JSONObject payment1 = new JSONObject();
        payment1.put("paymentForm", "Mobilna");
        payment1.put("paymentName", "Spark");
        payment1.put("paidThisForm", invoice.getSeller().format("0.00"));
        payments.put(payment1);
        payment.put("payments", payments);
        payment.put("totalPaid", invoice.getSeller().format("0.00"));
        document.put("metadata", metadata);
        document.put("lines", lines);
        document.put("payment", payment);
        if (invoice.hasInvoiceDetails()) {
            body.put("eInvoice", document);
        } else {
            body.put("eReceipt", document);
        }
        return send(SparkHttpMethod.POST, buildDocumentUrl(transactionID), token, "application/json", body);
    }

    /**
     * Each builder appends a fixed path to the base chosen in the constructor.
     */
    private String buildAuthUrl() {
        return String.format(loginBaseUrl + "/auth/token");
    }

    private String buildIdentificationUrl(String posID) {
        return String.format(apiBaseUrl + "/identification/pos/" + posID);
    }

    private String buildPaymentUrl(String transactionID) {
        return String.format(apiBaseUrl + "/transactions/" + transactionID + "/payment/request");
    }

    private String buildRejectUrl(String transactionID) {
        return String.format(apiBaseUrl + "/transactions/" + transactionID + "/reject");
    }

    private String buildDocumentUrl(String transactionID) {
        return String.format(apiBaseUrl + "/transactions/" + transactionID + "/document");
    }

    /**
     * Performs one request and returns the status plus body text for any HTTP status; only
     * connection and I/O failures throw. A null token omits Authorization, a null contentType
     * omits Content-Type, and a null p sends no body.
     */
    private ApiResponse send(SparkHttpMethod method, String url, String token, String contentType, Object p) throws SparkApiException {
        try {
            logger.log(Level.FINE, "-> " + method.toString() + " " + url);
            URL u = new URL(url);
            java.net.HttpURLConnection httpsConnection = (java.net.HttpURLConnection) u.openConnection();
            // The hostname verifier is set only for https URLs. setDefaultSSLSocketFactory is
            // static, so it replaces the factory for every later HttpsURLConnection in the
            // process, not only this one.
            if (httpsConnection instanceof HttpsURLConnection) ((HttpsURLConnection) httpsConnection).setHostnameVerifier(createHostnameVerifier());
            HttpsURLConnection.setDefaultSSLSocketFactory(createSocketFactory());
            httpsConnection.setConnectTimeout(timeoutMillis);
            httpsConnection.setReadTimeout(timeoutMillis);
            // getOutputStream needs output enabled, so output is turned on exactly when there is a
            // body to write.
            httpsConnection.setDoOutput((p != null));
            httpsConnection.setDoInput(true);
            httpsConnection.setRequestMethod(method.toString());
            if (contentType != null) {
                httpsConnection.setRequestProperty("Content-Type", contentType);
            }
            if (token != null) {
                httpsConnection.setRequestProperty("Authorization", "Bearer " + token);
                logger.log(Level.FINE, "   " + "Authorization: Bearer ***");
            }
            httpsConnection.setRequestProperty("Accept", "application/json");
            httpsConnection.setRequestProperty("x-api-version", "1");
            if (p != null) {
                // JSON bodies are logged indented by two spaces, and other bodies are logged with
                // client_secret masked. The bytes written are always the compact toString in
                // UTF-8.
                if (p instanceof JSONObject) {
                    logger.log(Level.FINE, "   " + ServletUtils.passThrough(((JSONObject) p).toString(2)));
                } else {
                    logger.log(Level.FINE, "   " + ServletUtils.passThrough(p.toString().replaceAll("client_secret=[^&]*", "client_secret=***")));
                }
                DataOutputStream output = new DataOutputStream(httpsConnection.getOutputStream());
                byte[] buf = p.toString().getBytes(StandardCharsets.UTF_8);
                output.write(buf);
            }
            int statusCode = httpsConnection.getResponseCode();
            InputStream is = null;
            // Only 200, 201 and 202 read the normal stream; any other status, for example 400,
            // reads the error stream so the error body still reaches ApiResponse. If there is no
            // error body, getErrorStream returns null, and the resulting NullPointerException
            // becomes a SparkApiException.
            if (statusCode == 200 || statusCode == 201 || statusCode == 202) {
                is = httpsConnection.getInputStream();
            } else {
                is = httpsConnection.getErrorStream();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String result = new String();
            String currentLine;
            // Lines are joined without separators, so a multi-line body arrives as one line; for
            // JSON this only drops whitespace between tokens.
            while ((currentLine = reader.readLine()) != null) {
                result += currentLine;
            }
            reader.close();
            httpsConnection.disconnect();
            // The access_token value is masked only in the log line; the returned result keeps it.
            logger.log(Level.FINE, "<- [" + statusCode + "] " + result.replaceAll("(\"access_token\"\\s*:\\s*\")[^\"]*\"", "$1***\""));
            return new ApiResponse(statusCode, result);
        } catch (SparkApiException ex) {
            logger.log(Level.SEVERE, "Błąd: " + ex.getLocalizedMessage(), ex);
            throw ex;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Błąd komunikacji: " + ex.getLocalizedMessage(), ex);
            throw new SparkApiException("Błąd komunikacji: \n" + ex.getLocalizedMessage());
        }
    }

    /**
     * A fresh context is built on every call; the null key managers mean no client certificate is
     * offered.
     */
    private SSLSocketFactory createSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // default trust managers validate the server certificate chain
        sslContext.init(null, null, new SecureRandom());
        return (SSLSocketFactory) sslContext.getSocketFactory();
    }

    /**
     * Returns the JVM-wide default verifier, so hostname checks follow whatever default is
     * installed in the process.
     */
    private HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
