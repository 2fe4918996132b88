package unnamed;

import java.util.Comparator;

class ItemIndexComparator implements Comparator {

	final DeliveryDocument document;
	
	/**
	 * Orders item indexes by the item's number, falling back to the index itself when the number
	 * is null; any exception, such as a null argument, makes the pair compare as equal.
	 */
	public int compareByIndex(Integer item1, Integer item2){
		try
        {
			Integer res1 = document.getItemNumber(item1.intValue());
			Integer res2 = document.getItemNumber(item2.intValue());
			if(res1 == null) res1 = item1;
			if(res2 == null) res2 = item2;
			
			if(res1.intValue() > res2.intValue())
			    return 1;
			
			// Reached only when res1 <= res2, so this test means equality.
			if(res1.intValue() >= res2.intValue())
			return 0;
			
			return -1;
            
        }catch(Throwable e){
           return 0;
        }
	}
	
	@Override
	public int compare(Object o1, Object o2){
		return compareByIndex((Integer)o1, (Integer)o2);
	}

	
	ItemIndexComparator(DeliveryDocument document){
		this.document = document;
	}
}
