package unnamed;

import java.awt.Color;

/**
 * Colours of a blinking element: the colour painted now and the two colours ColorBlinker switches
 * it between.
 */
class Theme {

	/** The colour painted now; written on the event thread. */
	Color color;

	/** The colour of the flash passes. */
	Color flashColor;

	/** The colour between the flashes. */
	Color baseColor;
}
