package unnamed;

/**
 * Runs on the event thread after a program update was downloaded: tells the operator, who restarts
 * the program when convenient.
 */
class UpdateNoticeTask implements Runnable {

	private final MainAppFrame frame;

	UpdateNoticeTask(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		// lastMessage is static and is read when the task runs, not when it was created.
		frame.showInfo("Aktualizacja programu", MainAppFrame.lastMessage);
	}
}
