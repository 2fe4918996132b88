/*
 * Interface for applying a change to a DeliveryItem from two Amount values; implementations may
 * throw any Exception.
 */
package unnamed;

public abstract interface ChangeApplier
{
  public abstract void applyChange(DeliveryItem paramDocumentItem, Amount paramAmount1, Amount paramAmount2)
    throws Exception;
}
