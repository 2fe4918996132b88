package unnamed;

/**
 * Where the panels of the touch product buttons are defined, and the images their buttons show.
 */
public interface PanelProvider {

	/** Reads every defined panel. */
	PanelNode[] loadPanels() throws ConfigException;

	/** The images of the buttons, by file name or barcode; null when there are none. */
	DataAccess<String, java.awt.image.BufferedImage> getDataAccess();
}
