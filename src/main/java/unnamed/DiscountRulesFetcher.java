/*
 * Reads, when run, the discount rules of the given products over the from–to period through the
 * owner's delegate and turns each returned record into a DiscountRule; the caller reads result or
 * error once the progress monitor finishes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker that reads the discount rules of the products valid over the period.
 */
class DiscountRulesFetcher
  implements Runnable
{
  DatabaseException error;
  List<DiscountRule> result;
  final LoyaltyPointsClient owner;
  private ProgressMonitor completion;
  private ProductPrice[] products;
  private DateFormatter from;
  private DateFormatter to;
  DiscountRulesFetcher(LoyaltyPointsClient owner, int clientId, ProductPrice[] products, pl.com.galnolix.pos72db.MarkupMode markupMode, DateFormatter from, DateFormatter to, ProgressMonitor completion)
  {
    this.owner = owner;
    this.completion = completion;
    this.products = products;
    this.from = from;
    this.to = to;
  }

  @Override
  public void run() {
    try {
      // The list is made before the query, so after a failure result holds whatever rules were
      // added before it, possibly none.
      this.result = new ArrayList<DiscountRule>();
      for (DataRecord r : this.owner.delegate.getDiscountRules(this.products, this.from, this.to))
        this.result.add(new DiscountRule(r));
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
