package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Menu item "Konfiguracja automatycznej aktualizacji": the [SoftwareUpdate] settings the program
 * reads (CloseAppAfterDownload), edited in the settings file.
 */
class AutoUpdateConfigAction implements ActionListener {

	final MainAppFrame frame;

	AutoUpdateConfigAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Keys and defaults are matched by position: CloseAppAfterDownload defaults to false. A
		// new key needs its default at the same index.
		frame.showWindow(new SectionSettingsDialog(frame, AppFlags.getConfig(),
				"TMainAppFrame.Konfiguracja_automatycznej_aktualizacji", "SoftwareUpdate",
				new String[] { "CloseAppAfterDownload" }, new Object[] { false }), true);
	}
}
