package unnamed;

/**
 * Parameters of a payment context.
 */
public interface ParameterSet {}
