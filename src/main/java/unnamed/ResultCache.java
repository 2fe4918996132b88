package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

/**
 * The results the local database context read from its storage; a change of documents in the
 * storage makes them out of date. The change is taken on the executor, in order with the
 * catalogue's work.
 */
public class ResultCache {

	private final ActivityLogger logger;
	private final ExecutorService executor;

	public ResultCache(ActivityLogger logger, ExecutorService executor) {
		this.logger = logger;
		this.executor = executor;
	}

	public void handleChange(ChangeEvent2 event) {
		// Only a log line is written and the event is not read; the line is queued on the
		// executor, not written on the caller's thread.
		executor.execute(() -> logger.log(Level.FINE, "Zmiana dokumentów w bazie lokalnej"));
	}
}
