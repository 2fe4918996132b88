package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

import pl.com.galnolix.keyboard.KeyHandler;

/**
 * The key scopes of the screens open over the main window, the top one last put on. The keys bound
 * to a scope work while that scope is on top, or while no scope is put on at all (the main window's
 * own keys).
 */
public class ScreenStack {

	private final Deque<KeyHandler> scopes = new ArrayDeque<>();

	/** Makes the scope the active one; a view does it when its window is shown. */
	public void push(KeyHandler scope) {
		// Each push needs one pop when its window goes, or the keys of the scopes below stay
		// inactive.
		scopes.push(scope);
	}

	/** Takes the top scope off, making the one below active again; nothing when none is on. */
	public void pop() {
		// poll rather than pop, so an extra call on an empty stack does nothing instead of
		// throwing.
		scopes.poll();
	}

	/** The number of scopes put on. */
	int size() {
		return scopes.size();
	}

	/** Whether keys bound to the scope work now. */
	boolean isActive(KeyHandler scope) {
		KeyHandler top = scopes.peek();
		// With no scope put on, the keys of every scope work.
		return top == null || top == scope;
	}
}
