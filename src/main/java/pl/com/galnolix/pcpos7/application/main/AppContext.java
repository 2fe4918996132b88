package pl.com.galnolix.pcpos7.application.main;

import unnamed.ProgressMonitor;
import unnamed.ProgressMonitor2;

/**
 * What a module without a window gives the start for its work: the progress of a task (for the
 * pay-at-pump station a monitor that only logs).
 */
public interface AppContext {

	ProgressMonitor2 showProgressWindow(String programName, int delay, boolean isDirectory, boolean indeterminate, boolean canCancel,
			boolean message);

	/** The name the start-up login step calls {@link #showProgressWindow} by. */
	default ProgressMonitor createProgressMonitor(String title, int delay, boolean isDirectory, boolean indeterminate, boolean canCancel,
			boolean message) {
		return showProgressWindow(title, delay, isDirectory, indeterminate, canCancel, message);
	}
}
