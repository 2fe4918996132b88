/*
 * Orders VAT lines by their item's value from highest to lowest and, among equal values, puts
 * non-free items before free ones; the raw Comparator casts both arguments to VatLine.
 */
package unnamed;

import java.util.Comparator;

class ItemComparator implements Comparator{

	  public int compareItems(VatLine one, VatLine two)
      {
           int result = 0;
           if(one.getItem().getValue().compareTo(two.getItem().getValue()) < 0)
        	   result = -1;
           else if(one.getItem().getValue().compareTo(two.getItem().getValue()) > 0)
        	   result = 1;
           else if(one.getItem().isFree() && !two.getItem().isFree())
        	   result = -1;
           else if(!one.getItem().isFree() && two.getItem().isFree())
        	   result = 1;
           // Negating reverses the order: values 5 and 3 give result 1, returned as -1, so the
           // line worth 5 sorts first.
           return result * (-1);
      }
      
      @Override
      public int compare(Object o1, Object o2)
      {
           return compareItems((VatLine)o1, (VatLine)o2);
      }

      
      final DeliveryDocumentEditor owner;
      
      ItemComparator(final DeliveryDocumentEditor owner){
    	  this.owner = owner;
      }
      
}
