package unnamed;

import java.awt.Component;
import java.io.IOException;

/**
 * One tab of the configuration dialog ({@link ConfigDialog}): its component, the save of its
 * settings and the activation once every tab exists.
 */
interface ConfigPanel {

	/** The tab's content. */
	Component getComponent();

	/**
	 * Writes the tab's values into the settings; a value the tab refuses stops the save with a
	 * SaveAbortedException carrying the message for the operator.
	 */
	void save() throws SaveAbortedException, IOException;

	/** Called once every tab of the dialog exists. */
	void activate();
}
