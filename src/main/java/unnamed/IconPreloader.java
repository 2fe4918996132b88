package unnamed;

import java.util.List;

/**
 * Loads the panel images by file name into the manager's icon cache (run on a thread of its own).
 */
public class IconPreloader implements Runnable {

	private final CardPanelsManager manager;
	private final List<String> fileNames;

	public IconPreloader(CardPanelsManager manager, List<String> fileNames) {
		this.manager = manager;
		this.fileNames = fileNames;
	}

	@Override
	public void run() {
		for (String name : fileNames) {
			// The file name is passed as both key and source name; files load one by one, in list
			// order.
			manager.loadIcon(ImageSource.Database, name, name);
		}
	}
}
