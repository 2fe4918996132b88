package unnamed;

import java.awt.Font;

/**
 * The look of the main window that the views it opens take over: fonts, sizes, layout switches,
 * and the sound player and POS keyboard they use.
 */
public record ViewSettings(Font titleFont, Font menuFont, Font buttonFont, Font statusFont, int borderWidth,
		boolean compactLayout, boolean navigationHidden, int menuHeight, boolean skinEnabled, SoundPlayer soundPlayer,
		pl.com.galnolix.keyboard.Keyboard keyboard) {
}
