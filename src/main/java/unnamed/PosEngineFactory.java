/*
 * Static factory that builds a PosEngine, which starts connecting as soon as it is constructed.
 */
package unnamed;

public class PosEngineFactory {
    public static PosEngine create(ActivityLogger logger, PosEventListener listener, String host, int port, int timeout) {
        return new PosEngine(logger, listener, host, port, timeout);
    }

}
