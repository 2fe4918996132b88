package unnamed;

/**
 * The settings of the station's card payment services. The station's settings file keeps none, so
 * the services are registered from what they tell about themselves alone.
 */
public final class CardServiceSettings {

    /**
     * The settings of each card payment service; none.
     */
    ServiceConfig[] getServiceConfigs() {
        // A new empty array each call, so no service gets settings.
        return new ServiceConfig[0];
    }

    /**
     * Same result as getServiceConfigs.
     */
    ServiceConfig[] b() {
        return getServiceConfigs();
    }
}
