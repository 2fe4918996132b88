package unnamed;

/**
 * Rows of one of the main window's list screens (shifts, payments, daily reports, orders), read
 * from its data source by the screen {@link AppScreens} creates.
 */
public interface ListScreenModel {
}
