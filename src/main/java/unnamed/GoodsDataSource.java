package unnamed;

import java.util.List;

/**
 * Goods offered on a goods page of the warranty panels, found in the page's group view.
 *
 * The product, unit and tax stores and the logger are passed by the caller; the group view is
 * built over the same stores and does the search.
 */
public class GoodsDataSource extends ListPageSource<Object> {

	private final GroupView groupView;

	public GoodsDataSource(GroupView groupView, Object products, Object units, Object taxes, ActivityLogger logger) {
		super("Towar");
		this.groupView = groupView;
	}

	@Override
	protected List<Object> find(String text) {
		// The group view does the search, so it decides what an empty text returns.
		return groupView.findGoods(text);
	}

	@Override
	protected Object getCell(Object goods, int column) {
		// Each column gets the whole goods object, whatever the column index.
		return goods;
	}
}
