package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosContext;

/**
 * Builds the petrol station panel (the dispenser view) for the main window when a petrol server
 * is running. The petrol area registers the {@link Builder} that does the work.
 */
public final class PetrolPanelFactory {

    /** The petrol area's side. */
    public interface Builder {

        PetrolPanelHandle create(PetrolServer server, PetrolServiceListener listener, PosContext context,
                AppConfig config, Object petrolSettings, String posNumber);
    }

    /**
     * Each register call replaces it; create throws NullPointerException if none was registered.
     */
    private static Builder builder;

    private PetrolPanelFactory() {
    }

    public static void register(Builder panelBuilder) {
        builder = panelBuilder;
    }

    /**
     * The panel for {@code server}; {@code config} is the "PetrolService" section of the device
     * settings and {@code posNumber} the number of this POS as text.
     */
    public static PetrolPanelHandle create(PetrolServer server, PetrolServiceListener listener, PosContext context,
            AppConfig config, Object petrolSettings, String posNumber) {
        // Every argument goes to the builder unchanged.
        return builder.create(server, listener, context, config, petrolSettings, posNumber);
    }
}
