/*
 * Opens the SCO connection on a background thread and retries every 5 s after a failure. On
 * success it replaces the engine's CommunicationTask with one bound to the new connection and then
 * ends.
 */
package unnamed;

import java.util.logging.Level;

class ConnectTask implements Runnable {

    private volatile boolean running;
    final PosEngine owner;

    public ConnectTask(PosEngine owner) {
        this.owner = owner;
        this.running = true;
    }

    public void stop() {
        this.running = false;
    }

    @Override
    public void run() {
        this.owner.logger.log(Level.FINE, "Start wątku nawiązania komunikacji z SCO");
        while (this.running) {
            try {
                if (this.owner.connection != null) {
                    // Any earlier connection is closed before the new one is opened.
                    this.owner.connection.close();
                }
                this.owner.connection = new ScoConnection(this.owner.logger, this.owner.host, this.owner.port);
                if (this.owner.commTask != null) {
                    // The old loop is stopped before the new one starts, so only the new loop
                    // keeps reading the engine's queues.
                    this.owner.commTask.stop();
                }
                this.owner.commTask = new CommunicationTask(this.owner, this.owner.connection);
                new Thread(this.owner.commTask, "TPosM4bEngine - CommunicationRunnable").start();
                // Success ends the loop; calling stop() during the retry sleep ends it too.
                this.running = false;
            } catch (Throwable e) {
                this.owner.logger.log(Level.WARNING, "Błąd podczas nawiąznywania połączenia: " + e.getLocalizedMessage());
                StringUtils.sleep(5000);
            }
        }
    }
}
