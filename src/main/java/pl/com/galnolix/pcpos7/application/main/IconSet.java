package pl.com.galnolix.pcpos7.application.main;


import javax.swing.ImageIcon;

import unnamed.IconResource;

/**
 * Ikony okien i dialogów, wczytywane z zasobów programu
 * ({@code /pl/com/galnolix/pcpos7/application/resources/icons/<nazwa>.png}).
 */
public enum IconSet implements IconResource {
	AMOUNT,
	CANCEL,
	CLEAR,
	DEPART_KEY,
	DOWN,
	FINISH_KEY,
	ICON_16,
	ICON_32,
	KEYBOARD,
	LARGE,
	NO_CONNECTION,
	OK,
	PAGE_DOWN,
	PAGE_UP,
	PICK_UP_KEY,
	RAD_RULES,
	REFRESH,
	REPORT,
	SAVE,
	SMALL,
	UP,
	appIcon,
	cancelIcon,
	clearIcon,
	dialogIcon,
	keyboardIcon,
	mainIcon,
	okIcon;

	private static final String PATH = "/pl/com/galnolix/pcpos7/application/resources/icons/";

	/** Wczytany obraz, gdy ikona jest rysowana wprost (jako {@link javax.swing.Icon}). */
	private ImageIcon image;

	public ImageIcon getIcon() {
		// Builds a new ImageIcon on every call from the constant name in lower case, e.g. ICON_16
		// gives icon_16.png and appIcon gives appicon.png.
		return new ImageIcon(IconSet.class.getResource(PATH + name().toLowerCase() + ".png"));
	}

	/** The icon a button shows while it has the focus: the same image. */
	public ImageIcon getFocusIcon() {
		return getIcon();
	}

	@Override
	public ImageIcon image() {
		// Loaded on the first call and kept, so later calls return the same ImageIcon.
		if (image == null)
			image = getIcon();
		return image;
	}
}
