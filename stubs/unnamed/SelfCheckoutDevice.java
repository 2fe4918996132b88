// Stand-in for the self-checkout device (the SCO) the station's self-checkout link connects to
// ([SelfCheckout] Host, Port): it listens on a TCP port for the station and talks JSON-RPC 2.0 with
// it, one JSON object a line. It sends the requests it is given (AddProductsToBasketSCO,
// ProcessPaymentSCO, ...) and keeps the station's answers; the station's pings are answered, and
// its questions to the customer (UserInteractionPOS) are kept and answered with the answers the
// customer was given to type, in order (none left: cancelled by the user).
// Run alone: java -cp target/classes:<classpath> unnamed.SelfCheckoutDevice PORT, then type the
// requests ("method {params}" or "method [params]") a line each; the answers are printed.
package unnamed;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SelfCheckoutDevice implements Closeable {

    private final ServerSocket server;
    private volatile Socket station;
    private int nextId = 1;
    private final Map<Integer, JSONObject> answers = new ConcurrentHashMap<>();
    private final LinkedList<Object> customerAnswers = new LinkedList<>();
    private final List<JSONObject> questions = new java.util.concurrent.CopyOnWriteArrayList<>();

    public SelfCheckoutDevice(int port) throws IOException {
        server = new ServerSocket(port);
        Thread thread = new Thread(this::accept, "SelfCheckoutDevice");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public boolean isConnected() {
        return station != null && !station.isClosed();
    }

    /** What the customer types at the station's next question (null: cancels it). */
    public synchronized void answer(Object response) {
        customerAnswers.add(response);
    }

    /** The station's questions to the customer, in order. */
    public List<JSONObject> getQuestions() {
        return questions;
    }

    /**
     * Sends the request (params: a JSONObject, a JSONArray or null) and waits up to the timeout for
     * the station's answer: the whole JSON-RPC response, with its result or error.
     */
    public JSONObject send(String method, Object params, long timeoutMillis) throws IOException, InterruptedException {
        int id;
        synchronized (this) {
            id = nextId++;
        }
        JSONObject request = new JSONObject();
        request.put("jsonrpc", "2.0");
        request.put("id", id);
        request.put("method", method);
        request.put("params", params == null ? new JSONObject() : params);
        write(request);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            JSONObject answer = answers.remove(id);
            if (answer != null) {
                return answer;
            }
            Thread.sleep(20);
        }
        throw new IOException("Brak odpowiedzi stanowiska na " + method);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                station = socket;
                read(socket);
            } catch (IOException e) {
                station = null;
            }
        }
    }

    private void read(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            JSONObject message = new JSONObject(line);
            if (!message.has("method")) {
                answers.put(message.getInt("id"), message);
            } else if ("UserInteractionPOS".equals(message.getString("method"))) {
                questions.add(message);
                JSONObject params = message.getJSONObject("params");
                if (!"info".equals(params.optString("requestType"))) {
                    respond(message.getInt("id"), customerAnswer());
                }
            } else if (message.has("id")) {
                // a ping or another request of the station: acknowledged
                JSONObject reply = new JSONObject();
                reply.put("jsonrpc", "2.0");
                reply.put("id", message.getInt("id"));
                reply.put("result", true);
                write(reply);
            }
        }
        station = null;
    }

    private synchronized Object customerAnswer() {
        return customerAnswers.isEmpty() ? null : customerAnswers.removeFirst();
    }

    private void respond(int id, Object response) throws IOException {
        JSONObject result = new JSONObject();
        result.put("canceledByUser", response == null);
        if (response != null) {
            result.put("response", response);
        }
        JSONObject reply = new JSONObject();
        reply.put("jsonrpc", "2.0");
        reply.put("id", id);
        reply.put("result", result);
        write(reply);
    }

    private synchronized void write(JSONObject message) throws IOException {
        Socket socket = station;
        if (socket == null) {
            throw new IOException("Stanowisko nie jest połączone");
        }
        OutputStream out = socket.getOutputStream();
        out.write((message.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
        if (station != null) {
            station.close();
        }
    }

    public static void main(String[] args) throws Exception {
        try (SelfCheckoutDevice device = new SelfCheckoutDevice(Integer.parseInt(args[0]))) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\\s+", 2);
                Object params = parts.length < 2 ? null
                        : parts[1].startsWith("[") ? new org.json.JSONArray(parts[1]) : new JSONObject(parts[1]);
                System.out.println(device.send(parts[0], params, 60000).toString(2));
            }
        }
    }
}
