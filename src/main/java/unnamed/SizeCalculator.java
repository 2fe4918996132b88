package unnamed;

/**
 * A window size in pixels, worked out from the size of another window: e.g. the margin between
 * the main window's width and 95% of it is
 * {@code SizeCalculator.of(w).minus(SizeCalculator.of(w * 0.95)).value()}.
 */
public final class SizeCalculator {

	private final double pixels;

	private SizeCalculator(double pixels) {
		this.pixels = pixels;
	}

	public static SizeCalculator of(double pixels) {
		return new SizeCalculator(pixels);
	}

	public SizeCalculator minus(SizeCalculator other) {
		return new SizeCalculator(pixels - other.pixels);
	}

	/** The size rounded to whole pixels. */
	public int value() {
		// Only the final result is rounded, half up. For example, 1024 minus 1024 * 0.95 is 51.2,
		// which gives 51.
		return (int) Math.round(pixels);
	}
}
