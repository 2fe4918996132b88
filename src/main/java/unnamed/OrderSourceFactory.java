/*
 * Static factory that returns an OrderSourceImpl built from the given config and external flag.
 */
package unnamed;

public class OrderSourceFactory {

    public static OrderSource create(OrderConfig config, boolean external) {
        return new OrderSourceImpl(config, external);
    }
}
