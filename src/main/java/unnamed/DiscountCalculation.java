/*
 * Fetches the purchase's card discount from the owner's delegate when run, leaving either discount
 * or error set for the caller, which learns of completion through the progress monitor.
 */
package unnamed;

/**
 * Worker that gives the discount in percent of a purchase: the discount of the purchase's card.
 */
class DiscountCalculation
  implements Runnable
{
  DatabaseException error;
  int discount;
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;
  private boolean calculateAll;
  private Purchase purchase;
  DiscountCalculation(LoyaltyPointsClient owner, ProgressMonitor completion, boolean calculateAll, Purchase purchase)
  {
    this.owner = owner;
    this.completion = completion;
    this.calculateAll = calculateAll;
    this.purchase = purchase;
  }

  @Override
  public void run() {
    try {
      this.discount = this.owner.delegate.getCardDiscount(this.purchase.getCardNo());
    } catch (DatabaseException e) {
      this.error = e;
    } catch (RuntimeException e) {
      // Runtime failures are wrapped so callers check a single error type; the finally block still
      // signals completion afterwards.
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      this.completion.finish();
    }
  }
}
