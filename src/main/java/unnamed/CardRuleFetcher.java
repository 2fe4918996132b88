package unnamed;

/**
 * Worker that reads the rule of a card (the default rule for a card with none).
 */
class CardRuleFetcher
  implements Runnable
{
  DatabaseException error;
  LoyaltyRule result;
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;
  private String cardNo;
  CardRuleFetcher(LoyaltyPointsClient owner, String cardNo, ProgressMonitor completion)
  {
    this.owner = owner;
    this.completion = completion;
    this.cardNo = cardNo;
  }

  /**
   * Failures of any kind end up in error. finish always runs, so whoever waits on the monitor is
   * released.
   */
  @Override
  public void run() {
    try {
      DataRecord r = this.owner.delegate.getCardRule(this.cardNo);
      // A card with no rule row leaves result null. The factory only ever gets a row that is
      // present.
      this.result = r == null ? null : LoyaltyRuleFactory.create(r);
    } catch (DatabaseException e) {
      this.error = e;
    } catch (RuntimeException e) {
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      this.completion.finish();
    }
  }
}
