/*
 * Enumeration of order strategies, with one constant that OrderRequestImpl uses as its default.
 */
package unnamed;

public enum OrderStrategy {
    wgRotacjiTowarow;

}
