package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Menu item "Ponowny eksport dokumentów": marks every document of this station, of each kind, for
 * export again ({@link DocumentGateway#markDocuments}), and says so. MainAppFrame has no method for
 * this job.
 */
class ReexportDocumentsAction implements ActionListener {

	final MainAppFrame frame;

	ReexportDocumentsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String title = MessagesBundle.getInstance().getString("TMainAppFrame.Ponowny_eksport_dokumentow");
		try {
			DocumentGateway documents = (DocumentGateway) AppFlags.getDatabase().getDocuments();
			// Only this station's documents are marked; its id is passed as text.
			String[] station = { String.valueOf(AppFlags.getDatabase().getPosId()) };
			// Each operation mode is marked in turn; a failure stops the loop, and kinds marked
			// before it stay marked.
			for (OperationMode type : OperationMode.values()) {
				documents.markDocuments(type, false, station);
			}
			frame.showInfo(title, MessagesBundle.getInstance().getString("ReexportDocumentsAction.Oznaczono"));
		} catch (ParameterWriteException ex) {
			frame.showError(title, MessagesBundle.getInstance().getString("TMainAppFrame.Operacja_nie_zostala_wykonana"), ex);
		}
	}
}
