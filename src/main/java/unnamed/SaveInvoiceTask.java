/*
 * Runs one invoice save as a StorageTask: the constructor keeps every part of the invoice, and
 * execute passes them all in one storage call, keeping the stored invoice record in result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import pl.com.galnolix.pos72db.CampaignLine;

/**
 * Saves a VAT invoice with its lines, delivery, debt and account records and campaign lines;
 * result holds the invoice record as stored.
 */
class SaveInvoiceTask extends StorageTask {
    /**
     * Stays null until saveInvoice returns; a DatabaseException from that call propagates and
     * leaves it unset.
     */
    DataRecord result;
    private final DataRecord record;
    private final ArrayList<DocumentLine> lines;
    private final DataRecord delivery;
    private final DataRecord debt;
    private final DataRecord account;
    private final ConfigScope customerCardId;
    private final ConfigScope companyId;
    private final List<CampaignLine> campaignLines;

    SaveInvoiceTask(MiniMarketStorage database, DataRecord record, ArrayList<DocumentLine> lines,
            DataRecord delivery, DataRecord debt, DataRecord account, ConfigScope customerCardId,
            ConfigScope companyId, List<CampaignLine> campaignLines, ProgressMonitor monitor) {
        super(database, monitor);
        this.record = record;
        this.lines = lines;
        this.delivery = delivery;
        this.debt = debt;
        this.account = account;
        this.customerCardId = customerCardId;
        this.companyId = companyId;
        this.campaignLines = campaignLines;
    }

    @Override
    void execute() throws DatabaseException {
        // The argument order must match saveInvoice; delivery, debt and account share a type, so
        // swapping them would still compile.
        result = database.saveInvoice(record, lines, delivery, debt, account, customerCardId,
                companyId, campaignLines);
    }
}
