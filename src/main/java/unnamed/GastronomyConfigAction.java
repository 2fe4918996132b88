package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Menu item "Konfiguracja usług gastronomicznych": the [Gastro] settings the program reads
 * (ShiftMode), edited in the settings file.
 */
class GastronomyConfigAction implements ActionListener {

	final MainAppFrame frame;

	GastronomyConfigAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the ShiftMode key of section Gastro is offered. It is paired by position with
		// PrintOption.NO.
		frame.showWindow(new SectionSettingsDialog(frame, AppFlags.getConfig(),
				"TMainAppFrame.Konfiguracja_uslug_gastronomicznych", "Gastro", new String[] { "ShiftMode" },
				new Object[] { PrintOption.NO }), true);
	}
}
