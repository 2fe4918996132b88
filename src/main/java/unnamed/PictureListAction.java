package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Menu item "Wykaz obrazków": the pictures of the touch panels, in the list window.
 */
class PictureListAction implements ActionListener {

	final MainAppFrame frame;

	PictureListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This folder may not exist until the first picture is saved; PictureFolder creates it
		// then.
		File folder = new File(AppFlags.getDisplayManager().getDataDirectory(), "CardPanels");
		frame.showWindow(new RecordListWindow(frame, new PictureFolder(folder), false), true);
	}
}
