package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The identifiers a report is limited to (departments, products, operators); a filter without any
 * identifier limits nothing.
 */
public class IdFilter {

    private final List<ConfigScope> ids;

    public IdFilter(List<ConfigScope> ids) {
        // The list is copied, so later changes to the caller's list do not alter the filter; a
        // null list throws NullPointerException.
        this.ids = new ArrayList<ConfigScope>(ids);
    }

    public List<ConfigScope> getIds() {
        return ids;
    }
}
