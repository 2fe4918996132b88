package unnamed;

/**
 * Result of checking whether an operation may run.
 */
public interface OperationCheck {}
