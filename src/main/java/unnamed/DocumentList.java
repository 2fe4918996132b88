package unnamed;

import java.util.ArrayList;

/**
 * Documents read from the database or handed to a printout.
 */
public class DocumentList extends ArrayList<DataRecord> {
}
