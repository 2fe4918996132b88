package unnamed;

import java.util.ArrayList;

/**
 * Saves a document with its lines; result holds the document record as stored.
 */
class SaveDocumentWithLinesTask extends StorageTask {
    DataRecord result;
    private final DataRecord record;
    private final ArrayList<DocumentLine> lines;

    SaveDocumentWithLinesTask(MiniMarketStorage database, DataRecord record,
            ArrayList<DocumentLine> lines, ProgressMonitor monitor) {
        super(database, monitor);
        this.record = record;
        this.lines = lines;
    }

    @Override
    void execute() throws DatabaseException {
        // The record and its lines go in one call. The list is passed as given, and result stays
        // null if it throws.
        result = database.saveDocumentWithLines(record, lines);
    }
}
