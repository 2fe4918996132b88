// Stand-in for the maker's POS keyboard library: the keyboard input a sale prompt reads from
// (SetItemHandler.removeItem). Nothing reads it here.
package pl.com.galnolix.keyboard;

public interface KeyboardInput {
}
