package unnamed;

/**
 * The error a start-up step ended with.
 */
public interface StepError {
}
