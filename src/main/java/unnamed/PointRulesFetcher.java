package unnamed;

/**
 * Worker that reads the point rules (the active ones, or all of them), each made by its rule type.
 */
class PointRulesFetcher
  implements Runnable
{
  DatabaseException error;
  PointRule[] result;
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;
  private boolean calculateAll;
  PointRulesFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, boolean calculateAll)
  {
    this.owner = owner;
    this.completion = completion;
    this.calculateAll = calculateAll;
  }

  @Override
  public void run() {
    try {
      // Only rules of kind Point are read; calculateAll chooses all of them rather than just the
      // active ones.
      DataRecord[] rs = this.owner.delegate.getRules("Point", this.calculateAll);
      this.result = new PointRule[rs.length];
      for (int i = 0; i < rs.length; i++)
        this.result[i] = LoyaltyPointsClient.createRule(rs[i]);
    } catch (DatabaseException e) {
      this.error = e;
    } catch (RuntimeException e) {
      // Runtime failures become DatabaseException, so checking error is enough.
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      // The monitor finishes on every path, also after a failure.
      this.completion.finish();
    }
  }
}
