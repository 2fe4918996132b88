/*
 * Fetches the image list for a resource key and customer on another thread. It leaves images or
 * error for the caller, which waits on the monitor.
 */
package unnamed;

import java.util.ArrayList;

class ImagesFetcher
  implements Runnable
{
  DatabaseException error;
  Integer customerId;
  String resourceKey;
  private ProgressMonitor completion;
  ArrayList<ImageEntry> images;
  final LoyaltyPointsClient owner;

  public ImagesFetcher(LoyaltyPointsClient owner, ProgressMonitor completion, Integer customerId, String resourceKey)
  {
      this.owner = owner;
    this.error = null;
    this.customerId = null;
    this.resourceKey = null;
    this.completion = null;

    this.completion = completion;
    this.customerId = customerId;
    this.resourceKey = resourceKey;
  }

  @Override
  public void run() {
    try
    {
      // The database call takes the resource key first and the customer id second, the reverse of
      // the constructor's order.
      this.images = this.owner.delegate.getImages(this.resourceKey, this.customerId);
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
