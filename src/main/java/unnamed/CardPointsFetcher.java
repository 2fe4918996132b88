/*
 * Fetches a card's points through the owner's delegate on a worker thread. It leaves either the
 * result or the error in package fields for the caller waiting on the completion monitor.
 */
package unnamed;

/**
 * Worker that reads a card's points, the sum of its entries.
 */
class CardPointsFetcher
  implements Runnable
{
  DatabaseException error;
  Amount result;
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;
  private String cardNo;
  CardPointsFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, String cardNo)
  {
    this.owner = owner;
    this.completion = completion;
    this.cardNo = cardNo;
  }

  @Override
  public void run() {
    try {
      this.result = this.owner.delegate.getCardPoints(this.cardNo);
    } catch (DatabaseException e) {
      this.error = e;
    } catch (RuntimeException e) {
      // Runtime failures are wrapped so the caller checks a single error type.
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      // Runs on success and on failure alike, after a field has been set, so the waiter is always
      // released.
      this.completion.finish();
    }
  }
}
