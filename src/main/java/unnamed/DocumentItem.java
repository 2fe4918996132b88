/*
 * Models a head-office document position as a public Entry row, a list of ItemRelation objects and
 * a stock flag. Entry.save writes the row into the DocumentPosition table, first deleting the
 * stored row of the same document and position when asked to update, and hands the connection to
 * ImportSql.close afterwards.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

import java.util.ArrayList;

/**
 * A position of a head-office document: its stored row (entry, table DocumentPosition), its
 * relations to other positions and whether it moves stock.
 */
public class DocumentItem {

    /**
     * Public and mutable; save on it writes the position.
     */
    public Entry entry = new Entry();
    /**
     * Starts empty; nothing here reads or saves it.
     */
    public ArrayList<ItemRelation> relations = new ArrayList<ItemRelation>();
    /**
     * Defaults to true; save does not write it.
     */
    public boolean affectsStock = true;

    /**
     * The stored row of a position.
     */
    public static class Entry {

        private int documentId;
        private int position;
        private int itemId;
        private Integer orderLineId;
        /**
         * Both quantities start at zero, so a row saved without setting them stores zeros.
         */
        private Amount quantity = Amounts.ZERO;
        private Amount correctedQuantity = Amounts.ZERO;
        /**
         * Supplies the line type, unit price, line value, retail gross price and warehouse price
         * that save binds.
         */
        private DocumentLine line = new DocumentLine();
        /**
         * Kept with the row but not bound by save.
         */
        private Amount vatRate = Amounts.ZERO;

        /**
         * Writes the row.
         *
         * @param update replace a stored row of the same document and position
         */
        public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
            try {
                // With update the old row of this document and position is removed first, so
                // saving again replaces the row instead of adding a second one.
                if (update) {
                    SqlQuery.execute(conn, "DELETE FROM DocumentPosition WHERE DocId = :DocId AND Position = :Position",
                            PcmSql.params("DocId", documentId, "Position", position), "", false);
                }
                // Binds named parameters; orderLineId is an Integer and may be null.
                SqlQuery.execute(conn, "INSERT INTO DocumentPosition (DocId, Position, ItemId, OrderLineId, Quantity,"
                        + " CorrectedQuantity, LineType, UnitPrice, LineValue, RetailPriceBrutto, WarehousePrice)"
                        + " VALUES (:DocId, :Position, :ItemId, :OrderLineId, :Quantity, :CorrectedQuantity, :LineType,"
                        + " :UnitPrice, :LineValue, :RetailPriceBrutto, :WarehousePrice)",
                        PcmSql.params("DocId", documentId, "Position", position, "ItemId", itemId, "OrderLineId", orderLineId,
                                "Quantity", quantity, "CorrectedQuantity", correctedQuantity, "LineType", line.lineType,
                                "UnitPrice", line.unitPrice, "LineValue", line.lineValue, "RetailPriceBrutto",
                                line.retailPriceBrutto, "WarehousePrice", line.warehousePrice), "", false);
            } finally {
                // Runs whether the statements succeed or throw; closeConnection is passed on to
                // ImportSql.close.
                ImportSql.close(conn, closeConnection);
            }
        }

        public int getDocumentId() {
            return documentId;
        }

        public void setDocumentId(int documentId) {
            this.documentId = documentId;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public Integer getOrderLineId() {
            return orderLineId;
        }

        public void setOrderLineId(Integer orderLineId) {
            this.orderLineId = orderLineId;
        }

        public Amount getQuantity() {
            return quantity;
        }

        public void setQuantity(Amount quantity) {
            this.quantity = quantity;
        }

        public Amount getCorrectedQuantity() {
            return correctedQuantity;
        }

        public void setCorrectedQuantity(Amount correctedQuantity) {
            this.correctedQuantity = correctedQuantity;
        }

        public Amount getVatRate() {
            return vatRate;
        }

        public void setVatRate(Amount vatRate) {
            this.vatRate = vatRate;
        }

        public DocumentLine getLine() {
            return line;
        }

        public void setLine(DocumentLine line) {
            this.line = line;
        }
    }
}
