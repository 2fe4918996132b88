package pl.com.galnolix.pcpos7.application.main;

/**
 * Menedżer wtyczek programu.
 */
public interface PluginManager {
}
