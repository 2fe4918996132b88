/*
 * Checks that the main window gives a manager a menu bar of four menus, headed by the Wykazy menu,
 * and gives a cashier no menu bar at all. The static setup writes a temporary ini file and builds
 * the settings on it. It then registers those settings, the logger, the paths, the display, the
 * payment and prepaid services and the station config in AppFlags before any frame exists. menuFor
 * builds a frame on the event thread, sets its user, waits for queued events and reads the bar.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.keyboard.Keyboard;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.CardPaymentManager;
import pl.com.galnolix.pcpos7.application.main.CardPaymentServices;
import pl.com.galnolix.pcpos7.application.main.DisplayManager;
import pl.com.galnolix.pcpos7.application.main.PanelDisplayManager;
import pl.com.galnolix.pcpos7.application.main.PosConfig;
import pl.com.galnolix.pcpos7.application.main.PosType;
import pl.com.galnolix.pcpos7.application.main.StationConfig;
import pl.com.galnolix.pcpos7.application.main.UserRole;

/**
 * The main window builds its menu bar for a manager and none for a cashier (under Xvfb in CI).
 */
class MainAppFrameMenuTest {

	static ConnectionControl settings;
	static ActivityLogger logger;

	@BeforeAll
	static void hostLayer() throws Exception {
		// Marks the class as skipped rather than failed when no display exists, since building a
		// Swing frame in a headless JVM throws HeadlessException.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		File home = Files.createTempDirectory("pos").toFile();
		File file = new File(home, "pos.ini");
		// The settings object is built on this file, which holds only the WindowDecorated key of
		// the MainFrame section.
		Files.writeString(file.toPath(), "[MainFrame]\nWindowDecorated=true\n");
		settings = new ConnectionControl(file);
		logger = new ActivityLogger(Logger.getLogger("test"));
		// The settings and logger registered here are the same objects menuFor later hands to each
		// frame directly.
		AppFlags.register(ConnectionControl.class, settings);
		AppFlags.register(ActivityLogger.class, logger);
		AppFlags.register(PosType.class, PosType.PcPos7);
		AppFlags.register(AppPaths.class, new AppPaths(home.getPath()));
		AppFlags.register(ScreenMode.class, ScreenMode.Off);
		AppFlags.register(PrepaidService.class, new OfflinePrepaidService());
		AppFlags.register(PetrolServer.class, new OfflinePetrolServer());
		AppFlags.register(CardPaymentManager.class, new CardPaymentServices());
		AppFlags.register(DisplayManager.class, new PanelDisplayManager(home.getPath()));
		AppFlags.register(PosConfig.class, new StationConfig(settings));
	}

	private JMenuBar menuFor(Set<UserRole> roles) throws Exception {
		// A one-element array lets the lambda run on the event thread hand the new frame back to
		// the test thread.
		MainAppFrame[] frame = new MainAppFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new MainAppFrame(settings, logger, new Keyboard(),
				new SoundPlayer(), () -> "POS", false));
		// setupForUser runs on the test thread; the empty invokeAndWait after it waits until every
		// event queued before it has run, including any menu building posted to the event thread.
		frame[0].setupForUser(new UserSession(new ConfigScope("1"), "Jan", roles, Set.of()));
		SwingUtilities.invokeAndWait(() -> { });
		JMenuBar bar = frame[0].getJMenuBar();
		// Disposing releases the window's native resources, and the JMenuBar reference already
		// read stays usable for the assertions.
		frame[0].dispose();
		return bar;
	}

	@Test
	void managerGetsTheMenuAndCashierNone() throws Exception {
		JMenuBar bar = menuFor(EnumSet.of(UserRole.MANAGER));
		// The expected text is read from the same message bundle, so the check holds whatever that
		// bundle's text is.
		assertEquals(MessagesBundle.getInstance().getString("TMainAppFrame.Wykazy"), bar.getMenu(0).getText());
		assertEquals(4, bar.getMenuCount());
		// For a cashier session getJMenuBar returns null, not an empty bar.
		assertNull(menuFor(EnumSet.of(UserRole.CASHIER)));
	}
}
