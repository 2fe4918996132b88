package pl.com.galnolix.pcpos7.application.main;

import java.awt.Image;
import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

import unnamed.IconResource;

/**
 * Ikony przycisków ekranowych, wczytywane z zasobów programu
 * ({@code /pl/com/galnolix/pcpos7/application/resources/buttons/<nazwa>.png}).
 */
public enum ButtonIcons implements IconResource {
	ACCEPT,
	ADD,
	BACK,
	CANCEL,
	CLOSE,
	DEFAULT_PANEL_ICON,
	DELIVERY,
	DOCUMENT,
	EDIT,
	LIST,
	OK,
	PHONE,
	PICK_UP,
	PRINT,
	RECEIPT,
	REFRESH,
	REMOVE,
	SAVE,
	SCROLL_DOWN,
	SCROLL_UP,
	TOP_BUTTON,
	logo;

	private static final String PATH = "/pl/com/galnolix/pcpos7/application/resources/buttons/";

	/**
	 * Zwraca ikonę przeskalowaną do kwadratu o boku size; wyłączona ikona jest szara.
	 */
	public ImageIcon getIcon(int size, boolean disabled) {
		// The file name is the constant's name in lower case, so SCROLL_DOWN loads
		// "scroll_down.png" and logo loads "logo.png".
		URL url = ButtonIcons.class.getResource(PATH + name().toLowerCase() + ".png");
		// Scaled to exactly size by size, ignoring the aspect ratio; every call loads and scales
		// again, and nothing is cached here.
		Image image = new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
		return new ImageIcon(disabled ? GrayFilter.createDisabledImage(image) : image);
	}

	/** Obraz w jego własnym rozmiarze, gdy ikona jest rysowana wprost (jako {@link javax.swing.Icon}). */
	private ImageIcon image;

	@Override
	public ImageIcon image() {
		// Loaded on first use at full size and kept for later calls.
		if (image == null)
			image = new ImageIcon(ButtonIcons.class.getResource(PATH + name().toLowerCase() + ".png"));
		return image;
	}
}
