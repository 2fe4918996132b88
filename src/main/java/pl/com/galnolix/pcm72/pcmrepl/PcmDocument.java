/*
 * Loads, creates and updates a pcm72 document whose data lies in two tables joined by DocId: the
 * header in StockDocument and the pcm72 fields in PcmDocument. load reads both through a left
 * join, turning missing numbers and amounts into 0 and missing dates into null. save writes the
 * header first, so that an insert yields the new DocId, and then upserts the PcmDocument row under
 * that id. COLUMNS and the values array in save must list the fields in the same order, because
 * both the SQL text and the parameter pairs are built from them by index.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.Date;

import unnamed.Amount;
import unnamed.Amounts;
import unnamed.Clock;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DateFormatter;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A pcm72 document: a delivery (PZ type 2, MP type 3) or a price change the re-pricing writes
 * (type 18, freeze type 19). Its header is a row of the storage's table StockDocument (DocId,
 * DocumentType, DocNumber, CustomerId, WarehouseId, IssueDateTime, Status), so a delivery accepted
 * by the storage is the document of the same id; the pcm72 fields are kept in table PcmDocument by
 * the same DocId (a document with no row there reads them as 0).
 */
public class PcmDocument {

    /** The pcm72 fields, in table PcmDocument. */
    private static final String[] COLUMNS = {"Flag", "NetSum", "GrossSum", "SaleDate", "PrintDate", "PaymentType", "Priority",
            "PriorityCode", "Finalized", "LinkedType", "DeliveryId", "SourceId", "NumberId", "BranchId", "Discount", "Rounding",
            "TotalNet", "TotalTax", "TotalStock", "TotalCost", "TotalGross"};

    /**
     * Null until the document is loaded or saved; save's insert branch sets it from the DocId the
     * database returns.
     */
    private Integer id;
    private int docType;
    private String number;
    private int customerId;
    private int warehouseId;
    /**
     * When this is null at save, the header is written with Clock.now(), but the field itself
     * stays null.
     */
    private DateFormatter issueDate;
    private int state;
    private int flag;
    /**
     * recalculate sets the net sum and the gross sum from the totals, not from the lines.
     */
    private Amount netSum;
    private Amount grossSum;
    private DateFormatter saleDate;
    private DateFormatter printDate;
    private int paymentType;
    private int priority;
    private int priorityCode;
    private int finalized;
    private int linkedType;
    private int deliveryId;
    private int sourceId;
    /**
     * Stored in PcmDocument.NumberId, the column DocumentNumbers.resolveCount counts documents by;
     * it is set only by load in this class.
     */
    private int numberId;
    private int branchId;
    private Amount discount;
    private Amount rounding;
    /**
     * DocumentBatch.addItems adds each line's value at the new prices here and its value at the
     * old prices to totalGross.
     */
    private Amount totalNet;
    private Amount totalTax;
    private Amount totalStock;
    private Amount totalCost;
    private Amount totalGross;

    /**
     * Makes the document a new, empty one: no id, number or dates, zero values.
     */
    public void init() {
        id = null;
        number = "";
        issueDate = saleDate = printDate = null;
        docType = customerId = warehouseId = state = flag = paymentType = priority = priorityCode = finalized = 0;
        linkedType = deliveryId = sourceId = numberId = branchId = 0;
        // Amounts start at Amounts.ZERO rather than null, so the add calls in recalculate and
        // DocumentBatch.addItems work on a fresh document.
        netSum = grossSum = discount = rounding = Amounts.ZERO;
        totalNet = totalTax = totalStock = totalCost = totalGross = Amounts.ZERO;
    }

    /**
     * The document, or null when there is none with the id.
     */
    public static PcmDocument load(int docId, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // Builds ", p.Flag, p.NetSum, ..." so the select list follows COLUMNS; a new pcm72 field
        // must also be read below and added to the values array in save.
        StringBuilder columns = new StringBuilder();
        for (String column : COLUMNS) {
            columns.append(", p.").append(column);
        }
        // The LEFT JOIN keeps a header that has no PcmDocument row; its pcm72 columns come back
        // null, and the helpers turn them into 0, zero amounts or null dates.
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT s.DocId, s.DocumentType, s.DocNumber, s.CustomerId, s.WarehouseId,"
                + " s.IssueDateTime, s.Status" + columns + " FROM StockDocument s LEFT JOIN PcmDocument p ON p.DocId = s.DocId"
                + " WHERE s.DocId = :DocId", PcmSql.params("DocId", docId), null, closeConnection);
        // Only a missing StockDocument row gives null; a missing PcmDocument row does not.
        if (row == null) {
            return null;
        }
        PcmDocument doc = new PcmDocument();
        doc.init();
        // Read as an Integer rather than through number(), so the id keeps its nullable type.
        doc.id = row.getInteger("DocId");
        doc.docType = number(row, "DocumentType");
        // Taken as returned, so a null DocNumber is not replaced by the empty string that init
        // sets.
        doc.number = row.getString("DocNumber");
        doc.customerId = number(row, "CustomerId");
        doc.warehouseId = number(row, "WarehouseId");
        doc.issueDate = date(row, "IssueDateTime");
        doc.state = number(row, "Status");
        doc.flag = number(row, "Flag");
        doc.netSum = amount(row, "NetSum");
        doc.grossSum = amount(row, "GrossSum");
        doc.saleDate = date(row, "SaleDate");
        doc.printDate = date(row, "PrintDate");
        doc.paymentType = number(row, "PaymentType");
        doc.priority = number(row, "Priority");
        doc.priorityCode = number(row, "PriorityCode");
        doc.finalized = number(row, "Finalized");
        doc.linkedType = number(row, "LinkedType");
        doc.deliveryId = number(row, "DeliveryId");
        doc.sourceId = number(row, "SourceId");
        doc.numberId = number(row, "NumberId");
        doc.branchId = number(row, "BranchId");
        doc.discount = amount(row, "Discount");
        doc.rounding = amount(row, "Rounding");
        doc.totalNet = amount(row, "TotalNet");
        doc.totalTax = amount(row, "TotalTax");
        doc.totalStock = amount(row, "TotalStock");
        doc.totalCost = amount(row, "TotalCost");
        doc.totalGross = amount(row, "TotalGross");
        return doc;
    }

    /**
     * Writes the document; a new one gets its id.
     *
     * @param update the document is a stored one; otherwise it is inserted
     */
    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        try {
            // One list of name/value pairs serves both statements; for a new document DocId is
            // still null here, and the INSERT text has no :DocId placeholder.
            Object[] header = {"DocumentType", docType, "DocNumber", number, "CustomerId", customerId, "WarehouseId", warehouseId,
                    "IssueDateTime", issueDate == null ? Clock.now() : issueDate, "Status", state, "DocId", id};
            // The UPDATE matches by id, so update should be true only for a document whose header
            // is already stored.
            if (update) {
                SqlQuery.execute(conn, "UPDATE StockDocument SET DocumentType = :DocumentType, DocNumber = :DocNumber,"
                        + " CustomerId = :CustomerId, WarehouseId = :WarehouseId, IssueDateTime = :IssueDateTime, Status = :Status"
                        + " WHERE DocId = :DocId", PcmSql.params(header), "", false);
            } else {
                // RETURNING gives the generated DocId, which is stored in id before the pcm72 row
                // is written so that row shares the header's id.
                id = SqlQuery.selectFirst(conn, "INSERT INTO StockDocument (DocumentType, DocNumber, CustomerId, WarehouseId,"
                        + " IssueDateTime, Status) VALUES (:DocumentType, :DocNumber, :CustomerId, :WarehouseId, :IssueDateTime,"
                        + " :Status) RETURNING DocId", PcmSql.params(header), null, false).getInteger("DocId");
            }
            // Same order as COLUMNS: values[i] is bound under the name COLUMNS[i].
            Object[] values = {flag, netSum, grossSum, saleDate, printDate, paymentType, priority, priorityCode, finalized,
                    linkedType, deliveryId, sourceId, numberId, branchId, discount, rounding, totalNet, totalTax, totalStock,
                    totalCost, totalGross};
            // Two slots per column plus the DocId pair at the end; with 21 columns that is 44
            // slots, with DocId at indexes 42 and 43.
            Object[] params = new Object[COLUMNS.length * 2 + 2];
            StringBuilder placeholders = new StringBuilder();
            StringBuilder assignments = new StringBuilder();
            for (int i = 0; i < COLUMNS.length; i++) {
                placeholders.append(", :").append(COLUMNS[i]);
                // Builds "Flag = EXCLUDED.Flag, NetSum = EXCLUDED.NetSum, ..." so a conflict on
                // DocId overwrites every pcm72 column with the values just offered.
                assignments.append(i == 0 ? "" : ", ").append(COLUMNS[i]).append(" = EXCLUDED.").append(COLUMNS[i]);
                params[2 * i] = COLUMNS[i];
                params[2 * i + 1] = values[i];
            }
            params[params.length - 2] = "DocId";
            params[params.length - 1] = id;
            // An upsert, whatever update says: it inserts the pcm72 row for a document that has
            // none, such as a delivery the storage accepted, and otherwise updates it.
            SqlQuery.execute(conn, "INSERT INTO PcmDocument (DocId, " + String.join(", ", COLUMNS) + ") VALUES (:DocId" + placeholders
                    + ") ON CONFLICT (DocId) DO UPDATE SET " + assignments, PcmSql.params(params), "", false);
        } finally {
            // Closing in finally releases the connection on failure too; the statements inside
            // pass false, so none of them closes it early.
            if (closeConnection) {
                conn.close();
            }
        }
    }

    /**
     * Sets the document's sums to its totals: the net sum to the net total, the gross sum to the
     * net total with the tax.
     */
    public void recalculate() {
        // totalGross is not read here, so the gross sum is net plus tax; for example, totalNet
        // 100.00 and totalTax 23.00 give netSum 100.00 and grossSum 123.00.
        netSum = totalNet;
        grossSum = totalNet.add(totalTax);
    }

    /**
     * A null column, as when there is no PcmDocument row, reads as 0.
     */
    private static int number(DataRecord row, String column) {
        Integer value = row.getInteger(column);
        return value == null ? 0 : value;
    }

    /**
     * A null value reads as Amounts.ZERO, which keeps the amount fields non-null for later add
     * calls.
     */
    private static Amount amount(DataRecord row, String column) {
        Amount value = PcmSql.amount(row, column);
        return value == null ? Amounts.ZERO : value;
    }

    /**
     * A null value stays null; a stored date is wrapped with Clock.of.
     */
    private static DateFormatter date(DataRecord row, String column) {
        Date value = row.getDate(column);
        return value == null ? null : Clock.of(value);
    }

    public Integer getId() {
        return id;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setIssueDate(DateFormatter issueDate) {
        this.issueDate = issueDate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setNetSum(Amount netSum) {
        this.netSum = netSum;
    }

    public void setGrossSum(Amount grossSum) {
        this.grossSum = grossSum;
    }

    public void setSaleDate(DateFormatter saleDate) {
        this.saleDate = saleDate;
    }

    public void setPrintDate(DateFormatter printDate) {
        this.printDate = printDate;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPriorityCode(int priorityCode) {
        this.priorityCode = priorityCode;
    }

    public void setFinalized(int finalized) {
        this.finalized = finalized;
    }

    public void setLinkedType(int linkedType) {
        this.linkedType = linkedType;
    }

    public void setDeliveryId(int deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getNumberId() {
        return numberId;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setDiscount(Amount discount) {
        this.discount = discount;
    }

    public void setRounding(Amount rounding) {
        this.rounding = rounding;
    }

    public Amount getTotalNet() {
        return totalNet;
    }

    /**
     * DocumentBatch.addItems accumulates through this setter and getTotalNet; recalculate then
     * copies the result into netSum.
     */
    public void setTotalNet(Amount totalNet) {
        this.totalNet = totalNet;
    }

    public void setTotalTax(Amount totalTax) {
        this.totalTax = totalTax;
    }

    public void setTotalStock(Amount totalStock) {
        this.totalStock = totalStock;
    }

    public void setTotalCost(Amount totalCost) {
        this.totalCost = totalCost;
    }

    public Amount getTotalGross() {
        return totalGross;
    }

    /**
     * When filled by DocumentBatch.addItems, this holds the sum of the lines' values at the old
     * prices; recalculate does not read it.
     */
    public void setTotalGross(Amount totalGross) {
        this.totalGross = totalGross;
    }
}
