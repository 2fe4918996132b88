package unnamed;

public class RequestFactory {

    /**
     * Builds the server; the port, the key store and its password go to SparkServer unchanged.
     */
    public static SparkServer createServer(ActivityLogger logger, RequestHandler handler, int connectorPort, boolean ssl, String keyStorePath, String keyStorePassword) {
        return new SparkServer(logger, handler, connectorPort, ssl, keyStorePath, keyStorePassword);
    }

}
