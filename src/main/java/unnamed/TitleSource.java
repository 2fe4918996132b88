package unnamed;

/**
 * Gives the title the main window starts with.
 */
public interface TitleSource {

	String getTitle();
}
