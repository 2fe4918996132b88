/*
 * Loads cash desk groups through the gateway's data access on a worker thread, including inactive
 * ones when the flag is set. It converts the records with CashDeskGroup.fromRecords. Failures are
 * stored as ParameterWriteException rather than DatabaseException, and items stays null when any
 * step fails.
 */
package unnamed;

import java.util.ArrayList;

class ListItemsTask implements Runnable {
    final ParameterGateway owner;
    ArrayList<CashDeskGroup> items;
    ParameterWriteException error;
    private ProgressMonitor latch = null;
    private boolean includeInactive;

    ListItemsTask(ParameterGateway ext, ProgressMonitor latch, boolean includeInactive) {
        this.owner = ext;
        this.items = null;
        this.error = null;
        this.latch = null;
        this.latch = latch;
        this.includeInactive = includeInactive;
    }

    @Override
    public void run() {
        try {
            this.items = CashDeskGroup.fromRecords(this.owner.dataAccess.listCashDeskGroups(this.includeInactive));
        } catch (DatabaseException e) {
            this.error = new ParameterWriteException(e.getMessage(), e);
        } catch (RuntimeException e) {
            this.error = new ParameterWriteException(e.getMessage(), e);
        } catch (DataException e) {
            this.error = new ParameterWriteException(e.getMessage(), e);
        } finally {
            // Runs in finally so the waiting thread resumes on every path.
            this.latch.finish();
        }
    }
}
