/*
 * Looks up a card's type through the owner's database on a worker thread and signals its monitor
 * when done, leaving result or error for the caller.
 */
package unnamed;

class CardTypeFetcher
  implements Runnable
{
  DatabaseException error;
  Integer result;
  private ProgressMonitor completion;
  private String cardNo;
  final LoyaltyPointsClient owner;

  CardTypeFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, String cardNo)
  {
      this.owner = owner;
    this.error = null;
    this.result = null;
    this.completion = null;
    this.cardNo = "";

    this.completion = completion;
    this.cardNo = cardNo;
  }

  @Override
  public void run() {
    try {
      this.result = this.owner.delegate.getCardType(this.cardNo);
    } catch (Exception e) {
      // Every failure, a DatabaseException included, is wrapped in a new one that keeps the
      // original as its cause.
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      this.completion.finish();
    }
  }
}
