package unnamed;

/**
 * State of the process shown in a ProcessController window.
 */
enum ProcessState {
	/** The window is open and its time has not run out yet. */
	RUNNING,
	/** The window's timeout elapsed without the operator closing it. */
	IDLE
}
