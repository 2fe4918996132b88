// Stand-in for the maker's POS keyboard library: a key of the POS keyboard by its name, as a
// question window offers it to be pressed.
package pl.com.galnolix.keyboard;

public interface KeyboardKey {

	String getName();
}
