// Stand-in for the maker's POS keyboard library: one key of the keyboard with its modifier keys,
// as a dialog button binds it (ActionButton.bindKey). The codes are those of java.awt.event.KeyEvent
// and InputEvent, so the ordinary PC keyboard serves.
package pl.com.galnolix.keyboard;

public record KeyShortcut(int keyCode, int modifiers) implements KeyDefinition {
}
