package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * View shown by the main window in a dialog window (editors, lists, detail views). The main window
 * shows it in a {@link DialogWindow} ({@link BaseFrame#showWindow(ConfigDialogHost, boolean)}),
 * which runs its lifecycle:
 * <ol>
 * <li>{@link #attach}: the view builds its content into the window's content pane and sets its
 * title; by default the window shows {@link #getComponent()};</li>
 * <li>the window is sized: packed to its content when {@link #isPackable()}, otherwise given
 * {@link #getPreferredSize()} (packed when that is null); it opens at {@link #getLocation()}, or
 * centred on the main window when that is null; it is modal when the caller or {@link #isModal()}
 * asks;</li>
 * <li>{@link #onShow()} once the window is open (a view puts its key scope on the main window's
 * screen stack there), and {@link #getFocusComponent()} gets the focus;
 * {@link #onActiveChanged} whenever the window gains or loses the activation;</li>
 * <li>the view closes its window with {@link DialogWindow#close()} (its buttons); when the operator
 * closes the window itself and the view {@link #isCancellable()}, the window calls
 * {@link #close(boolean) close(true)} and closes;</li>
 * <li>{@link #onHide()} once the window has closed (a view takes its key scope off the stack there),
 * unless the view has already done so itself on closing.</li>
 * </ol>
 */
public interface ConfigDialogHost {

	/** The component the dialog window shows; null when the view builds its content in attach. */
	Component getComponent();

	/** Builds the view into the window; by default puts {@link #getComponent()} in it. */
	default void attach(DialogWindow window) throws ValidationException {
		// When getComponent returns null, attach must be overridden, because adding null to a
		// container throws NullPointerException.
		window.getContentPane().add(getComponent());
	}

	/**
	 * Closes the view and its window.
	 *
	 * @param cancelled true when the operator closed the window without an answer; most views close
	 *        the same way either way
	 */
	default void close(boolean cancelled) throws ValidationException {
	}

	/** The window has opened. */
	default void onShow() {
	}

	/** The window has closed. */
	default void onHide() {
	}

	/** The window has gained (true) or lost (false) the activation. */
	default void onActiveChanged(boolean active) {
	}

	/** Whether the window takes the size of its content rather than {@link #getPreferredSize()}. */
	default boolean isPackable() {
		// True by default, so getPreferredSize is asked only by views that override this to false.
		return true;
	}

	/** The window's size when it is not packed; null packs it. */
	default Dimension getPreferredSize() throws ValidationException {
		// Null packs as well, so a view with isPackable false still gets its content's size unless
		// it returns a size here.
		return null;
	}

	/**
	 * Where the window opens on the screen; null centres it on the main window, as it does for a
	 * view that is itself a component (whose getLocation is its place in its parent).
	 */
	default Point getLocation() {
		return null;
	}

	/** Whether the window blocks the main window while it is open, whatever the caller asks. */
	default boolean isModal() {
		// Combined with the caller's request: false leaves the modality to the caller, and true
		// forces it.
		return false;
	}

	/** Whether the operator may close the window itself (its title bar). */
	default boolean isCancellable() {
		// With false, closing from the title bar does not call close(true), so the view must close
		// the window through its own buttons.
		return true;
	}

	/** The component that gets the focus when the window opens; null leaves it to the window. */
	default Component getFocusComponent() {
		return null;
	}
}
