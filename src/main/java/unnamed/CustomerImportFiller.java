/*
 * Copies three token values into the dialog's text fields when run, reaching the dialog through
 * the owning loader's dialog field. The getters create any field that does not exist yet.
 */
package unnamed;

/**
 * Wypełnia pola integracji GUS i CEIDG.
 *
 */
class CustomerImportFiller implements Runnable {

    final CustomerImportLoader owner;
    final String ceidgToken;
    final String ceidgHdToken;
    final String gusKey;
    
    CustomerImportFiller(CustomerImportLoader loader, String ceidgToken, String ceidgHdToken, String gusKey) {

        this.owner = loader;
        this.ceidgToken = ceidgToken;
        this.ceidgHdToken = ceidgHdToken;
        this.gusKey = gusKey;
    }

    @Override
    public void run() {
        owner.dialog.getCeidgField().setText(ceidgToken);
        owner.dialog.getCeidgHdField().setText(ceidgHdToken);
        owner.dialog.getGusField().setText(gusKey);
    }
    
}
