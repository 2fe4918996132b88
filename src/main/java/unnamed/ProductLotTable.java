/*
 * Builds the read-only lot list of one product: readRows asks the lot service for the product's
 * lots and turns each lot into a row of text values under the column names getColumns gives, in
 * the same order. isEditable is false, and saving or deleting a row throws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's lots as the list window shows them (RcptOperType_ShowLots, SaleBtn_ShowLots): number,
 * document, date, expiry date, quantity available and sell price of each lot ({@link LotService}).
 */
class ProductLotTable implements RecordTable {

    private final LotService lots;
    private final ConfigScope productId;
    private final String productName;

    ProductLotTable(LotService lots, ConfigScope productId, String productName) {
        this.lots = lots;
        this.productId = productId;
        this.productName = productName;
    }

    @Override
    public String getTitle() {
        // The product name comes from the constructor and is not read again, so the title keeps
        // the name given.
        return MessagesBundle.getInstance().getString("ProductLotTable.Partie_towaru") + " " + productName;
    }

    @Override
    public String[] getColumns() {
        return new String[] {"LotNr", "DocNr", "LotDate", "ExpireDate", "AvailableQuantity", "SellPrice"};
    }

    @Override
    public List<DataRecord> readRows() throws Exception {
        List<DataRecord> rows = new ArrayList<DataRecord>();
        for (StockLot lot : lots.getLots(productId)) {
            DataStruct row = new DataStruct();
            row.put("LotNr", lot.getLotNr());
            row.put("DocNr", lot.getDocNr());
            row.put("LotDate", lot.getLotDate().format("yyyy-MM-dd"));
            // A lot without an expiry date shows an empty cell.
            row.put("ExpireDate", lot.getExpireDate() == null ? "" : lot.getExpireDate().format("yyyy-MM-dd"));
            // Trailing zeros are dropped without scientific notation, e.g. 2.500 becomes "2.5" and
            // 10.00 becomes "10".
            row.put("AvailableQuantity", lot.getAvailableQuantity().toBigDecimal().stripTrailingZeros().toPlainString());
            row.put("SellPrice", lot.getSellPrice().format("0.00"));
            rows.add(row);
        }
        return rows;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void saveRow(DataRecord row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteRow(DataRecord row) {
        throw new UnsupportedOperationException();
    }
}
