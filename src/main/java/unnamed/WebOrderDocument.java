/*
 * Builds documents of kind 49 from an order record that it keeps in the document field, which
 * onSave, createItem, addPendingFlag and initCustomer read. onSave copies a new Status onto the
 * header for types 33 and 1003, and for type 33 with status 1 and the reservation flag it reserves
 * stock for every DocItems record and sets stockReserved. createLine prices every line from its
 * gross retail price. createItem takes its calc type from the matching source item. initCustomer
 * picks the customer from the record or from the constructor argument.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;

public class WebOrderDocument extends ImportedDocument
{
	
	private Integer customerId = null;
	private Integer docType = null;
	 
	/**
	 * Becomes true only after onSave has reserved stock.
	 */
	private boolean stockReserved = false;
	
	public boolean isStockReserved() {
		return stockReserved;
	}

	public WebOrderDocument(int typeDok, DataRecord filter, DataRecord items,
			HashMap<Integer, DataRecord> prices, HashMap<Integer, DataRecord> bullPrices, 
			WarehouseConfiguration warehouseConfiguration, Integer customerId, Integer docType)
	{
		super(typeDok, filter, items, prices, bullPrices, warehouseConfiguration, false);
		this.customerId = customerId;
		this.docType = docType;
		// The filter record is kept so that later overrides can read Status, IsPending, ExtType
		// and DocItems from it.
		document=filter;
		documentKind = 49;

	}

	public HashSet<Integer> getItemIds() {
		// Returns the shared parent-item set from the base class itself, so changes made through
		// it affect every document.
		return parentItemIds;
	}

	
	
	
	@Override
	public void prepare()
	{
		super.prepare();
	}
	
	@Override
	 public void onSave(DbConnection conn) throws Exception
	  { 
		// The base save runs first, and the status and delivery-mode changes are applied
		// afterwards.
		super.onSave(conn);
	      if ((docType.intValue() == 33 || docType.intValue() == 1003) && document.hasValue("Status"))
	      { 
	    	  Integer newStatus = document.getInteger("Status"); 
	    	  header.setStatus(newStatus);

		        // Status 5 or 1 turns delivery mode 1 into 0; other modes are left as they are.
		        if (((newStatus.intValue() == 5) || (newStatus.intValue() == 1)) && 
		          (header.getDeliveryMode() == 1))
		        {
		          header.setDeliveryMode(0);
		          // Stock is reserved only for type 33 at status 1 with
		          // StockReservationWebOrderFromCustomer equal to "1", and only inside the
		          // delivery-mode branch.
		          if (((docType.intValue() == 33 && newStatus.intValue() == 1)   )   && document.hasValue("StockReservationWebOrderFromCustomer") &&  document.getString("StockReservationWebOrderFromCustomer").equals("1")  ) 
		          {
		        	  DataList wp = document.getList("DocItems");
		        	  
		        	  // reserve stock for all DocItems of the document
		        	  WebOrderDocument.reserveStock(wp,super.warehouseDocument.getWarehouseId(),true, this.warehouseDocument, false, conn,false);
		        	  this.stockReserved=true;
		        	  
		          }
		          
		        }
	      } 
	  }  
	
	/**
	 * Each record's ExternalId is resolved through the warehouse document's item index, and its
	 * CorrectedDeliveryQuantity is reserved in the given warehouse. Any Throwable is rethrown as
	 * DatabaseException2, and reservations made before the failing record are not undone here.
	 */
	private static void reserveStock(DataList wp,int wharehouseId, boolean isReserved, WarehouseDocument warehouseDocument, boolean clearOldReservation, DbConnection con,boolean clearReservation) throws DatabaseException2 
	  {  
	    try
	    {
	    	for (int i = 0; i < wp.size(); i++)
		      { 
		        DataRecord dr = (DataRecord)wp.get(i);
		        
		         StockReservation.reserve(warehouseDocument.getItemIndex().findByExternalId(dr.getString("ExternalId")), wharehouseId, Amounts.of(dr.getDecimal("CorrectedDeliveryQuantity")), clearReservation, isReserved, con, false, warehouseDocument.getReservationContext());
		      } 
	    }
	    catch (Throwable ex) { throw new DatabaseException2(ex.getMessage(), ex); }
	  }
	
	@Override
	protected void finish(DbConnection conn) throws Exception
	{
		super.finish(conn);
		// gross value = net value + VAT value
		header.setGrossValue(header.getNetValue().add(header.getVatValue()));
	}
	
	/**
	 * Every line gets type 3. The net price from RetailPriceBrutto serves as the unit price,
	 * valuePlus and retail price, and the line value is that net price times the quantity; gross
	 * 24.60 at VAT 23 with quantity 2 gives 20 and 40.
	 */
	@Override
	protected DocumentLine createLine(DataRecord data, DataRecord priceData, DataRecord bullpackData, int lineNumber, int docType)
	{
		int docId = header.getDocumentNumber();

		BigDecimal cenaEw = null;
		if (bullpackData != null)
			cenaEw = bullpackData.getDecimal("cenamag");
		else
			cenaEw = priceData.getDecimal("cenaew");

		Amount quantity = Amounts.of(data.getDecimal("correcteddeliveryquantity"));
		Amount vat = Amounts.of(data.getDecimal("VatRateValue"));
		Amount vatDivisor = vat.add(Amounts.HUNDRED);

		// The price record's CenaDet value is copied without any VAT conversion.
		Amount purchasePriceNett = Amounts.of(priceData.getDecimal("CenaDet"));

		Amount bullpackPurchasePrice = Amounts.ZERO;
		Amount purchasePrice = Amounts.ZERO;
		Amount sellPrice = Amounts.ZERO;
		Amount bullpackSellPrice = Amounts.ZERO;

		{
			sellPrice = Amounts.of(data.getDecimal("RetailPriceBrutto"));
			bullpackPurchasePrice = sellPrice;
			bullpackPurchasePrice = bullpackPurchasePrice.multiply(Amounts.HUNDRED);
			// gross -> net: price * 100 / (vat + 100)
			bullpackPurchasePrice = bullpackPurchasePrice.divide(vatDivisor, 4);

			purchasePrice = bullpackPurchasePrice;
			purchasePrice = purchasePrice.multiply(quantity);
			purchasePrice = purchasePrice.round(4);

			bullpackSellPrice = bullpackPurchasePrice;
		}

		Amount wartoscPlus = bullpackSellPrice;

		DocumentLine r = new DocumentLine();
		r.lineType = 3;
		r.documentNumber = docId;
		r.discount = Amounts.ZERO;
		r.valuePlus = wartoscPlus;
		r.unitPrice = bullpackSellPrice;
		r.lineValue = purchasePrice;
		r.retailPriceBrutto = bullpackPurchasePrice;
		r.warehousePrice = Amounts.of(cenaEw);
		r.nddPurchasePriceBrutto = purchasePriceNett;

		return r;

	}

	@Override
	public DataStruct toJson(int mkaOrmkaplus) throws DataException
	{
		DataStruct result = new DataStruct();
		result.put("Aktywny", header.getActive());
		result.put("DocId", String.valueOf(header.getId()));
		result.put("ExtDokId", String.valueOf(header.getId()));
		result.put("TypDok", mkaOrmkaplus);

		DataArray d = new DataArray(DataType.STRUCT);

		for (DocumentItem r : items)
		{
			DataStruct ds1 = new DataStruct();
			ds1.put("ExtId", String.valueOf(r.entry.getPosition()));
			ds1.put("ReceiptItemId", AppContext.getInstance().getReceiptItemId(r.entry.getItemId()));
			ds1.put("Kolejnosc", r.entry.getPosition());
			d.add(ds1);
		}

		result.put("DocItems", d);

		return result;
	}

	DataRecord document;	

	@Override
	protected DocumentItem createItem(DataRecord data, DataRecord priceData, DataRecord bullpackPriceData, int docType, int quantityInBullPack)
	{
		// Defaults to 0 and stays 0 when there are no source items or ExternalId is empty.
		int calcType = 0;
		try {
			
			if(sourceItems != null)
			{
				 if(data.hasField( "ExternalId" ) && ( data.getValue( "ExternalId" ) != null && data.getString( "ExternalId" ).length() > 0))
				  {
					 int externalId = Integer.parseInt( data.getString( "ExternalId" )); 
						// The first source item whose external id matches supplies the calc type.
						for (SourceItem tempItem : sourceItems) {
							if (tempItem != null) {
								if(tempItem.getExternalId() == externalId)
								{
									calcType = tempItem.getCalcType();
									break;
								}
							}
						}
						String col = "TypDok";
						if ((settingsData.containsKey(col)) && (settingsData.getValue(col) != null))
						{ 
							Integer docTp = settingsData.getInteger(col); 
							// For TypDok 49, a Status of 5 or 1 forces calc type 0 even when a
							// source item matched.
							if(docTp == 49 )
							{
								String status = "Status"; 
								if( document.hasValue(status) && (document.getInteger(status) == 5 || document.getInteger(status) == 1))
								{
									calcType = 0;
								}
							}
						}
				  }	
			}  
			
		} catch (Exception e) {
			// A failure such as a non-numeric ExternalId falls back to calc type 0.
			calcType = 0 ;
					e.printStackTrace();
		}
	  
		return super.createItem(data, priceData, bullpackPriceData, docType, calcType);
	}

	@Override
	protected void addDocNumber() throws DataException
	{
		super.addDocNumber();  
	}

	@Override
	protected void addPendingFlag() throws DataException
	{
		String tmp = "";
		// Parameter 52, when present, overrides IsPending: "1" gives flag "1", and any other value
		// gives "0".
		if (hasParameter(52)) {
			tmp = getParameter(52).equals("1") ? "1" : "0";
		} else {
			int status = document.getInteger("IsPending");
			if (status == 0 || status == 2 || status == 4) {
				tmp = "1";
			} else {
				tmp = "0";
			}
		}

		DocumentInfo pendingInfo = new DocumentInfo();
		pendingInfo.setType(119);
		pendingInfo.setValue(tmp);
		extraInfos.add(pendingInfo);
	}

	@Override
	protected void initCustomer() {
		// wybór kontrahenta:
		
		if (document.hasField("ExtType") && document.getInteger("ExtType") == 1)
		{
		  super.customer = new CentralCustomer();
		  super.customer.setId(Integer.valueOf(document.getString("CustomerExternalId")).intValue());
		}  
		// A non-null constructor customerId is applied last, so it replaces a customer chosen from
		// ExtType 1; with neither, the inherited customer is left unchanged.
		if (customerId != null) {
			customer = new CentralCustomer();
			customer.setId(customerId);
		}
	
	}
}
