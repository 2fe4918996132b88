package unnamed;

import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * The panels' main component: the scroll pane with the buttons and the navigation buttons. When its
 * size changes, the shown panel is fitted to the new size.
 */
public class MainPanel extends JPanel {

	public MainPanel(final PanelHost host, LayoutManager layout) {
		super(layout);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Any size change refits the shown panel. The event itself is not passed on.
				host.onResize(null);
			}
		});
	}
}
