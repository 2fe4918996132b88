/*
 * Saves one card's discount through the owner's delegate, meant to run on a worker thread. A
 * DatabaseException, or any RuntimeException wrapped as one, is left in error for the caller to
 * read.
 */
package unnamed;

/**
 * Worker that saves a card's discount.
 */
class CardDiscountWriter
  implements Runnable
{
  DatabaseException error;
  
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;
  private String cardNo;
  private Amount discount;
  CardDiscountWriter(LoyaltyPointsClient owner, ProgressMonitor completion, String cardNo, Amount discount)
  {
    this.owner = owner;
    this.completion = completion;
    this.cardNo = cardNo;
    this.discount = discount;
  }

  @Override
  public void run() {
    try {
      this.owner.delegate.saveCardDiscount(this.cardNo, this.discount);
    } catch (DatabaseException e) {
      this.error = e;
    } catch (RuntimeException e) {
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      // Runs on success and on failure alike, so a caller waiting on the monitor is never left
      // waiting.
      this.completion.finish();
    }
  }
}
