/*
 * Saves an imported document and all its dependent records through one DbConnection in a fixed
 * order: item entries and relations, links, the extension, info records, extras, properties,
 * elements, discounts, charges and parties, with the header updated last. When recalc is set,
 * saveAll then reconciles stock movements for document types 33, 5 and 1 against the movements
 * already stored. Several deletes and inserts in saveAll are keyed by header.getId(), and
 * ensureDocument gives an unsaved document (documentId -1) that id by saving its header first.
 * clearLinks works on the static ImportedDocument.parentItemIds set shared by all documents and
 * empties it once it has been processed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Delegate used to save a document.
 *
 */
public class DocumentSaver
{
	  private DbConnection session = null;    
	  private ImportedDocument document = null;
	  /**
	   * When true, saveAll loads order-line activity before the header-dependent writes and
	   * adjusts stock movements after the header update; the two-argument constructor leaves it
	   * false.
	   */
	  protected boolean recalc = false;
	  protected boolean isNew = false;
	  
	  public DocumentSaver( DbConnection conn, ImportedDocument doc)
	  {
		  session = conn;
		  document = doc;
		  if(doc.documentId == -1)
			  isNew = true;
	  }
	  
	  public DocumentSaver( DbConnection conn, ImportedDocument doc, boolean withRecalc)
	  {
		  session = conn;
		  document = doc;
		  recalc = withRecalc;
		  if(doc.documentId == -1)
			  isNew = true;
	  }
	  
      /**
       * Each step reads the document's pending lists as they are, so empty lists simply skip their
       * writes; any exception from a save stops the sequence where it happened, and everything
       * written before that point stays written.
       */
      public void saveAll() throws Exception 
      {   
      	// orderLines feeds the activity lookup, and itemExtID maps each item id (as a string) to
      	// its position so charge allocations can later resolve their item key; if two items share
      	// an id, the last one's position wins.
      	ArrayList<Integer> orderLines = new ArrayList<Integer>();
      	HashMap<String,Integer> itemExtID = new HashMap<String,Integer>();
	    for( DocumentItem moi : document.items ) 
	    {
		    moi.entry.save(true,session,false); 
		    for( ItemRelation moiz : moi.relations ) moiz.save(true,session,false);
		    itemExtID.put(String.valueOf(moi.entry.getItemId()),moi.entry.getPosition());
		    orderLines.add(moi.entry.getOrderLineId());
	    }
	    
	    // Stays empty when recalc is off, and in that case the stock branches that read it are
	    // never reached.
	    HashMap<Integer,Boolean> active = new HashMap<Integer,Boolean>();
	    if(recalc)
	    {
	    	 active = OrderLineStatus.loadActive(orderLines,session,false);
	    }
	    
	    for( DocumentLink edo : document.updatedLinks ) edo.update(session);
	    for( DocumentLink edo : document.newLinks ) edo.insert(session);
	    // A new extension takes precedence, so an existing one is only updated when no new one is
	    // pending.
	    if( document.newExtension != null ) document.newExtension.insert(session);
	    else if( document.existingExtension != null ) document.existingExtension.update(session);
	    // Deletes run before inserts, so an info that is both removed and re-added ends up stored.
	    for( DocumentInfo info : document.infosToDelete ) DocumentInfo.delete(session, info.getValue(), info.getType(), false);
	    for( DocumentInfo info : document.infosToInsert ) info.insert(session);
	    for( DocumentInfo info : document.infosToUpdate ) info.update(session);
	    for( DocumentInfo info : document.pendingInfos ) 
	    {
	    	info.insert(session);
	    	// Type 119 infos are inserted like the others and their value is also passed on to
	    	// PendingOrders.update.
	    	if( info.getType() == 119 ) PendingOrders.update(info.getValue(), session,false );
	    }
	    
	    if(document.header.getDocumentType() == 33)
	    {
	    	for( DocumentInfo info : document.orderInfosToDelete ) DocumentInfo.delete(session, info.getValue(), info.getType(),false);
		    for( DocumentInfo info : document.orderInfosToInsert ) info.insert(session);
	    }
	    	    
	    // Extras are replaced wholesale, but only when the list is non-empty; an empty list leaves
	    // the stored extras as they are.
	    if( document.extras.size() > 0 )
	    {
	    	DocumentExtras.deleteForDocument(document.header.getId(), session,false);
	    	for( DocumentExtra extra : document.extras ) extra.save(true,session,false);
	    }
  
	    // Properties are diffed by key: stored keys A and B with current keys A and C save A and
	    // C, leave only B in oldMap, and B is deleted by document id, name and group.
	    if (document.properties.size() > 0 && DocumentProperty.isEnabled() )
	    {
		    ArrayList<DocumentProperty> oldList = DocumentProperty.loadForDocument(document.header.getId(), session,false);
		    HashMap<String, DocumentProperty> oldMap = new HashMap<String, DocumentProperty>();
		    for (int i = 0; i < oldList.size(); i++) 
		    {
		        	DocumentProperty oldValue = oldList.get(i);
		        	oldMap.put(oldValue.getKey(), oldValue);
		    }
		    
		    for (DocumentProperty k : document.properties) 
		    {
		    	k.setDocumentId(document.header.getId());
		    	k.save(true,session,false);
		    	oldMap.remove(k.getKey()); 
		    } 
		         
		    // all left in oldMap have to be removed in DB
		    Iterator it = oldMap.keySet().iterator();
		    while (it.hasNext()) 
		    {
		        DocumentProperty evToDel = oldMap.get(it.next());
		        DocumentProperty.delete(session,evToDel.getDocumentId(),evToDel.getName(),evToDel.getGroup(),false);
		    }
	    }   
	     
	    
	   for ( DocumentElement fpi : document.getElements() )
	    {
	      fpi.save(true,session,false); 
	    }   
	    	
	    // Only one discount source is saved, taken in this order of precedence.
	    if(document.discounts != null)
	    	document.discounts.save(true,session,false);
	    else if(document.alternativeDiscounts != null)
	    	document.alternativeDiscounts.save(true,session,false);
	    else if (document.discountSettings != null)
	    	document.discountSettings.save(session); 
	    
	    // Type 5 charges and their allocations are deleted and then rewritten from the document,
	    // so the stored set matches the current list.
	    if(document.header.getDocumentType() == 5 )
	    {	    	
	    	DocumentCharge.deleteForDocument(document.header.getId(), session);
	    	if(ChargeAllocation.isEnabled())
	    	{
	    		ChargeAllocation.deleteForDocument(session, document.header.getId());
	    	}
	    	
	    	for( DocumentCharge exp : document.charges )
	    	{
	    		exp.save(session);
	    		if(ChargeAllocation.isEnabled())
	    		{
	    			for(ChargeAllocation ee : exp.getAllocations())
	    			{
	    				ee.setDocumentId(document.header.getId());    	    			
	    				// The allocation's item key is matched against itemExtID, so it resolves
	    				// to the position recorded for that item id during the first loop; a key
	    				// with no saved item yields null.
	    				ee.setItemId(itemExtID.get(ee.getItemKey().toString())); 
	    				// The charge id and type are read from exp after exp.save has run.
	    				ee.setChargeId(exp.getId());
	    				ee.setChargeType(exp.getType());
	    				ee.save(true,session,false);
	    			}
	    		}
	    	}   
	    }
	    
	  
	    	
	    // Parties are deleted and then saved again for types 5 and 33 only.
	    if(document.header.getDocumentType() == 5 || document.header.getDocumentType() == 33)
	    {	    	
			 DocumentParties.deleteForDocument(session, document.header.getId());
			 document.parties.save(false,session,false);
	    }
	    
	    // finally update the document header
	    document.header.update(session,false,null); 
	    
	    if( recalc )
	    {     
	    	// For type 33 the first linked document of type 5 is searched, in updatedLinks first
	    	// and then in newLinks, and this document's stock movements are linked to it; if there
	    	// is none, nothing is linked.
	    	if(document.header.getDocumentType() == 33)
	    	{ 
	    		Integer zoId = null;
	    		for(int i=0;i<document.updatedLinks.size();i++)
	    		{
	    			LinkedDocument linked = LinkedDocument.load(document.updatedLinks.get(i).getLinkedDocumentId(),session,false);
	    			if(linked.getDocumentType() == 5) 
	    			{
	    				zoId = linked.getId();
	    				break;
	    			}
	    		}
	    		
	    		if(zoId == null)
	    		{ 
	    			for(int i=0;i<document.newLinks.size();i++)
		    		{
	    				LinkedDocument linked = LinkedDocument.load(document.newLinks.get(i).getLinkedDocumentId(),session,false);
		    			if(linked.getDocumentType() == 5) 
		    			{
		    				zoId = linked.getId();
		    				break;
		    			}
		    		}
	    		}
	    		
	    		if(zoId != null)
	    		{  
	    			Integer docId=document.documentId; 
	    			StockMovement.linkToOrder(session, docId, zoId,false);
	    		}
	    		 
	    		return;
	    	}
	    	else if(document.header.getDocumentType() == 5)
	    	{  
	    		// For type 5 the quantity still missing from stock is the line quantity minus the
	    		// sum of its status-0 movements. For example, quantity 10 with movements of 4 and
	    		// 3 leaves 3, which is added as a new movement; movements totalling 12 leave -2,
	    		// which is passed to updateQuantity.
	    		for(int i= 0; i < document.items.size(); i++) 
		    	{   
	    			DocumentItem nol = document.items.get(i); 
	    			
	    			Amount quantity = nol.entry.getQuantity();
	    			if(quantity.isZero())
	    				continue;
	    			
	    			if(nol.affectsStock == false) {
	    			  continue;
	    			}
	    			
	    			// An order line missing from the activity map counts as inactive and is
	    			// skipped.
	    			Boolean isActive = active.get(nol.entry.getOrderLineId());
	    			if(isActive == null )
	    				isActive = false;
	    			if(isActive == false)
	    			  continue;
	    			
	    			
		    		Amount quant = Amounts.ZERO;
		    		ArrayList<StockMovement> evs = StockMovement.findForItem(session,nol.entry.getDocumentId(),nol.entry.getPosition(),false);
		    		for(int j=0;j<evs.size();j++)
		    		{
		    			StockMovement ev = evs.get(j);
		    			if(ev.getStatus() == 0)
		    			{
		    				quant = quant.add(ev.getQuantity().toAmount());
		    			}
		    		}             		
		    		quantity = quantity.subtract(quant);	  		
	                
	        		if( ! quantity.isZero() )
	        		{  
	        			if(quantity.isPositive()) 
	        			{
	        				StockMovementData nev = new StockMovementData();
	        				nev.item = nol.entry;
	        				nev.quantity = quantity;
	        				nev.description = "";
	        				nev.warehouseId = document.header.getWarehouseId();
	        				nev.date = document.header.getDate();
	        				nev.confirmed = true;
	        				nev.userId = document.header.getUserId(); 
	        				nev.state = 0;
	        				nev.manual = false;
	        				StockMovement.add(session,nev,false);
	        			}
	        			else
	        			{
	        				StockMovement.updateQuantity(session,nol.entry.getOrderLineId(),document.header.getWarehouseId(),document.header.getId(),nol.entry.getPosition(),quantity.toBigDecimal(),false);
	        			}
	        		}  
	        		
		    	}     	
	    	}
	    	else if(document.header.getDocumentType() == 1)
	    	{
	    		// For type 1 the remainder is computed from the corrected quantity, but the
	    		// movement written is sized by the gap between the corrected and the original
	    		// quantity.
	    		for(int i=0; i < document.items.size(); i++) 
	    		{
	    			DocumentItem nol = document.items.get(i); 
	    			
	    			
	    			Amount quantity = nol.entry.getCorrectedQuantity();   
	    			if( quantity.isZero()) 
	            		continue;
	    			
	    			if(nol.affectsStock == false) {
	    			  continue;
	    			}
	    			
	    			Boolean isActive = active.get(nol.entry.getOrderLineId());
	    			if(isActive == null)
	    				isActive = false;
	    			if(isActive == false)
		    		  continue;
	    			
	            
	        		Amount quant = Amounts.ZERO;
	        		
	        		ArrayList<StockMovement> evs = StockMovement.findForItem(session,nol.entry.getDocumentId(),nol.entry.getPosition(),false);
	        		for(int j=0;j<evs.size();j++)
	        		{
	        			StockMovement ev = evs.get(j);
	        			if(ev.getStatus() == 0)
	        			{
	        				quant = quant.add(ev.getQuantity().toAmount());
	        			}
	        		}             		
	        		quantity = quantity.subtract(quant);	  
	        		
	            
	        		
		    		if( ! quantity.isZero() )
		    		{
		    			StockMovementData nev =  new StockMovementData();
		    			// The linked document is looked up by this document's header id once for
		    			// each item that needs a movement.
		    			nev.linkedDocument = LinkedDocument.findForDocument(document.header.getId(), session,false);
		    			nev.item = nol.entry;
		    			nev.description = "";
		    			nev.warehouseId = document.header.getWarehouseId();
		    			nev.date = document.header.getDate();
		    			nev.confirmed = true;
		    			nev.userId = document.header.getUserId(); 
		    			nev.state = 0;
		    			nev.manual = false;
		    			
		    			// Example with no prior movements: quantity 10 and corrected 12 gives
		    			// remainder 12, and a movement of 2 is added; corrected 8 gives a reversed
		    			// correction of 2; a non-positive original quantity falls through to
		    			// updateQuantity with the remainder.
		    			int qanoQuantity = nol.entry.getCorrectedQuantity().compareTo(nol.entry.getQuantity());
	
		        		if( qanoQuantity > 0)
		        		{
		        			nev.quantity = nol.entry.getCorrectedQuantity().subtract(nol.entry.getQuantity());
		        			StockMovement.add(session,nev,false);
		        		}
		        		else
		        		{
		        			if(nol.entry.getQuantity().isPositive())
		        			{
		        				nev.quantity = nol.entry.getQuantity().subtract(nol.entry.getCorrectedQuantity());
		        				nev.reversed = true;
		        				nev.correction = true;
		        				
		        				StockMovement.addCorrection(session,nev,false);
		        			}
		        			else
		        			{
		        				StockMovement.updateQuantity(session,nol.entry.getOrderLineId(),document.header.getWarehouseId(),document.header.getId(),nol.entry.getPosition(),quantity.toBigDecimal(),false);
		        			}
		        		}
		    		}
	        			    		
	    		}       		
	    	}
	    	
	    } 
	} 
      
      /**
       * Only an unsaved document (id -1) has its header saved; copying the new id back makes later
       * calls do nothing.
       */
      public void ensureDocument() throws DatabaseException2
      {
	      if(document.documentId == -1)
	      {
	      	document.header.save(false, session,false, null);
	      	document.documentId = document.header.getId();
	      }
      }
      
      /**
       * For documents whose source DocumentType is 33, each shared parent item id that has no type
       * 21 relation to docId gets its source relation deleted, and the set is then nulled so the
       * next call skips it. Exceptions are printed and swallowed, so the caller never sees a
       * failure.
       */
      public void clearLinks(int docId)
      {
	    try 
	    {
		    if ( ImportedDocument.parentItemIds != null)	
		    {
		    	if(document.sourceData.hasValue("DocumentType") && document.sourceData.getInteger("DocumentType") == 33)
		    	{		    				    	
			    	for (int father : ImportedDocument.parentItemIds) 
		    		{
			    		ItemRelation relation = ItemRelation.find( docId, father , 21, session, false );
		    			if(relation == null){
		    				SourceItem.deleteRelation(session, docId, father,false);
		    			}
		    		}	
		    	
			    	ImportedDocument.parentItemIds = null;
		    	}
		    }	    		
		} catch (Exception e) {
			e.printStackTrace();
		}
	     
      }
}
