/*
 * Holds the header row of a document in ImportDocument and writes it with named SQL parameters.
 * save inserts the row and takes the DocId the database returns into id. update rewrites every
 * column of the row whose DocId equals id, and only save sets id. Both bind their parameters
 * through values(), so the SQL column lists and that list must stay in step.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * The header of a head-office document (table ImportDocument).
 */
public class ImportHeader {

    /**
     * -1 until save fills it from the DocId that the insert returns.
     */
    private int id = -1;
    private int documentType;
    private int documentNumber;
    private int kind;
    private int warehouseId;
    /**
     * Nullable, unlike the other ids; null goes to the CustomerId parameter as is.
     */
    private Integer customerId;
    private int userId;
    /**
     * Taken from Clock.now() when the object is built, not when it is saved; with no setter, this
     * is the IssueDateTime stored.
     */
    private DateFormatter date = Clock.now();
    private Amount netValue = Amounts.ZERO;
    private Amount vatValue = Amounts.ZERO;
    private Amount grossValue = Amounts.ZERO;
    /**
     * Active and Status default to 1 and 0, so a fresh header is stored as active with status 0
     * unless setStatus changes it.
     */
    private int active = 1;
    private Integer status = 0;
    private int deliveryMode;

    /** Inserts the header; it gets its id. */
    public void save(boolean update, DbConnection conn, boolean closeConnection, Object unused) throws DatabaseException2 {
        try {
            // RETURNING gives the generated key in the same statement, so id changes only if the
            // insert succeeds; values() also binds DocId, which the insert leaves unused.
            id = SqlQuery.selectFirst(conn, "INSERT INTO ImportDocument (DocumentType, DocumentNumber, Kind, WarehouseId, CustomerId,"
                    + " UserId, IssueDateTime, NetValue, VatValue, GrossValue, Active, Status, DeliveryMode) VALUES (:DocumentType,"
                    + " :DocumentNumber, :Kind, :WarehouseId, :CustomerId, :UserId, :IssueDateTime, :NetValue, :VatValue, :GrossValue,"
                    + " :Active, :Status, :DeliveryMode) RETURNING DocId", values(), null, false).getInteger("DocId");
        } finally {
            // Runs whether the insert succeeds or fails, and closes the connection only when the
            // caller asked for it.
            ImportSql.close(conn, closeConnection);
        }
    }

    public void update(DbConnection conn, boolean closeConnection, Object unused) throws DatabaseException2 {
        // Closing is left to SqlQuery.execute through closeConnection instead of ImportSql.close.
        SqlQuery.execute(conn, "UPDATE ImportDocument SET DocumentType = :DocumentType, DocumentNumber = :DocumentNumber, Kind = :Kind,"
                + " WarehouseId = :WarehouseId, CustomerId = :CustomerId, UserId = :UserId, IssueDateTime = :IssueDateTime,"
                + " NetValue = :NetValue, VatValue = :VatValue, GrossValue = :GrossValue, Active = :Active, Status = :Status,"
                + " DeliveryMode = :DeliveryMode WHERE DocId = :DocId", values(), "", closeConnection);
    }

    private java.util.ArrayList<SqlParameter> values() {
        // Names and values alternate; each name must match a placeholder in the SQL, and DocId
        // serves update's WHERE clause.
        return PcmSql.params("DocumentType", documentType, "DocumentNumber", documentNumber, "Kind", kind, "WarehouseId",
                warehouseId, "CustomerId", customerId, "UserId", userId, "IssueDateTime", date, "NetValue", netValue, "VatValue",
                vatValue, "GrossValue", grossValue, "Active", active, "Status", status, "DeliveryMode", deliveryMode, "DocId", id);
    }

    public int getId() { return id; }
    public int getDocumentType() { return documentType; }
    public void setDocumentType(int documentType) { this.documentType = documentType; }
    public int getDocumentNumber() { return documentNumber; }
    public void setDocumentNumber(int documentNumber) { this.documentNumber = documentNumber; }
    public void setKind(int kind) { this.kind = kind; }
    public int getWarehouseId() { return warehouseId; }
    public void setWarehouseId(int warehouseId) { this.warehouseId = warehouseId; }
    public void setCustomerId(Integer customerId) { this.customerId = customerId; }
    public int getUserId() { return userId; }
    public DateFormatter getDate() { return date; }
    public Amount getNetValue() { return netValue; }
    public void setNetValue(Amount netValue) { this.netValue = netValue; }
    public Amount getVatValue() { return vatValue; }
    public void setVatValue(Amount vatValue) { this.vatValue = vatValue; }
    public void setGrossValue(Amount grossValue) { this.grossValue = grossValue; }
    public int getActive() { return active; }
    public void setStatus(Integer status) { this.status = status; }
    public int getDeliveryMode() { return deliveryMode; }
    public void setDeliveryMode(int deliveryMode) { this.deliveryMode = deliveryMode; }
}
