/*
 * Contract for building a generation result from an order request, with optional progress
 * reporting.
 */
package unnamed;

public interface OrderGenerator {
    GenerationResult generate(OrderRequest request, ProgressMonitor progress) throws DatabaseException2;
}
