/*
 * Forwards operation messages to an activity logger. Titles and plain messages are logged at INFO,
 * with each message prefixed by the bracketed title, and logs are mapped to a matching level.
 * Start, finish and progress events are dropped, and cancellation is never reported. A null logger
 * silences all output.
 */
package unnamed;

import java.util.logging.Level;

public class TaggedLogger implements OperationListener {
	private final ActivityLogger activityLogger;
	private String tag = "[]";

	TaggedLogger(ActivityLogger activityLogger) {
		this.activityLogger = activityLogger;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onProgress(ProgressKind operationType, int currentProgress, String operationDescription) {
	}

	@Override
	public void setTitle(String tag) {
		// Example: title "Sync" makes later messages start with "[Sync] "; the title itself is
		// logged without brackets.
		this.tag = "[" + tag + "]";
		if ( activityLogger != null )
			activityLogger.log(Level.INFO, tag);
	}

	@Override
	public void onMessage(String text) {
		if ( activityLogger != null )
			activityLogger.log(Level.INFO, tag + " " + text);
	}

	@Override
	public void onLog(MessageType type1, String text) {
		if ( activityLogger != null ) {
			// Log lines get no tag; INFO, ERROR and WARNING map to INFO, SEVERE and WARNING.
			switch ( type1) {
			case INFO:
				activityLogger.log(Level.INFO, text);
				break;
			case ERROR:
				activityLogger.log(Level.SEVERE, text);
				break;
			case WARNING:
				activityLogger.log(Level.WARNING, text);
				break;
			// Any other message type is dropped.
			default:
				break;
			}
		}
	}

	@Override
	public boolean isCancelled() {
		return false;
	}
}
