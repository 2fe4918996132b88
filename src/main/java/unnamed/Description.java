/*
 * Holds one piece of lot description text, tied to the StockLot that built it.
 */
package unnamed;

class Description
  implements DescriptionValue
{
  private String text;
  final StockLot owner;
  
  public Description(StockLot owner, String text)
  {
      this.owner = owner;
    this.text = null;
    
    this.text = text;
  }

  @Override
  public String getText() {
    return text;
  }
}
