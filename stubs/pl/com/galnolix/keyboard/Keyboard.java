// Stand-in for the maker's POS keyboard library: the programmable POS keyboard attached to the
// till. Here the till has no programmable keyboard; keys come from the ordinary PC keyboard
// through Swing.
package pl.com.galnolix.keyboard;

public class Keyboard {
}
