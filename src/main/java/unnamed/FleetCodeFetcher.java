/*
 * Runs a fleet-code lookup for a product and card through the owner's delegate, storing the code
 * in result or the failure in error, then finishing the monitor whatever the outcome.
 */
package unnamed;

/**
 * Worker that reads the fleet code of a product for a card.
 */
class FleetCodeFetcher
  implements Runnable
{
  DatabaseException error;
  String result;
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;
  private ProductRef productId;
  private String cardNo;
  FleetCodeFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, ProductRef productId, String cardNo)
  {
    this.owner = owner;
    this.completion = completion;
    this.productId = productId;
    this.cardNo = cardNo;
  }

  @Override
  public void run() {
    try {
      this.result = this.owner.delegate.getFleetCode(this.productId, this.cardNo);
    } catch (DatabaseException e) {
      this.error = e;
    } catch (RuntimeException e) {
      // Unchecked failures are wrapped too, so error alone reports any failure.
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      this.completion.finish();
    }
  }
}
