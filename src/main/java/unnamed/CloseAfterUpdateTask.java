package unnamed;

/**
 * Runs on the event thread after a program update was downloaded, when the settings ask to close
 * the program then: tells the operator and ends the program.
 */
class CloseAfterUpdateTask implements Runnable {

	private final MainAppFrame frame;

	CloseAfterUpdateTask(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		// The message is shown before the exit, and lastMessage is read only now, when the task
		// runs.
		frame.showInfo("Aktualizacja programu", MainAppFrame.lastMessage);
		frame.exitProgram(true);
	}
}
