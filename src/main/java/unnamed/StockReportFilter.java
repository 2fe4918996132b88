package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shop and period of the stock report. The report view listens to it and reads the report again
 * when the filter is refreshed.
 */
public class StockReportFilter {

	private final ShopInfo shop;
	private final MainAppFrame owner;
	private final List<ChangeListener> listeners = new ArrayList<>();
	/**
	 * Both dates are null until set.
	 */
	private DateFormatter dateFrom;
	private DateFormatter dateTo;

	public StockReportFilter(ShopInfo shop, MainAppFrame owner) {
		this.shop = shop;
		this.owner = owner;
	}

	public ShopInfo getShop() {
		return shop;
	}

	public DateFormatter getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(DateFormatter dateFrom) {
		// Setting a date does not notify the listeners; refresh must follow.
		this.dateFrom = dateFrom;
	}

	public DateFormatter getDateTo() {
		return dateTo;
	}

	public void setDateTo(DateFormatter dateTo) {
		this.dateTo = dateTo;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/** Tells the listeners that the filter has changed. */
	public void refresh() {
		ChangeEvent event = new ChangeEvent(this);
		// Listeners are called in the order they were added, on the caller's thread, and one added
		// twice is called twice.
		for (ChangeListener listener : listeners)
			listener.stateChanged(event);
	}
}
