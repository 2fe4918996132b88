/*
 * Supplies key bindings, button icons and fonts to a keyboard layout consumer. Keys and icons are
 * fixed constants from KeyBindings and ButtonIcons, and fonts are read from AppSettings on each
 * call. Nothing is cached here.
 */
package unnamed;

import java.awt.Font;

import pl.com.galnolix.keyboard.KeyDefinition;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.KeyBindings;

public class KeyLayoutConfig implements KeyboardLayoutSource {

    @Override
    public KeyDefinition getConfirmKey() {
        // The confirm key maps to the CLOSE binding, not to SAVE.
        return KeyBindings.CLOSE;
    }

    @Override
    public KeyDefinition getDeleteKey() {
        return KeyBindings.DELETE;
    }

    @Override
    public KeyDefinition getNextKey() {
        return KeyBindings.NEXT;
    }

    @Override
    public KeyDefinition getPreviousKey() {
        return KeyBindings.PREVIOUS;
    }
    

    @Override
    public KeyDefinition getEscapeKey() {
        return KeyBindings.ESCAPE;
    }
    
    @Override
    public IconResource getSaveIcon() {
        return ButtonIcons.SAVE;
    }

    @Override
    public IconResource getCloseIcon() {
        return ButtonIcons.CLOSE;
    }

    @Override
    public IconResource getAddIcon() {
        return ButtonIcons.ADD;
    }

    @Override
    public IconResource getRemoveIcon() {
        return ButtonIcons.REMOVE;
    }

    @Override
    public IconResource getEditIcon() {
        return ButtonIcons.EDIT;
    }
    
    @Override
    public Font getTitleFont() {
        // The title font comes from the AppSettings instance, while the large, small and medium
        // fonts come from static AppSettings methods.
        return AppSettings.getInstance().getTitleFont();
    }

    @Override
    public KeyDefinition getFunctionKey() {
        // The function key returns the SAVE binding.
        return KeyBindings.SAVE;
    }

    @Override
    public Font getLargeFont() {
        return AppSettings.getLargeFont();
    }

    @Override
    public Font getSmallFont() {
        return AppSettings.getSmallFont();
    }

    @Override
    public Font getMediumFont() {
        return AppSettings.getMediumFont();
    }    
    
}
