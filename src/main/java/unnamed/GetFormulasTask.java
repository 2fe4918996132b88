/*
 * Wraps the storage's read of every formula in a StorageTask; execute keeps the ArrayList returned
 * in result.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Reads all formulas.
 */
class GetFormulasTask extends StorageTask {
    ArrayList<Formula> result;

    GetFormulasTask(MiniMarketStorage database, ProgressMonitor monitor) {
        super(database, monitor);
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getFormulas();
    }
}
