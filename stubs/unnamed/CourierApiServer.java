// Stand-in for the courier's REST API (the outside shipping service the courier client talks to):
// a JDK HttpServer on localhost. It logs in the API key and secret it was started with (any other
// pair is refused), keeps the senders, receivers and shipments it is sent, prices a parcel from
// its weight and returns a label and a payment confirmation for a shipment it holds. Errors are
// answered as {"message": ..., "fields": {field: text}}. Run alone:
// java -cp target/classes:<classpath> unnamed.CourierApiServer PORT API_KEY API_SECRET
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
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourierApiServer implements AutoCloseable {

    /** The carriers' products: id, name, price of the first kilogram, price of each further one. */
    private static final Object[][] PRODUCTS = { { 1, "Kurier standard", "14.00", "1.00" },
            { 2, "Kurier ekspres", "24.00", "1.50" } };
    private static final BigDecimal MAX_WEIGHT = new BigDecimal("30");
    private static final BigDecimal VAT = new BigDecimal("23");

    private final HttpServer server;
    private final String apiKey;
    private final String apiSecret;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, List<JSONObject>> addressBooks = new HashMap<>();
    private final List<JSONObject> shipments = new ArrayList<>();
    private int lastId;

    /** Listens on {@code port} of localhost; 0 takes a free port (see getPort). */
    public CourierApiServer(int port, String apiKey, String apiSecret) throws IOException {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new CourierApiServer(Integer.parseInt(args[0]), args[1], args[2]);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/auth/login")) {
                JSONObject login = new JSONObject(body);
                if (!apiKey.equals(login.optString("apiKey")) || !apiSecret.equals(login.optString("apiSecret"))) {
                    error(exchange, 401, "Nieprawidłowy klucz lub hasło API", null);
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                json(exchange, new JSONObject().put("token", token).toString());
                return;
            }
            if (!tokens.contains(exchange.getRequestHeaders().getFirst("x-auth-token"))) {
                error(exchange, 401, "Brak ważnego tokenu", null);
                return;
            }
            String method = exchange.getRequestMethod();
            if (path.equals("/countries")) {
                json(exchange, new JSONArray().put(new JSONObject().put("id", 1).put("name", "Polska")).toString());
            } else if (path.matches("/user/addressBook/(senders|receivers)") && method.equals("GET")) {
                String phrase = query.getOrDefault("filters[phrase]", "").toLowerCase();
                JSONArray results = new JSONArray();
                for (JSONObject entry : book(path.substring(path.lastIndexOf('/') + 1))) {
                    if ((entry.optString("name") + " " + entry.optString("city")).toLowerCase().contains(phrase)) {
                        results.put(entry);
                    }
                }
                json(exchange, new JSONObject().put("results", results).toString());
            } else if (path.matches("/user/addressBook/(sender|receiver)") && method.equals("POST")) {
                JSONObject entry = new JSONObject(body);
                JSONObject missing = missing(entry, "name", "city", "street", "houseNumber", "postCode", "phone");
                if (missing.length() > 0) {
                    error(exchange, 400, "Niepełny adres", missing);
                    return;
                }
                entry.put("id", ++lastId);
                book(path.substring(path.lastIndexOf('/') + 1) + "s").add(entry);
                json(exchange, new JSONObject().put("id", lastId).toString());
            } else if (path.equals("/products")) {
                BigDecimal weight = weight(exchange, query.get("weight"));
                if (weight == null) {
                    return;
                }
                JSONObject options = new JSONObject();
                for (String speed : new String[] { "standard", "noon", "morning", "fast", "superfast" }) {
                    options.put(speed, new JSONArray());
                }
                for (Object[] product : PRODUCTS) {
                    options.getJSONArray((Integer) product[0] == 1 ? "standard" : "fast").put(new JSONObject()
                            .put("id", product[0]).put("name", product[1]).put("price", price(product, weight)));
                }
                json(exchange, options.toString());
            } else if (path.equals("/order/pickupTimeRanges")) {
                JSONArray ranges = new JSONArray();
                LocalDate day = LocalDate.now();
                for (int days = 0; days < 2;) {
                    day = day.plusDays(1);
                    if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                        ranges.put(new JSONObject().put("code", day.toString()).put("name", "09:00-12:00"));
                        ranges.put(new JSONObject().put("code", day.toString()).put("name", "12:00-16:00"));
                        days++;
                    }
                }
                json(exchange, ranges.toString());
            } else if (path.equals("/order/price")) {
                Object[] product = product(exchange, query.get("productId"));
                BigDecimal weight = product == null ? null : weight(exchange, query.get("weight"));
                if (weight != null) {
                    json(exchange, price(price(product, weight)).toString());
                }
            } else if (path.equals("/order") && method.equals("POST")) {
                order(exchange, new JSONObject(body));
            } else if (path.equals("/order/labels")) {
                JSONObject shipment = find("hash", query.get("orderHashes[]"));
                if (shipment == null) {
                    error(exchange, 404, "Nie znaleziono zamówienia", null);
                    return;
                }
                JSONObject receiver = shipment.getJSONObject("receiverAddress");
                pdf(exchange, "label-" + shipment.getString("number") + ".pdf", "Etykieta " + shipment.getString("number"),
                        receiver.optString("name") + ", " + receiver.optString("street") + " " + receiver.optString("houseNumber"),
                        receiver.optString("postCode") + " " + receiver.optString("city"));
            } else if (path.equals("/report/salesMargin/confirmation")) {
                JSONObject shipment = query.containsKey("hash") ? find("hash", query.get("hash"))
                        : find("number", query.get("carrierNumber"));
                if (shipment == null) {
                    error(exchange, 404, "Nie znaleziono zamówienia", null);
                } else if ("json".equals(query.get("type"))) {
                    json(exchange, confirmation(shipment).toString());
                } else {
                    pdf(exchange, "confirmation-" + shipment.getString("number") + ".pdf",
                            "Potwierdzenie " + shipment.getString("number"),
                            "Do zaplaty: " + shipment.getJSONObject("price").get("total"), "");
                }
            } else {
                error(exchange, 404, "Nieznana ścieżka " + method + " " + path, null);
            }
        } catch (JSONException e) {
            error(exchange, 400, e.getMessage(), null);
        }
    }

    /** A shipment ordered: checked, numbered, priced from its product and weight and kept. */
    private void order(HttpExchange exchange, JSONObject order) throws IOException {
        JSONObject missing = new JSONObject();
        for (String party : new String[] { "senderAddress", "receiverAddress" }) {
            JSONObject address = order.optJSONObject(party);
            JSONObject fields = missing(address == null ? new JSONObject() : address, "name", "city", "street",
                    "houseNumber", "postCode", "phone");
            for (String field : fields.keySet()) {
                missing.put(party + "." + field, fields.get(field));
            }
        }
        JSONObject pickup = order.optJSONObject("pickup");
        if (pickup == null || pickup.optString("date").isEmpty()) {
            missing.put("pickup.date", "Wybierz termin odbioru");
        }
        if (missing.length() > 0) {
            error(exchange, 400, "Niepełne zamówienie", missing);
            return;
        }
        JSONObject parcel = order.getJSONObject("shipment");
        Object[] product = product(exchange, parcel.optString("productId"));
        BigDecimal weight = product == null ? null : weight(exchange, parcel.optString("weight"));
        if (weight == null) {
            return;
        }
        order.put("number", String.format("GK%08d", shipments.size() + 1));
        order.put("hash", UUID.randomUUID().toString().replace("-", ""));
        order.put("price", price(price(product, weight)));
        shipments.add(order);
        json(exchange, confirmation(order).toString());
    }

    private static JSONObject confirmation(JSONObject shipment) {
        return new JSONObject().put("number", shipment.get("number")).put("hash", shipment.get("hash"))
                .put("price", shipment.get("price"));
    }

    private List<JSONObject> book(String name) {
        return addressBooks.computeIfAbsent(name, n -> new ArrayList<>());
    }

    private JSONObject find(String key, String value) {
        for (JSONObject shipment : shipments) {
            if (shipment.getString(key).equals(value)) {
                return shipment;
            }
        }
        return null;
    }

    private static JSONObject missing(JSONObject entry, String... keys) {
        JSONObject missing = new JSONObject();
        for (String key : keys) {
            if (entry.optString(key).isBlank()) {
                missing.put(key, "Pole wymagane");
            }
        }
        return missing;
    }

    private Object[] product(HttpExchange exchange, String id) throws IOException {
        for (Object[] product : PRODUCTS) {
            if (String.valueOf(product[0]).equals(id)) {
                return product;
            }
        }
        error(exchange, 400, "Nieznany produkt", new JSONObject().put("productId", "Nieznany produkt: " + id));
        return null;
    }

    private BigDecimal weight(HttpExchange exchange, String text) throws IOException {
        BigDecimal weight;
        try {
            weight = new BigDecimal(text);
        } catch (NumberFormatException | NullPointerException e) {
            weight = BigDecimal.ZERO;
        }
        if (weight.signum() <= 0 || weight.compareTo(MAX_WEIGHT) > 0) {
            error(exchange, 400, "Nieprawidłowa waga", new JSONObject().put("weight", "Waga od 0 do " + MAX_WEIGHT + " kg"));
            return null;
        }
        return weight;
    }

    /** The gross price: the first kilogram, then each kilogram begun. */
    private static BigDecimal price(Object[] product, BigDecimal weight) {
        BigDecimal further = weight.setScale(0, RoundingMode.CEILING).subtract(BigDecimal.ONE).max(BigDecimal.ZERO);
        return new BigDecimal((String) product[2]).add(new BigDecimal((String) product[3]).multiply(further)).setScale(2);
    }

    private static JSONObject price(BigDecimal total) {
        BigDecimal net = total.multiply(new BigDecimal("100")).divide(VAT.add(new BigDecimal("100")), 2, RoundingMode.HALF_UP);
        return new JSONObject().put("amount", net).put("tax", total.subtract(net)).put("vatRate", VAT.intValue())
                .put("total", total);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void json(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "application/json", null, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int status, String message, JSONObject fields) throws IOException {
        JSONObject error = new JSONObject().put("message", message);
        if (fields != null) {
            error.put("fields", fields);
        }
        send(exchange, status, "application/json", null, error.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF document with the lines of text. */
    private static void pdf(HttpExchange exchange, String name, String... lines) throws IOException {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 40 160 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 288 216] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        send(exchange, 200, "application/pdf", "attachment; filename=\"" + name + "\"",
                pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void send(HttpExchange exchange, int status, String type, String disposition, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) {
            exchange.getResponseHeaders().set("Content-Disposition", disposition);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
