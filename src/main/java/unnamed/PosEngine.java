/*
 * Client side of a newline-delimited JSON-RPC link to an SCO peer. A ConnectTask opens the socket
 * and starts a CommunicationTask, which moves messages between the socket and the four concurrent
 * deques held here. Callers queue requests with sendRequest and poll for the matching reply with
 * waitForResponse. The interaction methods build UserInteractionPOS requests and block until the
 * peer answers, turning a cancel or an error into a default value. On a communication failure,
 * reset() clears the queues, raises resetCount so that waiting callers give up, and reconnects.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import org.json.JSONArray;
import org.json.JSONObject;

public class PosEngine {

    final ActivityLogger logger;
    final ProtocolHandler protocol;

    ScoConnection connection;

    private ConnectTask connectTask = null;
    CommunicationTask commTask = null;

    String host;
    int port;

    /**
     * Set from the constructor's seconds times 1000, so 30 becomes 30000; 0 disables idle pings in
     * CommunicationTask.
     */
    int timeoutMillis;

    private final AtomicInteger messageCounter = new AtomicInteger(1);

    /**
     * Raised by each reset(); waitForResponse compares it with the value it saw at the start and
     * stops waiting when it changes.
     */
    private volatile int resetCount = 0;

    /**
     * The queues are shared between the communication thread and the callers, so they are
     * concurrent deques.
     */
    volatile ConcurrentLinkedDeque<JsonRpcRequest> incomingRequests = new ConcurrentLinkedDeque<JsonRpcRequest>();
    volatile ConcurrentLinkedDeque<JsonRpcResponse> incomingResponses = new ConcurrentLinkedDeque<JsonRpcResponse>();
    volatile ConcurrentLinkedDeque<JsonRpcRequest> outgoingRequests = new ConcurrentLinkedDeque<JsonRpcRequest>();
    volatile ConcurrentLinkedDeque<JsonRpcResponse> outgoingResponses = new ConcurrentLinkedDeque<JsonRpcResponse>();

    PosEngine(ActivityLogger logger, PosEventListener listener, String host, int port, int timeout) {
        this.logger = logger;
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeout * 1000;
        this.protocol = new ProtocolHandler(this.logger, listener, this);
        // Connecting starts at once on a background thread, so the constructor returns before any
        // connection exists.
        startConnecting();
    }

    public void startConnecting() {
        this.connectTask = new ConnectTask(this);
        new Thread(this.connectTask, "TPosM4bEngine - ConnectionRunnable").start();
    }

    public void stop() {
        if (connectTask != null) {
            connectTask.stop();
        }

        if (commTask != null) {
            commTask.stop();
        }

        // The queues are not cleared here; reset() clears them before it calls stop().
        if (connection != null) {
            connection.close();
        }

        commTask = null;
        connectTask = null;
        connection = null;
    }

    public void showInfo(boolean forUser, boolean canCancelByUser, String id) {
        try {
            // An INFO request is sent without waiting for a reply, and the id argument goes out as
            // the question text.
            this.doInteraction(forUser ? UserRole.USER : UserRole.SUPERUSER, ValueType.INFO, id, canCancelByUser, true, false, null, -1, null);
        } catch (ServiceException e) {
            this.logger.log(Level.INFO, "Błąd przetwarzania interakcji: " + e.getMessage());
        }
    }

    public boolean askBoolean(boolean forUser, boolean canCancelByUser, String question) {
        Object result = null;
        try {
            result = this.doInteraction(forUser ? UserRole.USER : UserRole.SUPERUSER, ValueType.BOOLEAN, question, canCancelByUser, true, false, null, -1, null);
        } catch (ServiceException e) {
            this.logger.log(Level.INFO, "Błąd przetwarzania interakcji: " + e.getMessage());
        }

        // A cancel by the user, a missing answer or a failed wait all give false.
        if(result == null){
            return false;
        }

        return (Boolean) result;
    }

    public Amount askNumber(boolean forUser, boolean canCancelByUser, String question, int maxDigits) {
        Object result = null;
        try {
            result = this.doInteraction(forUser ? UserRole.USER : UserRole.SUPERUSER, ValueType.NUMBER, question, canCancelByUser, true, false, null, maxDigits, null);
        } catch (ServiceException e) {
            this.logger.log(Level.INFO, "Błąd przetwarzania interakcji: " + e.getMessage());
        }

        if(result == null){
            return null;
        }

        // With maxDigits 0 the answer is read as an int. Otherwise a Double is expected, and an
        // Integer falls back through the ClassCastException; for example, an answer of 3 becomes
        // Amounts.of(3).
        if (maxDigits == 0) {
            return Amounts.of((int)result);
        }

        try {
            return Amounts.of((double) result);
        } catch (Exception e) {
            return Amounts.of((int) result);
        }
    }

    public String askText(boolean forUser, boolean canCancelByUser, boolean isInputFromScanner, String question) {
        Object result = null;
        try {
            result = this.doInteraction(forUser ? UserRole.USER : UserRole.SUPERUSER, ValueType.TEXT, question, canCancelByUser, true, isInputFromScanner, null, -1, null);
        } catch (ServiceException e) {
            this.logger.log(Level.INFO, "Błąd przetwarzania interakcji: " + e.getMessage());
        }
        if(result == null){
            return null;
        }

        return (String) result;
    }

    public int askList(boolean forUser, boolean canCancelByUser, String hint, String[] items) {
        Object result = null;
        try {
            // The items become the "list" parameter. The answer is returned as an int, and -1
            // means no answer came back.
            result = this.doInteraction(forUser ? UserRole.USER : UserRole.SUPERUSER, ValueType.LIST, hint, canCancelByUser, true, false, null, -1, items);
        } catch (ServiceException e) {
            this.logger.log(Level.INFO, "Błąd przetwarzania interakcji: " + e.getMessage());
        }

        if(result == null){
            return -1;
        }

        return (int)result;
    }

    public void cancelInteraction() {
        // Sent without waiting for a reply.
        JsonRpcRequest cancelInteractionRequest = new JsonRpcRequest(RpcMethod.UserInteractionCancelPOS);
        this.sendRequest(cancelInteractionRequest);
    }

    public int sendRequest(JsonRpcRequest request) {
        // Ids increase from 1; the increment is atomic, so concurrent senders get different ids.
        int id = messageCounter.getAndIncrement();
        request.setId(id);
        this.outgoingRequests.add(request);
        return id;
    }

    public void queueResponse(JsonRpcResponse response) {
        // The communication thread writes at most one queued response per loop pass, oldest first.
        this.outgoingResponses.add(response);
    }

    /**
     * A timeout of -1 waits until a reply arrives or the connection is reset; other values are in
     * milliseconds and polled every 100 ms.
     */
    public JsonRpcResponse waitForResponse(int id, int timeout) throws ServiceException {
        JsonRpcResponse response;
        long startTime = System.currentTimeMillis();
        // Snapshot of resetCount; a later change means the awaited request was cleared along with
        // the queues.
        int resetsAtStart = resetCount;

        while (true) {
            response = takeResponse(id);
            // takeResponse returns a placeholder with id -1 when nothing matches, so the loop
            // keeps going.
            if (response.getId() == id) {
                break;
            }

            if (resetCount != resetsAtStart) {
                throw new ServiceException("Połączenie zostało zresetowane");
            }

            // Example: with a timeout of 500, the check repeats about every 100 ms, and a
            // ServiceException follows once 500 ms pass without a match.
            if (System.currentTimeMillis() - startTime >= timeout && timeout != -1) {
                throw new ServiceException("Timeout oczekiwania na odpowedź");
            }

            StringUtils.sleep(100);
        }

        return response;
    }

    private JsonRpcResponse takeResponse(int id) {
        if (!this.incomingResponses.isEmpty()) {
            // The whole deque is scanned, so replies for other ids stay queued for their own
            // waiters.
            for (JsonRpcResponse entry : this.incomingResponses) {
                if (entry.getId() == id) {
                    this.incomingResponses.remove(entry);
                    return entry;
                }
            }
        }

        return new JsonRpcResponse(-1);
    }

    final void reset() {
        // Incremented before the queues are cleared, so a waiter that then finds no reply also
        // sees the changed count.
        resetCount++;
        this.incomingRequests.clear();
        this.incomingResponses.clear();
        this.outgoingRequests.clear();
        this.outgoingResponses.clear();
        stop();
        // stop() has just nulled the connection and commTask, so the new ConnectTask has nothing
        // old to close or stop.
        startConnecting();
    }

    private Object doInteraction(UserRole userRole, ValueType requestType, String question, boolean cancelPossibleByUser, boolean cancelPossibleByPOS, boolean scannerInput, String id, int precision, String[] options) throws ServiceException {
        JSONObject params = new JSONObject();
        // The enum's toString() value is sent in lower case.
        params.put("userType", userRole.toString().toLowerCase());
        params.put("requestType", requestType.toString().toLowerCase());
        params.put("question", question);
        params.put("cancelPossibleByUser", cancelPossibleByUser);
        params.put("cancelPossibleByPOS", cancelPossibleByPOS);
        // org.json removes a key whose value is put as null, so no "id" parameter is sent when id
        // is null.
        params.put("id", id);

        if (scannerInput) {
            // Added only when true; precision is likewise added only when it is not -1.
            params.put("scannerInput", scannerInput);
        }

        if (precision != -1) {
            params.put("precision", precision);
        }

        if (options != null) {
            JSONArray elements = new JSONArray();
            for (String option : options) {
                JSONObject element = new JSONObject();
                element.put("question", option);
                elements.put(element);
            }
            params.put("list", elements);
        }

        int i = this.sendRequest(new JsonRpcRequest(RpcMethod.UserInteractionPOS, params));

        if (requestType == ValueType.INFO) {
            return null;
        }

        JsonRpcResponse response = this.waitForResponse(i, -1);

        Object result = null;
        try {
            // getBoolean throws when "canceledByUser" is absent. The empty catch turns that, like
            // any other read error, into a null result.
            if (response.getResult().getBoolean("canceledByUser")) {
                return result;
            }
            result = response.getResult().get("response");
        } catch (Exception e) {
        }
        return result;
    }
}
