package pl.com.galnolix.pcpos7.application.main;

/**
 * Obsługa zdarzeń programu przez główne okno ({@link MainWindow#getAppEventHandler()}). Nothing in
 * the program calls it yet; the area that sends it events declares them here.
 */
public interface AppEventHandler {
}
