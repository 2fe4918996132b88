/*
 * Passes loyalty events from the POS to the PC-Loyalty online service. Customer identification,
 * customer selection and transaction processing are forwarded unchanged and return the service's
 * results. Transaction preparation always succeeds without contacting the service. When the
 * connection fails, the service shows a question dialog asking whether to retry.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.IconSet;

/*package*/ class PcLoyaltyServiceAdapter implements LoyaltyListener {
    /**
     * Obiekt obsługi PCLoyalty
     */
    PcLoyaltyOnlineService service;

    final LoyaltyJsonMapper config;

    /**
     * Konstruktor
     *
     * @param config Obiekt nadrzędny
     * @param service Obsługa serwisu PCLoyalty
     */
    PcLoyaltyServiceAdapter(LoyaltyJsonMapper config, PcLoyaltyOnlineService service) {
        this.config = config;
        this.service = service;
    }

    @Override
    public DialogResult identifyCustomer(
        String loyaltyCardNumber,
        String loyaltyCardType
    ) {
        return service.identifyCustomer(loyaltyCardNumber, loyaltyCardType);
    }

    @Override
    public void setCustomer(
        String customerId,
        String customerType
    ) {
        service.setCustomer(customerId, customerType);
    }

    @Override
    public boolean prepareTransaction(
        ConsultationData consultationData, 
        String receiptNumber
    ) {
        // Returns true without using either argument or calling the service.
        return true;
    }

    @Override
    public LoyaltyResponse processTransaction(
        String transactionId, 
        int posId, 
        boolean forceNotify, 
        boolean p4, 
        boolean p5, 
        boolean p6
    ) {
        // All six arguments, including the unnamed flags p4 to p6, are passed through as given.
        return service.processTransaction(transactionId, posId, forceNotify, p4, p5, p6);
    }

    @Override
    public DialogResult askRetryConnection() {
        // The answer comes from the service's question dialog, shown with the no-connection icon
        // and a back button, so the operator chooses between retrying and returning to the
        // receipt.
        return service.showQuestion(
            "Brak po\u0142\u0105czenia z serwisem PC-Loyalty", 
            "Brak po\u0142\u0105czenia z serwisem PC-Loyalty.\n"
                + "W przypadku zako\u0144czenia transakcji bez nawi\u0105zania po\u0142\u0105czenia z PC-Loyalty nie zostan\u0105 wyemitowane kupony/bony.\n"
                + "Czy spr\u00f3bowa\u0107 nawi\u0105za\u0107 po\u0142\u0105czenie? ", 
            IconSet.NO_CONNECTION,
            ButtonIcons.BACK,
            "Wr\u00f3\u0107 do edycji paragonu"
        );
    }
}
