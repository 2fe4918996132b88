package unnamed;

/**
 * A card payment service as it is registered at the station: its binder id and its name.
 */
class PaymentRegistration {

    private final ConfigScope binderId;
    private final String name;

    /**
     * Both values are kept exactly as given; neither is checked for null.
     */
    PaymentRegistration(ConfigScope binderId, String name) {
        this.binderId = binderId;
        this.name = name;
    }

    /**
     * The binder id the service is registered under.
     */
    ConfigScope a() {
        return binderId;
    }

    /**
     * The service's name.
     */
    String b() {
        return name;
    }
}
