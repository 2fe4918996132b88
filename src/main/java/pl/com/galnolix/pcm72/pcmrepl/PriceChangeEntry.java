package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Amount;

/**
 * The price change of one product found on a delivery, with the warehouses it covers.
 */
public class PriceChangeEntry {
    /** The product id (TowId). */
    public final int kind;
    public final String name;
    public final int oldVatRate;
    public final int newVatRate;
    /** The product's stocks the parameters select. */
    public final ArrayList<WarehouseStock> stockItems;
    /** The product's stock price before the change. */
    public final Amount oldStockPrice;
    /** The product's stock price after the change. */
    public final Amount priceNet;
    /** The retail price before the change. */
    public final Amount priceGross;
    /** The retail price after the change. */
    public final Amount baseValue;
    public final boolean useCommon;
    public final boolean useIndividual;
    public final boolean skipped;
    /** The position of the entry on the price change; the code that builds entries leaves it 0. */
    public int position;
    /** The warehouses covered, by warehouse id. */
    public final HashMap<Integer, PriceChangeTarget> targets = new HashMap<>();

    /**
     * Old and new prices are all Amounts, so a swap in the arguments still compiles; they land in
     * fields named otherwise.
     */
    public PriceChangeEntry(int productId, String name, int oldVatRate, int newVatRate, ArrayList<WarehouseStock> stockItems,
            Amount oldStockPrice, Amount newStockPrice, Amount oldPrice, Amount newPrice, boolean useCommon,
            boolean useIndividual, boolean skipped) {
        this.kind = productId;
        this.name = name;
        this.oldVatRate = oldVatRate;
        this.newVatRate = newVatRate;
        // The caller's list is kept, not copied, so later changes to it show here.
        this.stockItems = stockItems;
        this.oldStockPrice = oldStockPrice;
        // priceNet holds the new stock price and baseValue the new retail price.
        this.priceNet = newStockPrice;
        this.priceGross = oldPrice;
        this.baseValue = newPrice;
        this.useCommon = useCommon;
        this.useIndividual = useIndividual;
        this.skipped = skipped;
    }
}
