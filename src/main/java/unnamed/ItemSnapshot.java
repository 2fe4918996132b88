/*
 * Holds a per-item record tied to a delivery document, with two timestamps, text fields, two
 * customers, two contacts, an index and a payment plan. The copy method duplicates it for the same
 * document, copying some fields deeply and sharing others with the original.
 */
package unnamed;

import java.util.HashMap;

class ItemSnapshot {
	
  DateFormatter totals = null;
  
  DateFormatter totalsCopy = null;
  
  String name = "";
  
  HashMap<Integer, String> attributes = new HashMap<Integer, String>();
  
  String text = "";
  
  
  Integer count = null;
  
  int flags = 0;
  
  String code = "";
  
  String note = "";

  Customer sourceDocument = null;
  
  Customer targetDocument = null;
  
  Contact priceMode = null;
  
  Contact priceModeCopy = null;
  
  Integer index = null;
  
  PaymentPlan pricing = null;
  
  int level = 0;
  
  
  /**
   * count must be set before copying, since count.intValue() is called without a null check; the
   * customers are copied with copy(true), while the attributes map, contacts and payment plan are
   * shared with the original.
   */
  ItemSnapshot copy(){
	  ItemSnapshot result = new ItemSnapshot(document);
	  result.totals = totals.copy();
	  result.totalsCopy = totalsCopy.copy();
	  result.text = new String(text);
	  result.count = new Integer(count.intValue());
	  if(sourceDocument != null)
	     result.sourceDocument = sourceDocument.copy(true);
	  
	  if(targetDocument != null)
	     result.targetDocument = targetDocument.copy(true);
	  
	  result.name = name;
	  result.attributes = attributes;
	  result.code = new String(code);
	  if(index != null)
	    result.index = new Integer(index.intValue());
	  
	  if(pricing != null)
	      result.pricing = pricing;
	  
	  result.priceModeCopy = priceModeCopy;
	  result.priceMode = priceMode;
	  result.note = note;
	  result.flags = flags;
	  return result;
  }
  
  final DeliveryDocument document;
  
  ItemSnapshot(final DeliveryDocument document){
	  this.document = document;
	  // Both timestamps start at the current moment; totals is then cut back to midnight of that
	  // day by the Clock.of call below.
	  this.totals = Clock.now();
	  this.totalsCopy = Clock.now();
	  
	  
	  
	  this.name = "";
	  attributes = new HashMap<Integer, String>();
	  text = "";
	  
	  
	  code = "";
	  note = "";

	  sourceDocument = null;
	  
	  targetDocument = null;
	  
	  priceMode = null;
	  
	  priceModeCopy = null;
	  
	  index = null;
	  
	  pricing = null;
	  
	  level = 0;
	  
	  try{
	     // Rebuilds totals from its own day, month and year; if this throws, the trace is printed
	     // and the instance from Clock.now() is kept.
	     totals = Clock.of(totals.getYear(), totals.getMonth(), totals.getDay(), 0, 0, 0); 
	  }catch(DateException ex){
           ex.printStackTrace();
	  }
	  
	  
	  
	  
  }
}
