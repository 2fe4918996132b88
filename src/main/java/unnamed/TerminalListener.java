package unnamed;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyboardKey;
import pl.com.galnolix.pcpos7.application.main.AppContext;

/**
 * The windows and terminal events of a module without a window (the pay-at-pump station): what
 * the program would show or ask at the window goes to the module, which logs it and answers
 * for the absent user.
 */
public interface TerminalListener extends AppContext {

	/**
	 * The module gets each request for a window, progress display or answer, because the module
	 * has no window to show them in.
	 */
	ProgressMonitor2 showProgressWindowWithButton(String programName, int delay, boolean isDirectory, boolean indeterminate,
			boolean canCancel, boolean message, ActionButton button);

	void showWindow(String title, String message);

	boolean askQuestionWindow(String message, String title, String icon, boolean removeFocus);

	void showOkWindow(String programName, String message);

	void showExceptionWindow(String title, String message, Exception ex);

	void showChoiceWindow(String buttonText, String title, List<String> messages);

	void showErrorWindow(String title, String message);

	void showKeyWindow(DialogType dialogClass, KeyboardKey button, String text, String buttonText, String title, String message);

	/**
	 * The module answers yes or no itself, since no user is present to choose.
	 */
	DialogResult askYesNo(String message, String title);

	DialogResult askWithButtons(String icon, String title, DialogType message, String buttons, String buttonText, DialogType title2);

	DialogResult askWithKeyAndType(String programName, String message, KeyboardKey button, DialogType delay, String isDirectory);

	DialogResult askWithKey(String programName, String message, KeyboardKey button);

	void showPanel(String programName, JPanel component);

	Dimension getScreenSize();

	/**
	 * Device events, messages and changes come here too, so one listener logs both the windows and
	 * what the devices report.
	 */
	void onTerminalEvent(TerminalEvent event);

	void onTerminalMessage(TerminalMessage message);

	void onChangeStarted(TerminalChange change);

	void onChangeFinished(TerminalChange change);

	/**
	 * A failure tied to one operation comes with that operation; onTerminalError takes errors that
	 * have no operation.
	 */
	void onOperationFailed(TerminalOperation operation, Exception ex);

	void onTerminalError(Exception ex);
}
