/*
 * Product kinds; the upper-case static aliases refer to the very same constants as Prepaid,
 * Package, Service and Fuel, and Item has none.
 */
package unnamed;

public enum ProductKind {

    Item,
    Fuel,
    Prepaid,
    Package,
    Service;

    /** The names the document files use. */
    static final ProductKind PREPAID = Prepaid;
    static final ProductKind PACKAGE = Package;
    static final ProductKind SERVICE = Service;
    static final ProductKind FUEL = Fuel;
}
