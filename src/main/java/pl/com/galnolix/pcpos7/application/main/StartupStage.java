package pl.com.galnolix.pcpos7.application.main;

/**
 * The stages of the program's start that handlers are registered for.
 */
public enum StartupStage {
	/** The program starting: the cashier logs in and the shift is opened or continued. */
	LDC_ProgramStarting
}
