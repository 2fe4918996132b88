package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays the POS sounds on the computer's sound output, one at a time, on a thread of its own so the
 * caller does not wait.
 */
public class SoundPlayer {

	private static final float SAMPLE_RATE = 8000f;

	/**
	 * 8 kHz, 8-bit signed mono. Byte order does not matter for one-byte samples.
	 */
	private final AudioFormat format = new AudioFormat(SAMPLE_RATE, 8, 1, true, false);

	/** True when the sound output can play this player's tones. */
	boolean isAvailable() {
		return AudioSystem.isLineSupported(new javax.sound.sampled.DataLine.Info(SourceDataLine.class, format));
	}

	public void play(SoundType sound) {
		// A new daemon thread per sound, so a playing tone never keeps the program from exiting.
		Thread thread = new Thread(() -> playNow(sound), "SoundPlayer");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Synchronized on the player, so overlapping calls wait for each other and never mix their
	 * tones.
	 */
	private synchronized void playNow(SoundType sound) {
		// For example, st_Error at 600 ms gives 8000 * 600 / 1000 = 4800 samples.
		byte[] samples = new byte[(int) (SAMPLE_RATE * sound.duration / 1000)];
		for (int i = 0; i < samples.length; i++) {
			// An amplitude of 100 stays within the signed byte range of -128 to 127.
			samples[i] = (byte) (Math.sin(2 * Math.PI * sound.frequency * i / SAMPLE_RATE) * 100);
		}
		try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
			line.open(format);
			line.start();
			line.write(samples, 0, samples.length);
			line.drain();
		} catch (LineUnavailableException | IllegalArgumentException ex) {
			// When no line can be opened, the system beep stands in for the tone.
			java.awt.Toolkit.getDefaultToolkit().beep();
		}
	}
}
