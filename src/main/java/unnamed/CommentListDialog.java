package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The comment list of a document kind (Konfiguracja › Listy komentarzy): the comments offered on
 * its documents, one a line, and whether a comment is obligatory, as the document settings give
 * them (Texts and CommentObligatory of the gateway's readDocumentByType); saved into tables
 * DocumentText and DocumentSetting.
 */
public class CommentListDialog extends JDialog {

	private final OperationMode mode;
	private final DocumentGateway documents;
	private final JTextArea texts = new JTextArea(15, 40);
	private final JCheckBox commentObligatory = new JCheckBox(
			MessagesBundle.getInstance().getString("CommentListDialog.Komentarz_obowiazkowy"));

	public CommentListDialog(Window owner, OperationMode mode, DocumentGateway documents) {
		super(owner, MessagesBundle.getInstance().getString("TMainAppFrame.Listy_komentarzy") + ": " + mode,
				ModalityType.APPLICATION_MODAL);
		this.mode = mode;
		this.documents = documents;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("CommentListDialog.Zapisz", this::save));
		buttons.add(button("CommentListDialog.Anuluj", this::dispose));
		getContentPane().add(new JScrollPane(texts), BorderLayout.CENTER);
		getContentPane().add(commentObligatory, BorderLayout.NORTH);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// When the read fails, the message is shown and the fields stay empty, but the dialog
		// still opens. Saving then replaces the stored comments with whatever is typed.
		try {
			DataRecord settings = documents.readDocumentByType(mode);
			DataList list = settings.getList("Texts");
			StringBuilder lines = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				// Each comment ends with a newline, so the text ends in an empty line, which save
				// skips.
				lines.append(list.get(i)).append('\n');
			}
			texts.setText(lines.toString());
			// A setting without the CommentObligatory field counts as not obligatory.
			commentObligatory.setSelected(settings.hasField("CommentObligatory") && settings.getBoolean("CommentObligatory"));
		} catch (Exception ex) {
			refused(ex);
		}
		pack();
		setLocationRelativeTo(owner);
	}

	private static JButton button(String key, Runnable action) {
		JButton button = new JButton(MessagesBundle.getInstance().getString(key));
		button.addActionListener(e -> action.run());
		return button;
	}

	/**
	 * Saves the comments (the lines that are not blank, in their order) and the flag in place of the
	 * stored ones, and closes the window.
	 */
	private void save() {
		try {
			java.util.List<String> lines = new java.util.ArrayList<String>();
			// The text is split on '\n' only, and trim also removes a trailing '\r'. Blank lines
			// are dropped, so an empty text stores no comments at all.
			for (String line : texts.getText().split("\n")) {
				if (!line.trim().isEmpty()) {
					lines.add(line.trim());
				}
			}
			documents.saveDocumentSettings(mode, lines, commentObligatory.isSelected());
			// The dialog closes only after the save succeeded; on failure it stays open with the
			// typed text kept.
			dispose();
		} catch (Exception ex) {
			refused(ex);
		}
	}

	private void refused(Exception ex) {
		JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
	}
}
