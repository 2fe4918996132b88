package unnamed;

/**
 * The window that builds the buttons and screens of the dialogs opened from it. The main window
 * hands itself on as one when it reprints a WZ document.
 */
public interface ButtonFactory {
}
