package pl.com.galnolix.pcpos7.application.main;

import unnamed.DateFormatter;

/**
 * Format daty na etykietach i w widokach towarów (wzorzec jak w SimpleDateFormat).
 */
public final class LabelFormat {

	private final String pattern;

	public LabelFormat(String pattern) {
		this.pattern = pattern;
	}

	public String format(DateFormatter date) {
		// The formatter applies the pattern; this class only holds the pattern.
		return date.format(pattern);
	}
}
