package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;

/**
 * The values a document number is made of, in the order the counter's format takes them
 * ({@link NumberingService#format}).
 */
public class FormatArgs {

    final ArrayList<Object> values = new ArrayList<>();
    int padWidth = 0;

    public void add(Object value) {
        values.add(value);
    }

    /**
     * Writes the last value added (the counter) with at least that many digits, zeros in front.
     */
    public void addMagnitude(int digits) {
        int last = values.size() - 1;
        // With nothing added yet, or with 0 or fewer digits, the value stays as it was.
        if (digits > 0 && last >= 0) {
            // The counter 42 with 5 digits becomes the text "00042", so the format must take it
            // with %s.
            values.set(last, String.format("%0" + digits + "d", values.get(last)));
        }
    }

    /**
     * The least width of the number; a shorter one gets spaces in front.
     */
    public void setPadWidth(int padWidth) {
        this.padWidth = padWidth;
    }
}
