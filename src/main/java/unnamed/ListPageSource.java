package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A {@link PageSource} over the items found for a text: the table shows the items found last, and
 * the item of the chosen row becomes the source's choice and goes to its listeners.
 *
 * @param <T> item type
 */
abstract class ListPageSource<T> implements PageSource {

	private final String[] columns;
	private final List<T> items = new ArrayList<>();
	private final List<SelectionListener<T>> listeners = new ArrayList<>();
	private T selected;

	/**
	 * The model reads items live, so every change to items must fire a model event, as search
	 * does.
	 */
	private final AbstractTableModel model = new AbstractTableModel() {

		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			return getCell(items.get(row), column);
		}
	};

	protected ListPageSource(String... columns) {
		this.columns = columns;
	}

	/** The items matching the text; all items for an empty text. */
	protected abstract List<T> find(String text);

	/** The value the item shows in the column. */
	protected abstract Object getCell(T item, int column);

	@Override
	public TableModel getTableModel() {
		return model;
	}

	@Override
	public void search(String text) {
		// The old results are dropped, then one data-changed event redraws every row.
		items.clear();
		items.addAll(find(text));
		model.fireTableDataChanged();
	}

	@Override
	public void select(int row) {
		// The row is an index into items; one outside them throws IndexOutOfBoundsException and
		// leaves the previous choice.
		selected = items.get(row);
		// Listeners run in the order added, on the calling thread, after selected already holds
		// the new item.
		for (SelectionListener<T> listener : listeners)
			listener.selected(selected);
	}

	public void addListener(SelectionListener<T> listener) {
		listeners.add(listener);
	}

	/** The item chosen last; null before any. */
	public T getSelected() {
		return selected;
	}
}
