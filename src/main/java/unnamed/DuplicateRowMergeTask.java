/*
 * Merges selected rows that share a product key: the first selected row per key absorbs later
 * rows' quantities, and those later rows are deselected and removed. Rows are then renumbered, the
 * table is refreshed and the document recalculated, and failures are reported to the monitor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

class DuplicateRowMergeTask implements Runnable {

	ProgressMonitor log;
	private final InventoryDocumentEditor document;

	DuplicateRowMergeTask(InventoryDocumentEditor doc, ProgressMonitor log) {
		this.document = doc;
		this.log = log;
	}

	public void run() {
		try {
			HashMap<String, StockLine> prepLines = new HashMap<String, StockLine>();
			ArrayList<Integer> toDelete = new ArrayList<Integer>();
			for (int cx = 0; cx < document.lines.getRowCount(); cx++) {
				if (document.lines.isSelected(cx)) {
					log.log(MessageType.INFO, " " + cx);
					log.setStatus(" " + cx);
					StockLine op = document.getDocumentView().getLine(cx);
					String marker = op.getItem().getProduct().getId().getKey();
					if (prepLines.containsKey(marker)) {
						// Adds this row's quantity from the view to the first row kept for the
						// key, e.g. 2 on the kept row plus 3 here gives 5.
						prepLines.get(marker).setQuantity(prepLines.get(marker).getQuantity().add(document.getDocumentView().getQuantity(cx)));
						prepLines.get(marker).setSelected(false);
						document.getDocumentView().setSelected(cx, false);
						toDelete.add(cx);

					} else
						prepLines.put(marker, op);

				}

			}
			// each removal shifts the following rows up by one
			int shift = 0;
			for (Integer row : toDelete) {
				// toDelete is ascending, e.g. rows 2 and 5: once row 2 is gone, old row 5 sits at
				// index 4.
				int iRow = row.intValue() - shift;
				document.lines.removeRow(iRow, true);
				shift++;
			}
			if (shift > 0)
				document.lines.renumber();
			document.lines.fireDataChanged();
			document.recalculate();

			log.finish();
		} catch (Exception e) {
			e.printStackTrace();
			log.failed(e.getMessage());

		}
	}
}
