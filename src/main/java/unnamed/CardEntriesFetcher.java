/*
 * Loads a card's loyalty entries on a worker thread, using the account query when an account
 * number is set and the card-wide query otherwise. The caller hands in a ProgressMonitor, starts
 * the thread and waits on it, then reads error or result.
 */
package unnamed;

class CardEntriesFetcher
  implements Runnable
{
  DatabaseException error;
  LoyaltyEntry[] result;
  private ProgressMonitor completion;
  private String cardNo;
  private Integer accountNo;
  private boolean includeAll;
  final LoyaltyPointsClient owner;

  /**
   * Leaves accountNo null and includeAll false, so run takes the card-wide query.
   */
  CardEntriesFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, String cardNo)
  {
      this.owner = owner;
    this.error = null;
    this.result = null;
    this.completion = null;
    this.completion = completion;
    this.cardNo = cardNo;
  }

  CardEntriesFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, String cardNo, Integer accountNo, boolean includeAll)
  {
      this.owner = owner;
    this.error = null;
    this.result = null;
    this.completion = null;
    this.completion = completion;
    this.cardNo = cardNo;
    this.accountNo = accountNo;
    this.includeAll = includeAll;
  }

  @Override
  public void run() {
    try {
      DataRecord[] rs = null;
      if (this.accountNo != null)
        rs = this.owner.delegate.getAccountEntries(this.cardNo, this.accountNo, this.includeAll);
      else
        rs = this.owner.delegate.getCardEntries(this.cardNo);
      this.result = new LoyaltyEntry[rs.length];
      // Each database record is wrapped in a LoyaltyEntryRow tied to the same client, and keeps
      // its position in the array.
      for (int i = 0; i < rs.length; i++)
        this.result[i] = new LoyaltyEntryRow(this.owner, rs[i]);
    }
    catch (DatabaseException e)
    {
      this.error = e;
    }
    catch (RuntimeException e) {
      // Other runtime failures are wrapped too, so the caller only has to check for a
      // DatabaseException.
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally
    {
      // Runs in finally so the waiting caller is released even when the query fails.
      this.completion.finish();
    }
  }
}
