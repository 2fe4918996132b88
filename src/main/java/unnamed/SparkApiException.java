package unnamed;

/**
 * Exception thrown when communication with the API fails.
 */
public class SparkApiException extends Exception {
    
    public SparkApiException(String m) {
        super(m);
    }
    
}
