package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Records collected first and then handed out one by one, so later changes of their source do not
 * reach an iterator already given out.
 */
public class RecordIterator implements Iterator<DataRecord> {

	private final List<DataRecord> records = new ArrayList<DataRecord>();
	/**
	 * Index of the next record to hand out; it only grows, so each record is handed out once.
	 */
	private int next;

	public void add(DataRecord record) {
		records.add(record);
	}

	@Override
	public boolean hasNext() {
		return next < records.size();
	}

	@Override
	public DataRecord next() {
		// Reading past the end throws, as the Iterator contract requires.
		if (!hasNext())
			throw new java.util.NoSuchElementException();
		return records.get(next++);
	}
}
