package pl.com.galnolix.pcpos7.application.main;

/**
 * Style paneli kart (umowy, gwarancje).
 */
public interface PanelStyles {
}
