package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * A touch tile that paints itself: its colours shaded when pressed, its text wrapped to its width.
 */
abstract class ButtonBase extends JButton {

	/** The colour darkened by the amount (0-255) on each of its components. */
	static Color shade(Color color, int amount) {
		// Each component stops at 0, so a large amount gives black; alpha is kept as it was.
		return new Color(Math.max(color.getRed() - amount, 0), Math.max(color.getGreen() - amount, 0),
				Math.max(color.getBlue() - amount, 0), color.getAlpha());
	}

	/** The text's lines, broken between words, each as wide as fits the width in the font drawn. */
	static String[] wrapText(String text, Graphics2D g2d, int width) {
		FontMetrics metrics = g2d.getFontMetrics();
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.trim().split("\\s+")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			// A first word always goes on the line even when wider than the width, so no line is
			// empty and every word is placed.
			if (!line.isEmpty() && metrics.stringWidth(longer) > width) {
				lines.add(line);
				line = word;
			} else {
				line = longer;
			}
		}
		// The last line is always added; empty or blank text gives one empty line.
		lines.add(line);
		return lines.toArray(new String[0]);
	}

	/** The text's lines, each broken as {@link #wrapText} does. */
	static String[] wrapLines(String text, Graphics2D g2d, int width) {
		List<String> lines = new ArrayList<>();
		for (String line : text.split("\n")) {
			lines.addAll(List.of(wrapText(line, g2d, width)));
		}
		return lines.toArray(new String[0]);
	}

	/** Where the text starts to stand centred in the width, in the font drawn. */
	static int centeredX(String text, int width, Graphics2D g2d) {
		// Negative when the text is wider than the width, so it starts left of the area.
		return (width - g2d.getFontMetrics().stringWidth(text)) / 2;
	}

	/** The text's width in the font drawn, with the margin on each side. */
	static int textWidth(String text, Graphics2D g2d, int margin) {
		return g2d.getFontMetrics().stringWidth(text) + 2 * margin;
	}

	/** The part of the width a progress bar fills: the progress out of the limit (all at no limit). */
	static int progressWidth(Integer progress, int limit, int width) {
		// Progress above the limit fills the whole width; e.g. progress 3 of limit 4 over 100 px
		// gives 75. A null progress with a positive limit throws NullPointerException.
		return limit <= 0 ? width : width * Math.min(progress, limit) / limit;
	}

	static String progressText(Integer progress) {
		// A null progress gives the text "null".
		return String.valueOf(progress);
	}
}
