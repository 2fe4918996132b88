package unnamed;

/**
 * The main window as the program's host sees it ({@code MainWindow.getAppHostAdapter()}). Nothing
 * in the program calls it yet; the area that uses it declares its members here.
 */
public interface HostAdapter {
}
