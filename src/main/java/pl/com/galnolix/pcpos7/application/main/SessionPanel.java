package pl.com.galnolix.pcpos7.application.main;

/**
 * The window's work panel of one operator session; kept with a suspended session and shown again
 * when it is resumed.
 */
public interface SessionPanel {

	void close(boolean force);
}
