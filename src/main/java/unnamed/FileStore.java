package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A text file kept in a directory (the courier client's token file).
 */
final class FileStore {

	private FileStore() {
	}

	/** The file's text; null when there is no such file. */
	static String read(String directory, String name) {
		Path file = Path.of(directory, name);
		try {
			// A missing file gives null rather than an error. An I/O failure is rethrown as
			// UncheckedIOException.
			return Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void write(String directory, String name, String text) {
		try {
			// The directory is created first so the first write succeeds. Files.writeString
			// overwrites an existing file.
			Files.createDirectories(Path.of(directory));
			Files.writeString(Path.of(directory, name), text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
