/*
 * Adapts a PaymentUi to the LoyaltyPrompts interface: questions, messages and input requests are
 * forwarded to it, and the interactive flag adds a gate on which payments are allowed.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.DialogButtons;
import pl.com.galnolix.pcpos7.application.main.DialogTypes;
import pl.com.galnolix.pcpos7.application.main.Operations;

class LoyaltyPaymentCallback implements LoyaltyPrompts
{
    PaymentUi doc;
    boolean interactive;
    final PaymentFacade facade;

    public LoyaltyPaymentCallback( PaymentFacade facade, PaymentUi doc, boolean interactive )
    {
        this.facade = facade;
        this.doc = doc;
        this.interactive = interactive;
    }

    @Override
    public DialogResult askUser( String message, String scanText )
    {
        return this.doc.ask( message, scanText );
    }

    @Override
    public void showMessage( String titel, String message )
    {
        this.doc.show( titel, message );
    }

    @Override
    public boolean isPaymentAllowed( Operation payment, String info )
    {
        // Only Operations.RESTRICTED is ever refused, and only when interactive is false; every
        // other operation passes, and info is not consulted. PaymentFacade.createLoyaltyCallback
        // sets this flag from its enableLoyalty argument.
        if( payment == Operations.RESTRICTED && !this.interactive )
            return false;
        return true;
    }

    @Override
    public InputResult requestInput( String message, int maxLenght, boolean numeric, boolean immediately, boolean authorize, boolean goToSummary )
    {
        return doc.requestInput( message, maxLenght, numeric, immediately, authorize, goToSummary );
    }

    @Override
    public DialogResult askReconnectLoyalty()
    {
        // Yes/no question offering to retry the PC-Loyalty connection, warning that coupons are
        // not issued without it; the last argument labels the extra option for going back to
        // receipt editing.
        return this.doc.askQuestion( "Brak połączenia z serwisem PC-Loyalty",
                                     "Brak połączenia z serwisem PC-Loyalty.\nW przypadku zakończenia transakcji bez nawiązania połączenia z PC-Loyalty nie zostaną wyemitowane kupony/bony.\nCzy spróbować nawiązać połączenie? ",
                                     DialogTypes.QUESTION, DialogButtons.YES_NO, "Wróć do edycji paragonu" );
    }
}
