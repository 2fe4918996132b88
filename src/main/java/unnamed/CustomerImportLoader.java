package unnamed;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pos72db.ParameterKey;

/**
 * Reads the three stored tokens of the customer import dialog off the event thread, decrypts them
 * and has {@link CustomerImportFiller} put them into the dialog's fields on the event thread. A
 * failure is logged and leaves the fields empty.
 */
class CustomerImportLoader extends Thread {

    /** The dialog whose fields the filler sets. */
    final CustomerImportDialog dialog;

    CustomerImportLoader(CustomerImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            // The tokens are read and decrypted in turn; a failure in any one leaves all three
            // fields empty.
            String ceidgToken = TextCrypto.decrypt(dialog.loadToken(ParameterKey.CEIDG_Token));
            String ceidgHdToken = TextCrypto.decrypt(dialog.loadToken(ParameterKey.CEIDG_HD_Token));
            String gusKey = TextCrypto.decrypt(dialog.loadToken(ParameterKey.GUS_UserKey));
            // The fields are Swing components, so they are filled on the event thread rather than
            // on this loader thread.
            SwingUtilities.invokeLater(new CustomerImportFiller(this, ceidgToken, ceidgHdToken, gusKey));
        } catch (Exception e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd odczytu ustawień importu danych kontrahenta", e);
        }
    }
}
