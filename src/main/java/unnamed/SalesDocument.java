/*
 * Extends the delivery document editor with a save that compares, numbers and prints the document.
 * Two constructors wrap a record for later saving; the largest rebuilds a document from a stored
 * record, reading header fields, descriptions and items into a temporary DeliveryDocument before
 * copying each item into this editor's document. persist() decides from the stored items whether
 * the document changed, adds a payment entry for the source document, renders through the
 * DocumentPrinter and calls super.persist() only on some paths. hasChangesInStock compares the
 * display format with the source document id that persist() may store there.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

public class SalesDocument extends DeliveryDocumentEditor {
	 /**
	  * Id of the source document; set only by the record-rebuilding constructor and null
	  * otherwise. persist() adds a payment entry and prints it only when it is non-null and
	  * non-empty.
	  */
	 private ConfigScope sourceDocument = null;
	 
	 /**
	  * Text passed with the payment entry in persist().
	  */
	 private String comment = "";
	 
	 /**
	  * Null unless a constructor receives one; persist() checks it only on the source-document
	  * print paths and before setting the display format.
	  */
	 private DocumentPrinter printer = null;
	 
	 /**
	  * The stored record this document was built from; persist() compares its DocItems with the
	  * current items.
	  */
	 private DataRecord documentData = null;
	 
	 /**
	  * Chooses the branch of persist(): false compares the current items with the stored DocItems
	  * and may renumber, true skips that comparison entirely.
	  */
	 private boolean fromStored = false;
	 
	    /**
	     * Wraps a record without a source document or printer; the document type is read from the
	     * record's DocumentType field when present.
	     */
	    SalesDocument(DataRecord record, ConfigScope templateId, ProductLookup lookup, RefreshService priceService, PriceService taxService, 
	                  TaxService vatService, ActivityLogger logger, CounterService counterService, RateService refreshService, 
	                  VatService rateService, ClearService clearService, PrinterHolder numberService, boolean guardItems, 
	                  DocumentDao persistenceService, Printer settingsService, CustomerSource customerService, TaxPayerSource productService, 
	                  ShopInfo shop, String[] options, DocSettings modificationNotifier, boolean fromStored) throws DocumentException{
	        
	    		super(record, templateId, lookup, priceService, taxService, vatService, logger,counterService, refreshService,
	    			  rateService, clearService, numberService, guardItems, persistenceService,
	    			  settingsService, customerService, productService,
	    			  shop, options, null, modificationNotifier, false);
	    		this.documentDao = persistenceService;
	    		this.documentData = record;
	    		this.fromStored = fromStored;
	    		
	    		if(documentData != null && documentData.hasField("DocumentType"))
	    			this.documentType = documentData.getInteger("DocumentType");
	                  
	    }
	
	    /**
	     * Like the first constructor but links the document to linkedDocumentId and keeps a
	     * printer; fromStored stays false, so persist() takes the comparing branch.
	     */
	    SalesDocument(DataRecord record, ConfigScope linkedDocumentId, ConfigScope templateId, ProductLookup lookup, RefreshService priceService, PriceService taxService, 
	                  TaxService vatService, ActivityLogger logger, CounterService counterService, RateService refreshService, 
	                  VatService rateService, ClearService clearService, PrinterHolder numberService, boolean guardItems, 
	                  DocumentDao persistenceService, Printer settingsService, CustomerSource customerService, TaxPayerSource productService, 
	                  ShopInfo shop, String[] options, DocumentPrinter printer, DocSettings modificationNotifier) throws DocumentException{
	        
	    		super(record, templateId, lookup, priceService, taxService, vatService, logger,counterService, refreshService,
	    			  rateService, clearService, numberService, guardItems, persistenceService,
	    			  settingsService, customerService, productService,
	    			  shop, options, null, modificationNotifier, false);
	    		this.documentDao = persistenceService;
	    		this.documentData = record;
	    		document.setLinkedDocument(linkedDocumentId);
	    		this.printer = printer;
	    }
    
	    /**
		 * save changes in the document
		 */
		@Override
		public void persist() throws DocumentException{
			 // Called first, ahead of the item comparison, payment entry, renumbering and
			 // printing.
			 checkNotModified();
			 boolean completed = false;
			 
			 if(!fromStored){
				 
			 // any change in item count or delivered quantity completes the document
			 try{
				 // The document is marked completed when the selected item count differs from the
				 // stored count, or when a matching product's quantity differs from its stored
				 // corrected delivery quantity. If reading the record fails, the trace is printed
				 // and the document stays not completed.
				 DataList items =  documentData.getList("DocItems");
				 
				 // Example: 3 stored items and 4 selected makes the document completed at once;
				 // with 3 and 3 the loop still checks each position whose product matches, so a
				 // line with quantity 5 against a stored 4 also completes it.
				 if(document.countSelectedItems() != items.size()){
					 completed = true;
				 }
					 for(int i =0; i < items.size(); i++){
						 DataRecord documentItem = (DataRecord)items.get(i);
						 ConfigScope product = documentItem.getScope("ProductId");
						 Amount deliveryQuantity = Amounts.of(documentItem.getDecimal("correcteddeliveryquantity"));
						 // Positions beyond the current selected count are skipped, so extra
						 // stored items only count through the size check above.
						 if(i < document.countSelectedItems()){
						       if(document.getItemTaxRate(i).getProduct().compareTo(product) == 0){
						    	   if(document.getLineQuantity(i).compareTo(deliveryQuantity) != 0){
						    		   completed = true;break;
						    	   }
						       }
						 }
					 }
				}catch(Exception ex){
					ex.printStackTrace();
				}
			 
			
			
		    // The payment entry is added before any renumbering or printing, on both branches.
		    if(sourceDocument != null && !sourceDocument.isEmpty())    	
		         super.addPaymentEntry(sourceDocument, 1, comment);
			
		if(completed){
			 // A completed document takes a fresh number from nextDocumentNumber(); this title may
			 // be replaced below by the name the printer renders.
			 String title = nextDocumentNumber();
			 document.setTitle(title);
		}
			 if(sourceDocument != null && !sourceDocument.isEmpty() && printer != null){
				 try{
					 // With mode 4, receipt off and copy on, the source document is rendered; the
					 // extras always carry description 31 with the date and add description 52
					 // with value 1 only when the document's own description 52 parses to 1.
					 PrintOptions opt = new PrintOptions(this, false, true, 4);
				 	 DataArray extra = new DataArray(DataType.STRUCT);
				 	 // description 31 carries the document date
				 	 DataRecord rec = createDescriptionItem(31, document.getHeaderTotalA().format("yyyyMMdd"));
				 	 extra.add(rec);
				 	String s = findDescription(52);
				 	// Integer.valueOf throws NumberFormatException for non-numeric text; the catch
				 	// below then wraps it in DocumentException, so a malformed description 52
				 	// stops the save.
				 	if((s != null && (Integer.valueOf(s).intValue() == 1))){
				 		rec = createDescriptionItem(52, "1");
				 		extra.add(rec);
				 	}
				 	printer.prepare(sourceDocument, document.getHeaderTotalB(), document.getHeaderTotalA());
				 	 printer.render(sourceDocument, document.getPrintFormat(), opt, extra, document.getDocumentTypeName());
				 }catch(Exception ex){
					 ex.printStackTrace();
					 throw new DocumentException(ex.getMessage(), ex);
				 }
			 }
				
			if(completed){	
			        
				// Completed with a display format: renders with receipt on and takes the rendered
				// name as the title, without calling super.persist(); completed without one: saves
				// through super.persist().
				if(document.getDisplayFormat() != null && !document.getDisplayFormat().isEmpty()){
				   try{
					   PrintOptions opt = new PrintOptions(this, true, true, 0);
					   DataArray extra = new DataArray(DataType.STRUCT);
					   DataRecord rec = createDescriptionItem(31, document.getHeaderTotalA().format("yyyyMMdd"));
					   extra.add(rec);
					   String s = findDescription(52);
					    if((s != null && (Integer.valueOf(s).intValue() == 1))){
					    	rec = createDescriptionItem(52, "1");
						 	extra.add(rec);
					    }
					    
					   printer.prepare(document.getDisplayFormat(), document.getHeaderTotalB(), document.getHeaderTotalA());
					   String completedName = printer.render(document.getDisplayFormat(), document.getPrintFormat(), opt, extra, document.getDocumentTypeName());
					   document.setTitle(completedName);
				   }catch(Exception ex){
					   ex.printStackTrace();
					   throw new DocumentException(ex.getMessage(), ex);
				   }
				}else{
					 super.persist();
				}   
			}else{
				// Not completed: renders only when a display format exists and keeps the current
				// title; super.persist() is not called on this path.
				if(document.getDisplayFormat() != null && !document.getDisplayFormat().isEmpty()){
					try{
						PrintOptions opt = new PrintOptions(this, false, true, 0);
						DataArray extra = new DataArray(DataType.STRUCT);
						DataRecord rec = createDescriptionItem(31, document.getHeaderTotalA().format("yyyyMMdd"));
						extra.add(rec);
						String s = findDescription(52);
						if((s != null && (Integer.valueOf(s).intValue() == 1))){
						   rec = createDescriptionItem(52, "1");
						   extra.add(rec);
						}
						
						printer.prepare(document.getDisplayFormat(), document.getHeaderTotalB(), document.getHeaderTotalA());
						printer.render(document.getDisplayFormat(), document.getPrintFormat(), opt, extra, document.getDocumentTypeName());
					}catch(Exception ex){
						ex.printStackTrace(); 
						throw new DocumentException(ex.getMessage(), ex);
					}
				}
			}
			}else{
				
				
				
				
				   // Stored branch: the payment entry comes first, then the display-format render,
				   // which sets the title, then the source-document render.
				   if((sourceDocument != null && !sourceDocument.isEmpty())){   	
				          super.addPaymentEntry(sourceDocument, 1, comment);
				   }
				   
				   
				   if(document.getDisplayFormat() != null && !document.getDisplayFormat().isEmpty()){
					   try{
					   PrintOptions opt = new PrintOptions(this, false, true, 0);
				 	   DataArray extra = new DataArray(DataType.STRUCT);
				 	   DataRecord rec = createDescriptionItem(31, document.getHeaderTotalA().format("yyyyMMdd"));
				 	   extra.add(rec);
					   // Here prepare runs before the description 52 lookup, unlike the other
					   // paths; the extras are still complete before render is called.
					   printer.prepare(document.getDisplayFormat(), document.getHeaderTotalB(), document.getHeaderTotalA());
				 	   String s = findDescription(52);
					   if((s != null && (Integer.valueOf(s).intValue() == 1))){
					 	   rec = createDescriptionItem(52, "1");
					 	   extra.add(rec);
					   }
					   
					   
					   String completedName = printer.render(document.getDisplayFormat(), document.getPrintFormat(), opt, extra, document.getDocumentTypeName());
					   document.setTitle(completedName);
				 	   
					   }catch(Exception ex){
						   ex.printStackTrace();
						   throw new DocumentException(ex.getMessage(), ex);
					   }
				   }
				
				   if((sourceDocument != null && !sourceDocument.isEmpty())&& printer != null){
		        	 try{
		        		    PrintOptions opt = new PrintOptions(this, false, true, 4);
		        		    DataArray extra = new DataArray(DataType.STRUCT);
		        		    DataRecord rec = createDescriptionItem(31, document.getHeaderTotalA().format("yyyyMMdd"));
		        		    extra.add(rec);
		        		    String s = findDescription(52);
					 	   if((s != null && (Integer.valueOf(s).intValue() == 1))){
					 		  rec = createDescriptionItem(52, "1");
							  extra.add(rec);
					 	   }
		        		    
		        		    printer.prepare(sourceDocument, document.getHeaderTotalB(), document.getHeaderTotalA());
		        		     printer.render(sourceDocument, document.getPrintFormat(), opt, extra, document.getDocumentTypeName());
		        	 }catch(Exception ex){
		        		 ex.printStackTrace();
		        		 throw new DocumentException(ex.getMessage(), ex);
		        	 }
				   }
			
				   // A stored document is saved through super.persist() only when no display
				   // format exists; otherwise only the renders above run.
				   if(document.getDisplayFormat() == null || document.getDisplayFormat().isEmpty()){
						super.persist();
					}				   
			}
			
		   // After a save without a display format, the source document id becomes the display
		   // format when a printer is present, so a following hasChangesInStock call compares
		   // equal and returns false.
		   if((document.getDisplayFormat() == null )){
		      if((sourceDocument != null && !sourceDocument.isEmpty()) && printer != null)
			      document.setDisplayFormat(sourceDocument);
		   }
		}

		/**
		 * check if the document is saved
		 */
	    public boolean hasChangesInStock() throws DocumentException{
	    	try{
	    		boolean result = false;
	    		// True only when a display format is set and differs from sourceDocument; a null
	    		// format gives false, and any Throwable, such as from compareTo, is rethrown as
	    		// DocumentException.
	    		if(document.getDisplayFormat() != null){
	    			result = true;
	    			if((sourceDocument != null)&& (document.getDisplayFormat().compareTo(sourceDocument) == 0)){
	    				result = false;
	    			}    		
	    		}
	    		return result;
	    		
	    	}catch(Throwable e){
	    		throw new DocumentException(e.getMessage(), e);
	    	}
	    }
	
	    /**
	     * Builds the document from a stored record; items are first read into a
	     * temporary document and then copied into this one.
	     */
    SalesDocument(final DataRecord doc, ConfigScope clientId, DocumentPrinter printer, ConfigScope typeId, 
              ProductLookup lookup, RefreshService priceService, PriceService taxService, 
              TaxService vatService, ActivityLogger logger, CounterService counterService, RateService refreshService, 
              VatService rateService, ClearService clearService, PrinterHolder numberService, boolean guardItems, 
              DocumentDao persistenceService, Printer settingsService, CustomerSource customerService, TaxPayerSource productService, 
              FiscalSource lotStore, boolean refreshOnChange, boolean useDocNumGen,  
              int type, ShopInfo shop, boolean isRefund, DocumentOptions cache, String[] options, 
              boolean singleItem, DocSettings modificationNotifier, boolean fromStored, String comment, boolean isPriceOrDefault) throws Exception{
         


	      // Scale comes from the current AppFlags settings, which also supply performChanges for
	      // the temporary document below.
	      super(typeId, lookup, priceService, taxService, vatService, logger,         
	      		counterService, refreshService, rateService, clearService, numberService, guardItems,
	             persistenceService, settingsService, customerService, productService, lotStore, null, 
	             refreshOnChange, useDocNumGen, isPriceOrDefault, type,
	             shop, cache, options, singleItem, 
	             modificationNotifier, AppFlags.getInstance().getCurrent().getScale(), fromStored, null, false);
	    
      this.fromStored = fromStored;
      this.documentData = doc;
      this.documentDao = persistenceService;
      // The stored DocNumber becomes the title only for documents not marked fromStored.
      if(!this.fromStored)
        document.setTitle(documentData.getString("DocNumber"));
      this.sourceDocument = clientId;
      
      // sourceModificationDate stays unset when LastUpdate is missing or null.
      if(documentData.hasField("LastUpdate")){
    	  if(documentData.getValue("LastUpdate") != null){
	         this.sourceModificationDate = Clock.of(documentData.getDate("LastUpdate"));
    	  }
      }
      
      this.comment = comment;
      this.printer = printer;
    
      boolean fromValue = false;
      boolean toValue = false;
      boolean valueUpdate = false;
      
      boolean performChanges = AppFlags.getInstance().getCurrent().isEnabled();
      
      
      DeliveryDocument temp = null;
      try{
         DataList items =  doc.getList("DocItems");
       
         // The first stored item's flags configure the temporary document; with no items all three
         // stay false, and isSourceRetailVatFromValue is optional.
         if(items.size() > 0)
         {
        	DataRecord item1 = (DataRecord) items.get(0);
        	fromValue = item1.getBoolean("IsSourcePurchaseValueBrutto");
        	toValue = item1.getBoolean("IsSourceRetailValueBrutto");
        	
        	if(item1.hasField("isSourceRetailVatFromValue"))
        	    if(item1.getBoolean("isSourceRetailVatFromValue"))
        		  valueUpdate = true;
        	  
          }
          temp = new DeliveryDocument(fromValue, toValue, valueUpdate, 
                                        0, lotStore, type, performChanges);
          
          
          // Only the rounding setting is taken from the temporary document here; its items are
          // copied one by one after the try block.
          document.setRoundingEnabled(temp.isRoundingEnabled());
          
          ConfigScope customerId = null;
          if(documentData.hasField("CustomerId"))
            customerId = documentData.getScope("CustomerId");
          
          // The customer is optional; when found, its id is also passed to receiptHelper if one
          // exists.
          if(customerId != null)
          {
        	  document.setHeaderAddressA(customerService.findById(customerId));
        	  if(this.receiptHelper != null)
        	      receiptHelper.setCustomerId(document.getHeaderAttributesA().getId());
          }
          
            // Both times are read from DeliveryDateTime, so header totals A and B receive the same
            // moment; a null value leaves that header unset.
            Date createTime = documentData.getDate("DeliveryDateTime");
            Date updateTime = documentData.getDate("DeliveryDateTime");
            
           
            if(createTime != null)
               document.setHeaderTotalA(Clock.of(createTime));
            
            if(updateTime != null)
               document.setHeaderTotalB(Clock.of(updateTime));
            
            if(doc.hasField("Descriptions")){
                 for(int i = 0; i < doc.getList("Descriptions").size(); i++)
                 {
                     DataRecord record = (DataRecord) doc.getList("Descriptions").get(i);
  		 	    	 Integer descriptionType = record.getInteger("Type");
  		 	    	 // Only description type 52 is kept, the value persist() checks when printing;
  		 	    	 // a null Type fails when unboxed in the switch and ends in DocumentException.
  		 	    	 switch(descriptionType){
  		 	    	   case 52 :{
  		 	    		  String value = record.getString("description");
  		 	    		  document.putDescription(descriptionType.intValue(), value);
  		 	    		break;
  		 	    	   }
  		 	    	   default:
  		 	    		  break;
  		 	    	 }
                 }
            }
            
              if(doc.hasField("Description")){
  		    	String value = doc.getString("Description");
  		    	// The record's Description goes to the type name for type 1008 and to the customer
  		    	// name for 1004; other types ignore it.
  		    	if(type == 1008) document.setDocumentTypeName(value);
  		    	else if(type == 1004) document.setCustomerName(value);
  		    }
            
            if(doc.hasField("DocumentToAcceptBeforeThisDocument")){
             	final String remarks = doc.getString("DocumentToAcceptBeforeThisDocument");
             	document.setRemarks(remarks);
            }
             
              
              for(int i = 0; i < items.size(); i++)
              {
                  
                   DataRecord item = (DataRecord) items.get(i); 
                   DeliveryItem current = temp.createItem();
                   final ConfigScope productId = item.getScope("ProductId");
                   // The item is marked new while it is filled and cleared just before it is added
                   // to the temporary document.
                   current.setNew(true);
                
                   // Type 1008 items keep the constructor's type; all others take the record's
                   // DocumentType.
                   current.setDocumentType(((type == 1008)) ? type :doc.getInteger("DocumentType"));
                 
                   current.setProductLink(new DeliveryProduct(lookup.getSingleProductRecord(productId), taxService));
                   DocumentVatRate vatRate = VatRateFactory.create();
                   // A VatRateTaxFree of 1 forces a zero, tax-free rate; any other value uses
                   // VatRateValue, and a null flag fails on unboxing.
                   if(item.getInteger("VatRateTaxFree") == 1)
                   {
                	   vatRate.setRate(Amounts.of(0));
                	   vatRate.setTaxFree(true);
                   }else
                   {
                     vatRate.setRate(Amounts.of(item.getDecimal("VatRateValue")));  
                     vatRate.setTaxFree(false);
                   }
                   
                   current.setVatRate(vatRate);
                   
                  
                  Amount bruttoPurch = Amounts.of(item.getDecimal("PurchasePriceBrutto"));
                  Amount nettoPurch = Amounts.of(item.getDecimal("PurchasePriceNetto"));
                  Amount bruttoRetail = Amounts.of(item.getDecimal("RetailPriceBrutto"));
                  Amount nettoRetail = Amounts.of(item.getDecimal("RetailPriceNetto"));
                 
                  
                  Amount originalQuantity = Amounts.of(item.getDecimal("OriginalDeliveryQuantity"));
                  Amount deliverQuantity = Amounts.of(item.getDecimal("CorrectedDeliveryQuantity"));
                  current.setRetailGross(bruttoRetail);
                  current.setRetailNet(nettoRetail);
                  
                  current.setOriginalQuantity(originalQuantity);
                  current.setCorrectedQuantity(deliverQuantity);
                  String changedRetail = "ChangedPriceRetail";
                  if(item.hasField(changedRetail) && item.getString(changedRetail) != null){
                     String value = item.getString(changedRetail);
                     // The stored text is scaled down by 10000 to 4 decimal places, e.g. "125000"
                     // becomes 12.5000.
                     current.setChangedRetailPrice(Amounts.of(value).divide(Amounts.of(10000), 4));
                  } 
                  
                  if(item.hasField("OldRetailPriceNetto")) current.setOldRetailNet(Amounts.of(item.getDecimal("OldRetailPriceNetto")));
                  
                  if(item.getInteger("IsActive") == 1)
                      current.setActive(true);
                    else 
                    	current.setActive(false);
                  
                  
                  // For type 1008 with the flag present: 1 stores corrected purchase totals and
                  // sets source mode 1; 3 divides both purchase prices by quantityinbullpack to 2
                  // places, e.g. gross 24.00 over 12 gives 2.00; other values change nothing.
                  if(type == 1008 && item.hasField("issourcepricevaluequantity") 
                          && item.getInteger("issourcepricevaluequantity") != null)
                  {
                	  if(item.getInteger("issourcepricevaluequantity") == 1){
                	    current.setSourceMode(1);
                	    Amount correctedPurchaseValueBrutto = Amounts.of(item.getDecimal("correctedtotalpurchaseBrutto"));
                	    current.setCorrectedTotalPurchaseGross(correctedPurchaseValueBrutto);
                	    Amount correctedPurchaseValueNetto = Amounts.of(item.getDecimal("correctedtotalpurchasenetto"));
                	    current.setCorrectedTotalPurchaseNet(correctedPurchaseValueNetto);
                	  }else{
                	  if(item.getInteger("issourcepricevaluequantity") == 3){
                	      Amount quantityInBullPack = Amounts.of(item.getDecimal("quantityinbullpack"));
                	      bruttoPurch = bruttoPurch.divide(quantityInBullPack, 2);
                	      nettoPurch = nettoPurch.divide(quantityInBullPack, 2);
                	   }
                	  
                	  }
                  }
                  
                  
                  // Set after the possible division above, so flag 3 stores the divided prices.
                  current.setPurchaseGross(bruttoPurch);
                  current.setPurchaseNet(nettoPurch);
                  
                  current.setReceiptItemId(item.getScope("ReceiptItemId"));
                  
                  if(type == 1008){
                	  // Type 1008 items take their own id as index; the copy loop below keeps only
                	  // non-negative indexes.
                	  current.setIndex(Integer.valueOf(current.getId()));
                  }
                  
                  if(item.hasField("LotStoreTable")){
                	
                	  DataList lots = item.getList("LotStoreTable");
                	  ArrayList<ConfigScope> itemLots = new ArrayList<ConfigScope>();
                	  for(int j = 0; j <  lots.size(); j++){
                		  DataRecord record = (DataRecord)lots.get(j);
                		  // Each LotId is resolved through the application context into the item's
                		  // lot array, in stored order.
                		  itemLots.add(AppContext.get().getById(record.getInteger("LotId").intValue()));
                	  }
                	 
                	 
                	  current.setLots((ConfigScope[])itemLots.toArray(new ConfigScope[itemLots.size()]));
                	  
                  }
                  
                  
               
                  current.setNew(false);
                  
                  
                  temp.addItem(current, false);
                
              }
              
        }catch(Exception e)
         {
        	 // Any failure while reading the record or building items, including parse or unboxing
        	 // errors, aborts construction with a DocumentException holding the cause.
        	 throw new DocumentException(e.getMessage(), e);
         }
         
          // Copies each temporary item into a new item of this document, marked new while filled
          // and added with the flag true instead of false.
          for(int i =0; i < temp.getItemCount(); i++){
              DeliveryItem source = temp.getItem(i);
              DeliveryItem item = document.createItem();
              item.setNew(true);
              item.setActive(source.isActive());
              
              item.setProductLink(source.getProductLink());
              
              item.setOriginalQuantity(source.getOriginalQuantity());
              
              item.setCorrectedTotalPurchaseNet(source.getCorrectedNet());
              
              item.setDocumentType(source.getDocumentType());
              
              // Source mode and document type are each set twice in this loop; the later calls,
              // with source.getSourceMode() and the type rule, run last.
              item.setSourceMode(source.getDocumentType());
              
              item.setPurchaseGross(source.getPurchaseGross());
             
              // Payment gross and service net are filled from the purchase gross and net prices.
              item.setPaymentGross(source.getPurchaseGross());
              item.setPurchaseNet(source.getPurchaseNet());
              
              // Retail net is set here from getRetailNetPrice and again below from getRetailNet,
              // which runs last.
              item.setRetailNet(source.getRetailNetPrice());
              item.setOldRetailNet(source.getGrossPriceBase());
              
              item.setPurchaseNet(source.getPurchaseNet());
              
              item.setServiceNet(source.getPurchaseNet());
              
              item.setChangedRetailPrice(source.getChangedRetailPrice());
              
              // Corrected quantity is copied only for refunds, taken from the original quantity;
              // otherwise it is left as createItem made it.
              if(isRefund){
            	  item.setCorrectedQuantity(source.getOriginalQuantity());
              }
              
              item.setUnitPrice(source.getUnitPrice());
              
              item.setRetailNet(source.getRetailNet());
              
              item.setDocumentType(((type == 1008)) ? type :doc.getInteger("DocumentType"));
              
              item.setCorrectedTotalPurchaseGross(source.getCorrectedTotalPurchaseGross());
              item.setCorrectedTotalPurchaseNet(source.getCorrectedTotalPurchaseNet());
              
              item.setSourceMode(source.getSourceMode());
             
              // Null or negative indexes are not copied.
              if(source.getIndex() != null && source.getIndex().intValue() >= 0){
            	  item.setIndex(source.getIndex());
              }
              
              item.setLots(source.getLots());
              item.setNew(false);
              
              document.addItem(item, true);
          }
        
          
      }     
	 
}
