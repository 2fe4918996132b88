package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The lots (partie) of the products in the local database: table ProductLot (a lot of a product:
 * its number, the document it came in on, its dates, the quantity taken in and still available,
 * its prices and descriptions) and ProductLotMovement (the documents that took from a lot or put
 * into it). The program's documents keep no lots ([Documents] Lots), so the tables hold the lots
 * another system writes there.
 */
public class LotService {

    /**
     * Quantity is aliased OriginalQuantity so it is read apart from AvailableQuantity.
     */
    private static final String LOT_COLUMNS = "LotId, LotNr, DocNr, LotDate, ExpireDate, ProductionDate, ProductionNr,"
            + " AvailableQuantity, Quantity AS OriginalQuantity, PurchasePrice, SellPrice1, VatRate, Description1,"
            + " Description2, Description3, Description4, DelivererName";

    private final SqlConfigDataSource source;

    public LotService(SqlConfigDataSource source) {
        this.source = source;
    }

    /**
     * The product's lots, the oldest first.
     */
    List<StockLot> getLots(ConfigScope productId) throws DatabaseException {
        List<StockLot> lots = new ArrayList<StockLot>();
        // LotId orders lots of the same date, so the oldest-first order is stable.
        for (DataRecord row : source.selectAll("SELECT " + LOT_COLUMNS + " FROM ProductLot WHERE ProductId = :ProductId"
                + " ORDER BY LotDate, LotId", SqlConfigDataSource.params("ProductId", key(productId)))) {
            lots.add(new StockLot(this, row));
        }
        return lots;
    }

    /**
     * The state of the lot; null when there is no such lot.
     */
    LotSnapshot getLotInfo(ConfigScope lotId) throws DatabaseException {
        // Aliases Remaining and Date match the names of LotInfo's getters.
        DataRecord row = source.selectFirst("SELECT LotId, Status, PurchasePrice, AvailableQuantity AS Remaining, Quantity,"
                + " DocNr, LotNr, ExpireDate, ProductionDate, LotDate AS Date, LotClearQuantity, Description1, Description2,"
                + " Description3, Description4 FROM ProductLot WHERE LotId = :LotId", SqlConfigDataSource.params("LotId", key(lotId)));
        // A missing lot gives null rather than an exception.
        return row == null ? null : new LotSnapshot(this, row);
    }

    /**
     * The movements of the lot, in their order.
     */
    List<LotReceiptItem> getLotReceipts(ConfigScope lotId) throws DatabaseException {
        List<LotReceiptItem> movements = new ArrayList<LotReceiptItem>();
        // ReceiptItemId orders movements of the same date, so the order is stable.
        for (DataRecord row : source.selectAll("SELECT Type, DocNr, Quantity, ReceiptItemId, Date FROM ProductLotMovement"
                + " WHERE LotId = :LotId ORDER BY Date, ReceiptItemId", SqlConfigDataSource.params("LotId", key(lotId)))) {
            movements.add(new LotReceiptItem(this, row));
        }
        return movements;
    }

    /**
     * Every id reaches the SQL through the data source's key conversion.
     */
    private static Object key(ConfigScope id) {
        return SqlConfigDataSource.toKeyValue(id);
    }
}
