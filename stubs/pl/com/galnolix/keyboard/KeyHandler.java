// Stand-in for the maker's POS keyboard library: the key scope of one screen. Buttons bind their
// keys to it, and the screen stack makes it the active one while its screen is on top.
package pl.com.galnolix.keyboard;

public interface KeyHandler {
}
