package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The stock services a warehouse document editor works with: the lot store its lines' lots are
 * adjusted in, and the lot allocation its lines are priced again through (the same store); and the
 * card payment services a document's card payment is matched with.
 */
final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator(LotStore.NONE);

    private final LotStore lots;

    private ServiceLocator(LotStore lots) {
        this.lots = lots;
    }

    static ServiceLocator a() {
        return INSTANCE;
    }

    LotStore getLotStore() {
        return lots;
    }

    LotStore W() {
        return getLotStore();
    }

    LotStore F() {
        return getLotStore();
    }

    /**
     * The card payment services registered at the station, each under the id of the card payment
     * form (PaymentFormId) that names it. The station's services are the same for a franchisee's
     * imported documents, and their settings add no services.
     */
    static PaymentRegistrations registerPaymentServices(PosDatabase.RecordStore paymentForms, boolean forFranchisee,
            ICardPaymentServiceInfo[] services, ServiceConfig[] settings) {
        // The list is built once, so forms changed later are not seen by the returned
        // registrations.
        final List<PaymentRegistration> registrations = new ArrayList<>();
        // paymentForms has to be a DocumentGateway; anything else makes the cast throw
        // ClassCastException.
        for (PaymentForm form : ((DocumentGateway) paymentForms).readPaymentForms()) {
            for (ICardPaymentServiceInfo service : services) {
                // Non-card forms are skipped. A form is added once for each service whose name
                // matches, so two services with the same name register it twice.
                if (form.getKind() == PaymentKind.CARD && service.getName().equals(form.getServiceName())) {
                    registrations.add(new PaymentRegistration(form.toRecord().getScope("PaymentFormId"), service.getName()));
                }
            }
        }
        return new PaymentRegistrations() {
            @Override
            public int a() {
                return registrations.size();
            }

            @Override
            public PaymentRegistration a(int index, boolean prepare) {
                return registrations.get(index);
            }
        };
    }

    static PaymentRegistrations a(PosDatabase.RecordStore paymentForms, boolean forFranchisee,
            ICardPaymentServiceInfo[] services, ServiceConfig[] settings) {
        return registerPaymentServices(paymentForms, forFranchisee, services, settings);
    }
}
