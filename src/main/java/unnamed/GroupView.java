package unnamed;

import java.util.List;

/**
 * A view of the product groups and their goods, made by {@link GroupViews} over the catalogue and
 * browsed by the goods pages' data sources.
 */
public interface GroupView {

	/** The goods of the view whose name or code contains the text; all goods for an empty text. */
	List<Object> findGoods(String text);
}
