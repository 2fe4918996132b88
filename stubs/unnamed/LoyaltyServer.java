// Stand-in for the PC-Loyalty server (the outside loyalty system the station's server link talks
// to): a JDK HttpServer on localhost. It answers the connection check (GET /ping); keeps the
// discount rules it is given (POST /rules {shop, name, productCode, discount, active}: numbered,
// stamped with the time, a rule of the same id given again is changed) and sends a shop's rules
// changed at or after a date (to the second), or one by id (GET /rules?shop=&since=&id=&all=); keeps the transactions it
// is sent (POST /transaction {requestId, card, receipt, total}; one of no value is refused) and gives each one point per full
// 10.00 of its total, times 1 (no rule matched below 10.00; a request id sent again gets its first
// answer) with the card's balance, a greeting of the card's customer, a coupon of 5% from 20.00 on
// and the coupons it issued that the transaction names as redeemed; keeps the customers it is given
// (POST /customers {card, id, name}) and finds one by card (GET /customers?card=); keeps the pictures uploaded to /resource/<ruleId>_<name>, listed with their rule; and
// counts the refreshes it is asked for (POST /refresh/<kind>: discountRules, maxDiscount,
// discountCards, messageCodes; another kind is refused), answering each with its count so far.
// Coupons (the self-checkout link's PC-Loyalty coupon payments): keeps the coupons it is given
// (POST /coupons {code, value}); POST /coupon/check {code, total} accepts one not yet used with its
// value when the total covers it, and POST /coupon/redeem {codes} marks them used.
// Run alone: java -cp target/classes:<classpath> unnamed.LoyaltyServer PORT
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoyaltyServer implements AutoCloseable {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    /** The coupons given to it for the self-checkout link's coupon payments, by code. */
    private final Map<String, JSONObject> givenCoupons = new HashMap<>();

    private final HttpServer server;
    private final Map<Integer, JSONObject> rules = new LinkedHashMap<>();
    private final Map<String, JSONObject> transactions = new LinkedHashMap<>();
    private final Map<String, byte[]> resources = new HashMap<>();
    private final Map<String, Integer> refreshes = new HashMap<>();
    private final Map<String, JSONObject> customers = new HashMap<>();
    private final Map<String, JSONObject> issued = new HashMap<>();

    /** Listens on {@code port} of localhost; 0 takes a free port (see getPort). */
    public LoyaltyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new LoyaltyServer(Integer.parseInt(args[0]));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The transactions received, in order. */
    public synchronized List<JSONObject> getTransactions() {
        return new ArrayList<>(transactions.values());
    }

    /** How many refreshes of the kind it was asked for. */
    public synchronized int getRefreshes(String kind) {
        return refreshes.getOrDefault(kind, 0);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.equals("/ping")) {
                reply(exchange, 200, "{}");
            } else if (path.equals("/rules") && exchange.getRequestMethod().equals("POST")) {
                JSONObject rule = new JSONObject(new String(body, StandardCharsets.UTF_8));
                int id = rule.optInt("id", rules.size() + 1);
                rules.put(id, rule.put("id", id).put("modified", new SimpleDateFormat(DATE).format(new Date())));
                reply(exchange, 200, rule.toString());
            } else if (path.equals("/rules")) {
                reply(exchange, 200, rules(query).toString());
            } else if (path.equals("/customers") && exchange.getRequestMethod().equals("POST")) {
                JSONObject customer = new JSONObject(new String(body, StandardCharsets.UTF_8));
                customers.put(customer.getString("card"), customer);
                reply(exchange, 200, customer.toString());
            } else if (path.equals("/customers")) {
                JSONArray found = new JSONArray();
                if (customers.containsKey(query.get("card"))) {
                    found.put(customers.get(query.get("card")));
                }
                reply(exchange, 200, found.toString());
            } else if (path.equals("/transaction")) {
                JSONObject trn = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String requestId = trn.get("requestId").toString();
                if (trn.getBigDecimal("total").signum() <= 0) {
                    reply(exchange, 400, "Transakcja bez wartości: " + requestId);
                    return;
                }
                if (!transactions.containsKey(requestId)) {
                    BigDecimal points = trn.getBigDecimal("total").divide(BigDecimal.TEN, 0, RoundingMode.DOWN);
                    trn.put("match", points.signum() > 0 ? new JSONObject().put("points", points).put("multiplier", 1) : JSONObject.NULL);
                    trn.put("answer", answer(trn, points));
                    transactions.put(requestId, trn);
                }
                JSONObject kept = transactions.get(requestId);
                reply(exchange, 200, new JSONObject(kept.getJSONObject("answer").toString()).put("match", kept.get("match")).toString());
            } else if (path.matches("/refresh/(discountRules|maxDiscount|discountCards|messageCodes)")) {
                String kind = path.substring("/refresh/".length());
                refreshes.merge(kind, 1, Integer::sum);
                reply(exchange, 200, new JSONObject().put("refreshed", kind).put("count", refreshes.get(kind)).toString());
            } else if (path.startsWith("/resource/")) {
                resources.put(URLDecoder.decode(path.substring("/resource/".length()), StandardCharsets.UTF_8), body);
                reply(exchange, 200, "{}");
            } else if (path.equals("/coupons")) {
                JSONObject coupon = new JSONObject(new String(body, StandardCharsets.UTF_8));
                givenCoupons.put(coupon.getString("code"), coupon);
                reply(exchange, 200, coupon.toString());
            } else if (path.equals("/coupon/check")) {
                reply(exchange, 200, checkCoupon(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString());
            } else if (path.equals("/coupon/redeem")) {
                JSONArray redeemed = new JSONArray();
                for (Object code : new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("codes")) {
                    JSONObject coupon = givenCoupons.get(code.toString());
                    if (coupon != null && !coupon.optBoolean("used")) {
                        coupon.put("used", true);
                        redeemed.put(code);
                    }
                }
                reply(exchange, 200, new JSONObject().put("redeemed", redeemed).toString());
            } else {
                reply(exchange, 404, "Nieznane żądanie: " + path);
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "Błędne żądanie: " + e.getMessage());
        }
    }

    /**
     * The balance of the transaction's card (the points of all its transactions), a greeting of
     * its customer, a coupon of 5% of the total (from 20.00 on, code K + request id, valid 30 days)
     * and the coupons of this server it names as redeemed.
     */
    private JSONObject answer(JSONObject trn, BigDecimal points) {
        BigDecimal balance = points;
        for (JSONObject other : transactions.values()) {
            if (other.optString("card").equals(trn.optString("card")) && !other.isNull("match")) {
                balance = balance.add(other.getJSONObject("match").getBigDecimal("points"));
            }
        }
        JSONArray messages = new JSONArray();
        JSONObject customer = customers.get(trn.optString("card"));
        if (customer != null) {
            messages.put("Witamy, " + customer.optString("name"));
        }
        JSONArray coupons = new JSONArray();
        if (trn.getBigDecimal("total").compareTo(BigDecimal.valueOf(20)) >= 0) {
            JSONObject coupon = new JSONObject().put("type", "kupon").put("name", "Rabat kwotowy").put("discountType", "kwota")
                    .put("value", trn.getBigDecimal("total").multiply(BigDecimal.valueOf(5)).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN))
                    .put("code", "K" + trn.get("requestId")).put("validFrom", LocalDate.now().toString())
                    .put("validTo", LocalDate.now().plusDays(30).toString());
            coupons.put(coupon);
            issued.put(coupon.getString("code"), coupon);
        }
        JSONArray redeemed = new JSONArray();
        JSONArray named = trn.optJSONArray("coupons");
        for (int i = 0; named != null && i < named.length(); i++) {
            JSONObject coupon = issued.remove(named.getString(i));
            if (coupon != null) {
                redeemed.put(coupon);
            }
        }
        return new JSONObject().put("balance", balance).put("messages", messages).put("coupons", coupons).put("redeemed", redeemed);
    }

    private JSONArray rules(Map<String, String> query) {
        JSONArray result = new JSONArray();
        for (JSONObject rule : rules.values()) {
            boolean shop = String.valueOf(rule.optInt("shop")).equals(query.get("shop"));
            boolean since = query.get("since") == null || rule.getString("modified").compareTo(query.get("since")) >= 0;
            boolean id = query.get("id") == null || String.valueOf(rule.getInt("id")).equals(query.get("id"));
            boolean active = "true".equals(query.get("all")) || rule.getBoolean("active");
            if (shop && since && id && active) {
                JSONArray names = new JSONArray();
                resources.keySet().stream().filter(n -> n.startsWith(rule.getInt("id") + "_")).sorted().forEach(names::put);
                result.put(new JSONObject(rule.toString()).put("resources", names));
            }
        }
        return result;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    /**
     * A coupon given to it (POST /coupons {code, value}) pays a transaction of at least its value
     * until it is redeemed; an unknown, used or larger coupon is refused with the reason.
     */
    private JSONObject checkCoupon(JSONObject check) {
        JSONObject coupon = givenCoupons.get(check.getString("code"));
        if (coupon == null || coupon.optBoolean("used")) {
            return new JSONObject().put("accepted", false).put("message", coupon == null ? "Nieznany bon" : "Bon został już wykorzystany");
        }
        if (coupon.getBigDecimal("value").compareTo(check.getBigDecimal("total")) > 0) {
            return new JSONObject().put("accepted", false).put("message", "Wartość bonu przekracza wartość transakcji");
        }
        return new JSONObject().put("accepted", true).put("value", coupon.getBigDecimal("value"));
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
