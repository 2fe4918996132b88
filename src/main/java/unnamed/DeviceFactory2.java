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

    /**
     * The section {@code section} of {@code settings} as the fiscal-printer driver reads it.
     */
    public static ConfigSection getSection(ConnectionControl settings, String section) {
        return new ConfigSection(settings, section);
    }

    /**
     * Settings of their own in a new temporary file, e.g. to make a device with one value changed
     * without touching the program's settings.
     */
    public static ConnectionControl createConnection() throws java.io.IOException {
        // createTempFile picks a new unique name on every call, so two such connections never
        // share a file.
        java.io.File file = java.io.File.createTempFile("device", ".ini");
        // Only removed at a normal JVM exit; until then every file made here stays on disk.
        file.deleteOnExit();
        return new ConnectionControl(file);
    }
}
