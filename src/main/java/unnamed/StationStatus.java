/*
 * Whether a station is open or closed.
 */
package unnamed;

public enum StationStatus {

    Open,
    Closed;
}
