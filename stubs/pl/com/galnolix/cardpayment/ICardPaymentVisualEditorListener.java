// Stand-in for the maker's card-payment library: the window of a card operation as the
// transaction sees it: messages, the locks of the window and its cancel button, and the questions
// put to the cashier or the customer.
package pl.com.galnolix.cardpayment;

public interface ICardPaymentVisualEditorListener {

    enum EVEDialogType {
        OkCancel, MenuCancel
    }

    enum EVEDialogResult {
        Ok, Cancel, Yes
    }

    enum EVEInputMode {
        None, Num, Amount, Password
    }

    enum EVEAuthorityLevel {
        CUSTOMER, OPERATOR
    }

    /** The answer to a question: the button chosen and the text given (or the menu item chosen). */
    interface IVEExtInfo {

        EVEDialogResult getDialogResult();

        String getResultText();
    }

    void lockEditor();

    void unlockEditor();

    void closeEditor();

    void lockCancel();

    void unlockCancel();

    boolean isCanceled();

    void setMessage(String message);

    /** The second track of a swiped card, asked with the prompt; null when none is read. */
    String getMSRTrack2(String prompt);

    boolean getYesNo(String question);

    /** Whom a question is put to. */
    enum ACTION_DESTINATION {
        CASHIER, CUSTOMER
    }

    /** The question put to the one named (the window asks it alike). */
    default boolean getYesNo(String question, Object extra, ACTION_DESTINATION destination) {
        return getYesNo(question);
    }

    /**
     * A question of the type: with a menu the text holds the items separated by ';', else the
     * prompt of a field of the input mode, at most maxLength long; null when the window puts no
     * questions.
     */
    IVEExtInfo getExtInfo(EVEDialogType type, String title, String text, String defaultText, EVEInputMode inputMode,
            int maxLength, int timeoutSeconds, EVEAuthorityLevel authority, Object extra);

    void showErrorMessage(String message);

    void showErrorMessage(String message, Exception e);
}
