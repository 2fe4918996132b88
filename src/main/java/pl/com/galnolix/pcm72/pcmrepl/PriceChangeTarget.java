package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.Amount;

/**
 * A warehouse whose stock of a product a price change covers.
 */
public class PriceChangeTarget {
    /**
     * The warehouse the price and stock below belong to; both stay null until set.
     */
    public int warehouseId;
    /** The product's stock price in the warehouse (Istw.CenaMag). */
    public Amount warehousePrice;
    /** The product's stock in the warehouse (Istw.StanMag). */
    public Amount stock;
}
