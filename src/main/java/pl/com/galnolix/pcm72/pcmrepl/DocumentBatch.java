package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;

/**
 * The price-change document of one warehouse with the lines added to it.
 */
public class DocumentBatch {

    /** The number of lines added. */
    public int count;
    public PcmDocument document;
    private final ArrayList<PriceRecord> lines = new ArrayList<>();

    /**
     * Adds the saved line and its values to the document's totals (net: the value at the new
     * prices, gross: at the old prices). The VAT parameters of the price change are the ones the
     * line was made with; the line's values are taken as they are.
     */
    public void addItems(PriceRecord line, int vatFromValue, int taxFromGross) {
        // The document must be set before the first line; its totals grow by each line's values,
        // so they have to start at zero or at the earlier lines' sums.
        lines.add(line);
        document.setTotalNet(document.getTotalNet().add(line.getNetValue()));
        document.setTotalGross(document.getTotalGross().add(line.getGrossValue()));
    }

    /**
     * A new array on each call, so changing it leaves the batch's lines as they are.
     */
    public PriceRecord[] getLines() {
        return lines.toArray(new PriceRecord[0]);
    }
}
