/*
 * Connection modes; online is the only constant declared.
 */
package unnamed;

public enum ConnectionMode {

    online;
}
