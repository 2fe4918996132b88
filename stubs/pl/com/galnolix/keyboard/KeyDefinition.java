// Stand-in for the maker's POS keyboard library: a key as a dialog's key roles name it
// (KeyboardLayoutSource); KeyShortcut, a key with its modifier keys, is the one kind here.
package pl.com.galnolix.keyboard;

public interface KeyDefinition {
}
