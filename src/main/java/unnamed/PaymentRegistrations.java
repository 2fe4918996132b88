package unnamed;

/**
 * The card payment services registered at the station, in their order (built from the registered
 * services and their settings).
 */
interface PaymentRegistrations {

    /**
     * The number of services.
     */
    int a();

    /**
     * The service at the index.
     *
     * @param prepare whether the service is to be made ready for a payment first; the editor only
     *                reads its id and name, so passes false
     */
    PaymentRegistration a(int index, boolean prepare);
}
