package unnamed;

/**
 * Reads the settings of one device from the device settings.
 */
public final class DeviceFactory2 {

    private DeviceFactory2() {
    }

    /**
     * The section {@code section} of {@code settings} (for example "PetrolService").
     */
    public static AppConfig getConfig(ConnectionControl settings, String section) {
        return new AppConfig(settings, section);
    }
}
