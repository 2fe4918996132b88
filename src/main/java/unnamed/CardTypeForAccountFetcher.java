/*
 * Looks up the card type for one card and account pair off the caller's thread, storing the
 * Integer result or the error before finishing the monitor.
 */
package unnamed;

class CardTypeForAccountFetcher
  implements Runnable
{
  DatabaseException error;
  Integer result;
  private ProgressMonitor completion;
  private String cardNo;
  private Integer accountNo;
  final LoyaltyPointsClient owner;

  CardTypeForAccountFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, String cardNo, Integer accountNo)
  {
      this.owner = owner;
    this.error = null;
    this.result = null;
    this.completion = null;
    this.cardNo = "";

    this.completion = completion;
    this.cardNo = cardNo;
    this.accountNo = accountNo;
  }

  @Override
  public void run() {
    try {
      this.result = this.owner.delegate.getCardTypeForAccount(this.cardNo, this.accountNo);
    } catch (Exception e) {
      // Catches every Exception, so any failure ends up as a new DatabaseException whose cause is
      // the original.
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      this.completion.finish();
    }
  }
}
