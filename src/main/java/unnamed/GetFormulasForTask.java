/*
 * Wraps a read of one formula's items in a StorageTask: execute asks the storage for the items of
 * the given formula id and keeps the ArrayList in result.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Reads the items of one formula.
 */
class GetFormulasForTask extends StorageTask {
    ArrayList<FormulaItem> result;
    private final ConfigScope formulaId;

    GetFormulasForTask(MiniMarketStorage database, ConfigScope formulaId, ProgressMonitor monitor) {
        super(database, monitor);
        this.formulaId = formulaId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getFormulaItems(formulaId);
    }
}
