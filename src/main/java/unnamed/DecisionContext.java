package unnamed;

/**
 * The operation a decision is asked for.
 */
public interface DecisionContext {
}
