/*
 * Mutable order request with defaults: both criteria set to Clock.now(), an empty product array,
 * and options with every flag true. The criteria setters store copies, while products and options
 * are stored exactly as given.
 */
package unnamed;

public class OrderRequestImpl implements OrderRequest {

    private DateFormatter primaryCriteria;
    private DateFormatter secondaryCriteria;
    private OrderStrategy strategy;
    private ConfigScope[] products;
    private OrderOptions options;
    private boolean enabled;
    private int count;

    OrderRequestImpl() {
        this.enabled = true;
        this.primaryCriteria = Clock.now();
        this.secondaryCriteria = Clock.now();
        this.count = 0;
        this.strategy = OrderStrategy.wgRotacjiTowarow;
        this.products = new ConfigScope[0];
        this.options = new OrderOptionsImpl();
    }

    @Override
    public DateFormatter getPrimaryCriteria() {
        return primaryCriteria;
    }

    public void setPrimaryCriteria(DateFormatter criteria) {
        // Copying keeps later changes to the caller's object out of this request; a null argument
        // throws NullPointerException.
        this.primaryCriteria = criteria.copy();
    }

    @Override
    public DateFormatter getSecondaryCriteria() {
        return secondaryCriteria;
    }

    public void setSecondaryCriteria(DateFormatter criteria) {
        this.secondaryCriteria = criteria.copy();
    }

    @Override
    public ConfigScope[] getProducts() {
        return products;
    }

    /**
     * The array is kept by reference, so changes the caller makes to it after this call show up in
     * the request.
     */
    public void setProducts(ConfigScope[] products) {
        this.products = products;
    }

    @Override
    public OrderOptions getOptions() {
        return options;
    }

    public void setOptions(OrderOptions options) {
        this.options = options;
    }
}
