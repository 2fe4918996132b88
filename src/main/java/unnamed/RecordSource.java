/*
 * Supplies an iterator over the records that match two criteria values, option flags and products,
 * or fails with DatabaseException2.
 */
package unnamed;

import java.util.Iterator;

public interface RecordSource {
    Iterator<Record> openRecords(DateFormatter primaryCriteria, DateFormatter secondaryCriteria, OrderOptions options, ConfigScope[] products) throws DatabaseException2;
}
