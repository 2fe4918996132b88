/*
 * Reads a card's transaction history cursor on its own thread, storing the cursor or the error. It
 * always finishes the monitor so the waiting caller wakes.
 */
package unnamed;

class TransactionHistoryFetcher
  implements Runnable
{
  DatabaseException error;
  RecordCursor history;
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;
  private String cardNo;

  TransactionHistoryFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, String cardNo)
  {
      this.owner = owner;
    this.error = null;
    this.history = null;
    this.completion = null;
    this.cardNo = "";
    this.completion = completion;
    this.cardNo = cardNo;
  }

  @Override
  public void run() {
    try {
      this.history = this.owner.delegate.getTransactionHistory(this.cardNo);
    } catch (DatabaseException e) {
      this.error = e;
    } catch (RuntimeException e) {
      // Runtime failures are wrapped so the caller only has to handle a DatabaseException.
      this.error = new DatabaseException(e.getMessage(), e);
    }
    finally {
      this.completion.finish();
    }
  }
}
