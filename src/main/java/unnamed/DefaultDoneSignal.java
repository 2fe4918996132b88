package unnamed;

/**
 * The end of an operation nobody waits on: already finished.
 */
class DefaultDoneSignal extends ProgressMonitor2 {

	DefaultDoneSignal() {
		super(new TaggedLogger(null), 0L, false, 0);
		// Finished already at construction, so anyone waiting on it returns at once.
		finish();
	}
}
