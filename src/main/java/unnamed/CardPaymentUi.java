/*
 * Relays the card terminal library's editor callbacks to the station through the engine. Messages
 * and errors become info displays, and track-2, yes/no and extended-dialog prompts become engine
 * questions. Closing the editor cancels the station's interaction.
 */
package unnamed;

import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;

/**
 * The window of a card payment on the self-checkout station: the terminal's messages and
 * questions go to the station over the link; the station's cancel ends the payment.
 */
public class CardPaymentUi implements ICardPaymentVisualEditorListener {

	private final PosEngine engine;
	private final boolean interactive;
	/**
	 * Set only when an extended dialog gets no answer, and never cleared again; both cancel
	 * getters report it. It is volatile so that another thread reading it sees the write.
	 */
	private volatile boolean cancelled;

	public CardPaymentUi(PosEngine engine, boolean interactive) {
		this.engine = engine;
		this.interactive = interactive;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isCanceled() {
		return cancelled;
	}

	@Override
	public void lockEditor() {
	}

	@Override
	public void unlockEditor() {
	}

	@Override
	public void closeEditor() {
		// Ends the interaction the station is showing rather than closing a window of this class.
		engine.cancelInteraction();
	}

	@Override
	public void lockCancel() {
	}

	@Override
	public void unlockCancel() {
	}

	@Override
	public void setMessage(String message) {
		engine.showInfo(true, false, message);
	}

	@Override
	public String getMSRTrack2(String prompt) {
		return engine.askText(true, true, true, prompt);
	}

	@Override
	public boolean getYesNo(String question) {
		// The engine's first flag is the inverse of the interactive setting given to the
		// constructor.
		return engine.askBoolean(!interactive, true, question);
	}

	@Override
	public IVEExtInfo getExtInfo(EVEDialogType type, String title, String text, String defaultText, EVEInputMode inputMode,
			int maxLength, int timeoutSeconds, EVEAuthorityLevel authority, Object extra) {
		// The first flag is true for every authority level but OPERATOR; null means the question
		// got no answer.
		String answer = engine.askText(authority != EVEAuthorityLevel.OPERATOR, true, false, text);
		if (answer == null) {
			cancelled = true;
		}
		return new IVEExtInfo() {

			@Override
			public EVEDialogResult getDialogResult() {
				// A null answer reports Cancel with null text, and any other answer reports Ok,
				// even an empty one.
				return answer == null ? EVEDialogResult.Cancel : EVEDialogResult.Ok;
			}

			@Override
			public String getResultText() {
				return answer;
			}
		};
	}

	@Override
	public void showErrorMessage(String message) {
		engine.showInfo(true, false, message);
	}

	@Override
	public void showErrorMessage(String message, Exception e) {
		engine.showInfo(true, false, message);
	}
}
