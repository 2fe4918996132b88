package unnamed;

/**
 * Reads the rows of a query result one at a time: {@link #next()} moves to the next row and
 * {@link #getRecord()} gives it. The cursor holds database resources until {@link #close()}.
 */
public interface RecordCursor {

    /**
     * Moves to the next row.
     *
     * @return false when there are no more rows
     * @throws DataException when the row cannot be read
     */
    boolean next() throws DataException;

    /**
     * The current row.
     */
    DataRecord getRecord();

    /**
     * Call this after reading, also when next() has thrown, so the database resources are freed.
     */
    void close();
}
