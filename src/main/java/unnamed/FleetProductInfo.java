/*
 * Product description carried by a product list response: code, name, unit, value type and label.
 */
package unnamed;

public interface FleetProductInfo {

    String getCode();

    String getName();

    String getUnit();

    String getValueType();

    String getLabel();
}
