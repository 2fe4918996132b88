/*
 * Moves JSON-RPC traffic between the SCO connection and the four deques held by PosEngine. Each
 * loop pass does the following, in order: it reads at most one incoming message, writes at most
 * one queued response and one queued request, hands at most one incoming request to the protocol
 * handler, and sends a ping if the link has been idle. If a pass throws anything while the task is
 * still running, such as a read error or a closed socket, owner.reset() is called, which clears
 * the queues and starts reconnecting.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import org.json.JSONObject;

class CommunicationTask implements Runnable {

    /**
     * Volatile because stop() is called from other threads, such as ConnectTask or
     * PosEngine.stop(), while this loop keeps reading the flag.
     */
    private volatile boolean running;
    private ScoConnection connection;
    /**
     * Millisecond timestamp of the last received request or result, or of the last ping sent;
     * pingIfIdle compares it with owner.timeoutMillis.
     */
    private long lastActivity;
    final PosEngine owner;

    public CommunicationTask(PosEngine owner, ScoConnection connection) {
        this.owner = owner;
        this.running = true;
        this.connection = connection;
    }

    public void stop() {
        this.running = false;
    }

    @Override
    public void run() {
        this.owner.logger.log(Level.FINE, "Start wątku komunikacji z SCO");
        System.out.println("Start wątku komunikacji z SCO");
        markActivity();

        while (this.running) {
            try {
                receiveMessages();
                sendOutgoing();
                dispatchIncoming();
                pingIfIdle();
            } catch (Throwable e) {
                this.owner.logger.log(Level.FINE, "Przerwano komunikację z SCO: " + e.getMessage());
                // Once stop() has been called, the exception is only logged, so a task that was
                // stopped on purpose does not start another reset.
                if (this.running) { this.owner.reset(); }
            }
        }
    }

    protected void markActivity() {
        this.lastActivity = System.currentTimeMillis();
    }

    private void sendOutgoing() throws IOException {
        if (!this.owner.outgoingResponses.isEmpty()) {
            JsonRpcResponse entry = this.owner.outgoingResponses.getFirst();
            this.connection.sendResponse(entry);
            // The entry leaves the queue only after the write returns, so a failing write leaves
            // it queued until reset clears the queues.
            this.owner.outgoingResponses.remove(entry);
        }

        if (!this.owner.outgoingRequests.isEmpty()) {
            JsonRpcRequest entry = this.owner.outgoingRequests.getFirst();
            this.connection.sendRequest(entry);
            this.owner.outgoingRequests.remove(entry);
        }
    }

    private void receiveMessages() throws IOException {
        JSONObject json = this.connection.receive();

        // A message that is neither a request nor a result is dropped and does not count as
        // activity; this includes the empty object that receive returns when nothing is waiting.
        if (JsonRpcValidator.isRequest(json)) {
            this.owner.incomingRequests.add(new JsonRpcRequest(json));
            markActivity();
        } else if (JsonRpcValidator.isResult(json)) {
            this.owner.incomingResponses.add(new JsonRpcResponse(json));
            markActivity();
        }
    }

    private void dispatchIncoming() {
        if (!this.owner.incomingRequests.isEmpty()) {
            JsonRpcRequest entry = this.owner.incomingRequests.removeFirst();
            this.owner.protocol.dispatch(entry);
        }
    }

    private void pingIfIdle() throws Exception {
        // The 5 ms sleep keeps the loop from spinning, because receive returns at once when no
        // bytes are available.
        StringUtils.sleep(5);
        this.connection.checkConnected();
        // A timeout of 0 turns idle pings off.
        if (this.owner.timeoutMillis == 0) {
            return;
        }

        // Example: with timeoutMillis 30000 and no traffic for 30 s, a PingPOS request is queued
        // and the timer restarts, so the next ping comes 30 s later.
        if (System.currentTimeMillis() - this.lastActivity >= this.owner.timeoutMillis) {
            this.owner.sendRequest(new JsonRpcRequest(RpcMethod.PingPOS));
            markActivity();
        }
    }
}
