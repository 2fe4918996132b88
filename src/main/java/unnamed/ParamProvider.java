package unnamed;

/**
 * Source of the parameters imported from the back office.
 */
public interface ParamProvider {}
