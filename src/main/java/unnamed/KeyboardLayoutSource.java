package unnamed;

import java.awt.Font;

import pl.com.galnolix.keyboard.KeyDefinition;

/**
 * The keys, button icons and fonts of the dialogs' roles ({@link KeyLayoutConfig}). Nothing in the
 * code asks for one yet.
 */
public interface KeyboardLayoutSource {

	/**
	 * An implementation must give every key, icon and font; none can be left out.
	 */
	KeyDefinition getConfirmKey();

	KeyDefinition getDeleteKey();

	KeyDefinition getNextKey();

	KeyDefinition getPreviousKey();

	KeyDefinition getEscapeKey();

	KeyDefinition getFunctionKey();

	IconResource getSaveIcon();

	IconResource getCloseIcon();

	IconResource getAddIcon();

	IconResource getRemoveIcon();

	IconResource getEditIcon();

	/**
	 * The title font is apart from the three text sizes that follow.
	 */
	Font getTitleFont();

	Font getLargeFont();

	Font getSmallFont();

	Font getMediumFont();
}
