/*
 * Background task that switches a theme's color between its flash and base colors about every half
 * second, for as long as running stays false; each change is written on the Swing event thread
 * through invokeLater.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;

class ColorBlinker implements Runnable {
	final Theme theme;

	/**
	 * Volatile so that a write from another thread is seen by the loop; it starts false, which
	 * keeps the blinking going.
	 */
	volatile boolean running = false;

	ColorBlinker(Theme theme) {
		this.theme = theme;
		this.running = false;
	}

	private void postColor(final Color color) {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				theme.color = color;
			}

		};

		EventQueue.invokeLater(runnable);
	}

	@Override
	public void run() {

		int i = 0;

		while (!running) {

			try {
				// Five 100 ms sleeps make the 500 ms period and check running between them, so a
				// change is seen within about 100 ms; one more color is still posted after the
				// break.
				for (int j = 0; j < 5; j++) {
					Thread.sleep(100);
					if (running)
						break;
				}
			} catch (InterruptedException e) {
				// An interrupt is printed and the loop carries on with the next color.
				e.printStackTrace();
			}

			// Even passes post the flash color and odd passes the base color, so i = 0, 1, 2 gives
			// flash, base, flash.
			if (i % 2 == 0)
				postColor(theme.flashColor);
			else
				postColor(theme.baseColor);

			i++;

		}

	}
}
