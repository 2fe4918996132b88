package unnamed;

import java.util.logging.Logger;

/**
 * Stand-in for the client of the outside monitoring server: no server is connected. It keeps the
 * server address and the station's operator locally and writes each change to the log; nothing is
 * sent.
 */
public class OfflineMonitoring implements Monitoring {

	private static final Logger LOG = Logger.getLogger(OfflineMonitoring.class.getName());

	private String operatorId;

	@Override
	public synchronized void setOperator(String operatorId) {
		this.operatorId = operatorId;
		LOG.info("Monitoring (not connected): operator " + operatorId);
	}

	@Override
	public synchronized void configure(String host, int port, String key) {
		LOG.info("Monitoring (not connected): server " + host + ":" + port + ", operator " + operatorId);
	}
}
