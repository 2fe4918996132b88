package unnamed;

public class RequestFactory {

    /**
     * Builds the server; the port and the TLS passwords go to SparkServer unchanged.
     */
    public static SparkServer create(ActivityLogger logger, RequestHandler handler, int connectorPort, boolean ssl, String keyStorePassword, String keyManagerPassword) {
        return new SparkServer(logger, handler, connectorPort, ssl, keyStorePassword, keyManagerPassword);
    }

}
