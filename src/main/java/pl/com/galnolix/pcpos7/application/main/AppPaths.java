package pl.com.galnolix.pcpos7.application.main;

import java.io.File;

/**
 * Katalogi programu. Katalog domowy podaje start programu (z separatorem na końcu); pozostałe
 * katalogi leżą w nim.
 */
public final class AppPaths {

	private final String homeDir;

	public AppPaths(String homeDir) {
		// Appends the separator only when it is missing, so with "/" as the separator both "/pos"
		// and "/pos/" become "/pos/"; subDir relies on the trailing separator.
		this.homeDir = homeDir.endsWith(File.separator) ? homeDir : homeDir + File.separator;
	}

	public String getHomeDir() {
		return homeDir;
	}

	/** Katalog danych (formaty kart, klienci). */
	public static String getDataDir() {
		return subDir("data");
	}

	/** Katalog formatów wydruków i kategorii. */
	public static String getFormatDir() {
		return subDir("formats");
	}

	/** Katalog danych właściciela stanowiska. */
	public static String getOwnerDir() {
		return subDir("owner");
	}

	/** Katalog definicji widoków. */
	public static String getViewRoot() {
		return subDir("views");
	}

	private static String subDir(String name) {
		// Static, so it reads the paths registered in AppFlags rather than this object; a home of
		// "/pos/" gives "/pos/data/" for "data".
		return AppFlags.getPaths().getHomeDir() + name + File.separator;
	}
}
