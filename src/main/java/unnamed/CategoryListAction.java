package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz kategorii": opens the category editor.
 */
class CategoryListAction implements ActionListener {

	final MainAppFrame frame;

	CategoryListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click asks the frame again; no editor is kept here.
		frame.openCategoryEditor();
	}
}
