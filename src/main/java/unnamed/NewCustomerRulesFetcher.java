/*
 * Reads the NewCustomer loyalty rules through the owner's delegate, wraps each record as a
 * NewCustomerRule, and leaves result or error set for a caller waiting on the completion monitor.
 */
package unnamed;

/**
 * Worker that reads the active rules for a new customer.
 */
class NewCustomerRulesFetcher
  implements Runnable
{
  /**
   * Set on any failure, with runtime ones wrapped; result may then be null or only partly filled.
   */
  DatabaseException error;
  NewCustomerRule[] result;
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;

  NewCustomerRulesFetcher(LoyaltyPointsClient owner, ProgressMonitor completion)
  {
    this.owner = owner;
    this.completion = completion;
  }

  @Override
  public void run() {
    try {
      DataRecord[] rs = this.owner.delegate.getRules("NewCustomer", false);
      this.result = new NewCustomerRule[rs.length];
      for (int i = 0; i < rs.length; i++)
        this.result[i] = new NewCustomerRule(rs[i]);
    } catch (DatabaseException e) {
      this.error = e;
    } catch (RuntimeException e) {
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      // In finally, so the waiter is released after a failure too.
      this.completion.finish();
    }
  }
}
