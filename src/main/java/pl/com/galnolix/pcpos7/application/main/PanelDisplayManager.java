/*
 * Keeps the information panels that windows register, together with a data directory fixed at
 * construction. getDataDirectory returns that directory unchanged.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.List;

import unnamed.InfoPanel;

/**
 * Panele informacyjne okien programu i katalog danych, z którego czytają obrazy.
 */
public class PanelDisplayManager implements DisplayManager {

	private final String dataDirectory;
	/**
	 * Panels are appended in registration order, and the same panel registered twice appears
	 * twice.
	 */
	private final List<InfoPanel> panels = new ArrayList<>();

	public PanelDisplayManager(String dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	@Override
	public void registerPanel(InfoPanel panel) {
		panels.add(panel);
	}

	@Override
	public String getDataDirectory() {
		return dataDirectory;
	}
}
