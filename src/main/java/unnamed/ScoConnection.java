/*
 * Wraps a TCP socket that carries one UTF-8 JSON object per line. The constructor connects with a
 * 100 ms connect timeout and sets a 100 ms read timeout. receive reads one line only when bytes
 * are already available, and the send methods write a compact object followed by a newline.
 * CommunicationTask calls these from its loop and resets the engine when one of them throws.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScoConnection {

    private final ActivityLogger logger;
    private Socket socket;
    /**
     * Controls whether ping requests and handled responses are logged.
     */
    private boolean verbose = false;

    ScoConnection(ActivityLogger logger, String ip, int port) throws IOException {
        this.logger = logger;

        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 100);
            socket.setSoTimeout(100);
            logger.log(Level.FINE, "Nawiązano połączenie z SCO: " + socket.getInetAddress().toString());
        } catch (Exception e) {
            // Closing on failure frees the socket before the exception reaches ConnectTask, which
            // then retries.
            close();
            throw e;
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            socket = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void checkConnected() throws Exception {
        if (socket.isClosed() || socket.isOutputShutdown()) {
            throw new Exception("Połączenie nieaktywne.");
        }
    }

    public JSONObject receive() throws IOException {
        JSONObject jsonObject = new JSONObject();
        List<Byte> bytes = new ArrayList<Byte>();
        try {
            // With nothing available, an empty JSONObject is returned at once, which keeps the
            // caller's loop from blocking.
            if (socket.getInputStream().available() != 0) {
                // read one newline-terminated packet
                int read;
                do {
                    // Bytes are read one at a time so that nothing past the newline is consumed. A
                    // line split across packets waits up to the 100 ms read timeout for each byte,
                    // after which a SocketTimeoutException is rethrown below.
                    read = socket.getInputStream().read();
                    if (read == -1) {
                        throw new EOFException();
                    }
                    bytes.add((byte) read);
                }
                while ((byte) read != (byte) '\n');

                // Decoding the whole line at once keeps multi-byte UTF-8 characters intact.
                JSONTokener jsonParser = new JSONTokener(decodeBytes(bytes));
                jsonObject = new JSONObject(jsonParser);
                if (!JsonRpcValidator.isPingRequest(jsonObject) || (JsonRpcValidator.isPingRequest(jsonObject) && verbose)) {
                    this.logger.log(Level.FINE, "<-\n" + jsonObject.toString(2));
                    System.out.println("<-\n" + jsonObject.toString(2));
                }
            }
        } catch (JSONException e) {
            // A line that is not valid JSON is logged and an empty object is returned, so the
            // connection stays up.
            this.logger.log(Level.SEVERE, "Pakiet: " + decodeBytes(bytes));
            this.logger.log(Level.SEVERE, "Błąd konwersji JSON: " + e.toString());
        } catch (Exception e) {
            this.logger.log(Level.SEVERE, "Pakiet: " + decodeBytes(bytes));
            // Any other error, including end of stream, is rethrown after the partial packet is
            // logged.
            throw e;
        }
        return jsonObject;
    }

    public void sendResponse(JsonRpcResponse response) throws IOException {
        if ((!response.isHandled()) || (response.isHandled() && verbose)) {
            this.logger.log(Level.FINE, "->\n" + response.getJson().toString(2));
            System.out.println("->\n" + response.getJson().toString(2));
        }
        writeMessage(response.getJson());
    }

    public void sendRequest(JsonRpcRequest request) throws IOException {
        this.logger.log(Level.FINE, "->\n" + request.getJson().toString(2));
        System.out.println("->\n" + request.getJson().toString(2));
        writeMessage(request.getJson());
    }

    private void writeMessage(JSONObject json) throws IOException {
        // toString() without indentation keeps the object on one line, so the newline marks its
        // end for the peer.
        byte[] msgBytes = (json.toString() + "\n").getBytes("UTF-8");
        socket.getOutputStream().write(msgBytes);
        socket.getOutputStream().flush();
    }

    private String decodeBytes(List<Byte> bytes) {
        byte[] temp = new byte[bytes.size()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = bytes.get(i);
        }
        return new String(temp, java.nio.charset.StandardCharsets.UTF_8);
    }
}
