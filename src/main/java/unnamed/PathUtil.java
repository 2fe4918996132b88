package unnamed;

import java.io.File;

/**
 * Helpers for file paths.
 */
public final class PathUtil {

	private PathUtil() {
	}

	/** The directory path ending with the file separator, so a file name can be appended. */
	public static String toDirectory(String dir) {
		// The separator is never doubled: on Unix both "logs" and "logs/" give "logs/".
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
