package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's settings file: lines of "[Section]" headers and "key=value" entries, with
 * comment lines starting with ';' or '#'.
 * <p>
 * Values are read with a default that is returned when the section or key is missing or the
 * value does not parse. A written value replaces the entry in place (or is added at the end of
 * its section), so comments and order survive. With auto-commit on (the default) each write
 * saves the file at once; with it off, writes are kept until auto-commit is switched on again
 * or dropped by a rollback.
 */
public class ConnectionControl {

	private final File file;
	private final List<String> lines;
	private boolean autoCommit = true;
	private boolean modified = false;

	/**
	 * Reads the settings file; a file that does not exist yet reads as empty and is created by
	 * the first write.
	 */
	public ConnectionControl(File file) throws IOException {
		this.file = file;
		this.lines = file.exists() ? new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
				: new ArrayList<>();
	}

	public synchronized String getString(String section, String key, String defaultValue) {
		int index = findKey(section, key);
		if (index < 0) {
			return defaultValue;
		}
		String line = lines.get(index);
		return line.substring(line.indexOf('=') + 1).trim();
	}

	/**
	 * "true"/"1" read as true and "false"/"0" as false, in any letter case; anything else gives
	 * the default.
	 */
	public boolean getBoolean(String section, String key, boolean defaultValue) {
		String value = getString(section, key, "");
		if (value.equalsIgnoreCase("true") || value.equals("1")) {
			return true;
		}
		if (value.equalsIgnoreCase("false") || value.equals("0")) {
			return false;
		}
		return defaultValue;
	}

	public int getInt(String section, String key, int defaultValue) {
		try {
			return Integer.parseInt(getString(section, key, ""));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public synchronized void setBoolean(String section, String key, boolean value) throws SettingsException {
		setString(section, key, Boolean.toString(value));
	}

	public synchronized void setInt(String section, String key, int value) throws SettingsException {
		setString(section, key, Integer.toString(value));
	}

	/**
	 * The keys of the section in file order; none when the section is missing.
	 */
	public synchronized List<String> getKeys(String section) {
		List<String> keys = new ArrayList<>();
		int header = findSection(section);
		for (int i = header + 1; header >= 0 && i < lines.size() && !isHeader(lines.get(i)); i++) {
			String s = lines.get(i).trim();
			int eq = s.indexOf('=');
			if (eq > 0 && !s.startsWith(";") && !s.startsWith("#")) {
				keys.add(s.substring(0, eq).trim());
			}
		}
		return keys;
	}

	public synchronized void setString(String section, String key, String value) throws SettingsException {
		String entry = key + "=" + value;
		int index = findKey(section, key);
		if (index >= 0) {
			lines.set(index, entry);
		} else {
			int header = findSection(section);
			if (header < 0) {
				lines.add("[" + section + "]");
				lines.add(entry);
			} else {
				int end = header + 1;
				while (end < lines.size() && !isHeader(lines.get(end))) {
					end++;
				}
				// Blank lines closing the section stay after the new entry.
				while (end > header + 1 && lines.get(end - 1).trim().isEmpty()) {
					end--;
				}
				lines.add(end, entry);
			}
		}
		modified = true;
		if (autoCommit) {
			save();
		}
	}

	/**
	 * Switching auto-commit on saves the writes made while it was off.
	 */
	public synchronized void setAutoCommit(boolean autoCommit) throws IOException {
		this.autoCommit = autoCommit;
		if (autoCommit && modified) {
			save();
		}
	}

	/**
	 * Drops the writes made while auto-commit was off, reading the file again, and switches
	 * auto-commit back on.
	 */
	public synchronized void rollback() throws IOException {
		List<String> saved = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)
				: new ArrayList<>();
		lines.clear();
		lines.addAll(saved);
		modified = false;
		autoCommit = true;
	}

	private void save() throws SettingsException {
		try {
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException ex) {
			throw new SettingsException(file.getPath(), ex);
		}
		modified = false;
	}

	private static boolean isHeader(String line) {
		String s = line.trim();
		return s.startsWith("[") && s.endsWith("]");
	}

	private int findSection(String section) {
		for (int i = 0; i < lines.size(); i++) {
			String s = lines.get(i).trim();
			if (isHeader(s) && s.substring(1, s.length() - 1).trim().equals(section)) {
				return i;
			}
		}
		return -1;
	}

	private int findKey(String section, String key) {
		int header = findSection(section);
		if (header < 0) {
			return -1;
		}
		for (int i = header + 1; i < lines.size() && !isHeader(lines.get(i)); i++) {
			String s = lines.get(i).trim();
			int eq = s.indexOf('=');
			if (eq > 0 && !s.startsWith(";") && !s.startsWith("#") && s.substring(0, eq).trim().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/** Whether documents print the shop's number in the waste register (BDO): [Documents] Bdo. */
	public boolean isBdoEnabled() {
		return getBoolean("Documents", "Bdo", false);
	}
}
