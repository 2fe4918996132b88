package unnamed;

/**
 * The editor of the document settings that the numbering item (Konfiguracja › Numeracja
 * dokumentów) opens: the list window over the definitions, a {@link DocumentNumbering}, shown in
 * the main window's dialog window.
 */
public class DocumentNumberingEditors implements ReceiptEditorFactory.Builder {

	@Override
	public ConfigDialogHost create(ReceiptDefinition definitions, MainAppFrame owner, ReceiptType type,
			ProductSource products, DefaultCallback callback) {
		// The definitions must also be a RecordTable, as DocumentNumbering is; anything else fails
		// here with ClassCastException.
		RecordTable table = (RecordTable) definitions;
		return new ConfigDialogHost() {

			@Override
			public java.awt.Component getComponent() {
				// No component of its own: attach fills the dialog window instead.
				return null;
			}

			/**
			 * Puts the content of the list window over the table into the dialog window (which owns
			 * it, so that its edit dialogs and messages belong to the dialog window); the list's
			 * Zamknij closes the dialog window, and closing the dialog window disposes the list.
			 */
			@Override
			public void attach(DialogWindow window) {
				RecordListWindow list = new RecordListWindow(window, table, false) {
					// Closing the window disposes the list again; the flag stops that second
					// dispose from closing the window once more.
					private boolean closed;

					@Override
					public void dispose() {
						super.dispose();
						if (!closed) {
							closed = true;
							window.close();
						}
					}
				};
				window.setTitle(list.getTitle());
				window.setContentPane(list.getContentPane());
			}

			@Override
			public boolean isPackable() {
				// Not packed; the dialog opens at a fixed 700 × 450.
				return false;
			}

			@Override
			public java.awt.Dimension getPreferredSize() {
				return new java.awt.Dimension(700, 450);
			}
		};
	}
}
