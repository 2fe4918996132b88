/*
 * Builds documents of kind 50 from source records, turning gross prices into net ones with each
 * line's VAT rate through price * 100 / (VAT + 100). createLine chooses the line type and price
 * fields from the record's calcType, and finish sets the header gross value once the base class
 * has finished. addDocNumber and addPendingFlag queue extra info records of types 28 and 119 in
 * extraInfos. toJson reports the header id and, for each item, its position and receipt item id.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.HashMap;

public class ReceiptDocument extends ImportedDocument
{

	
	public ReceiptDocument(int typeDok, DataRecord filter, DataRecord items,
			HashMap<Integer, DataRecord> prices, HashMap<Integer, DataRecord> bullPrices, WarehouseConfiguration warehouseConfiguration)
	{
		super(typeDok, filter, items, prices, bullPrices, warehouseConfiguration, false);
		// inicjalizacja
		documentKind = 50;

	}
	
	@Override
	public void prepare()
	{		
		super.prepare();
	}
	
	@Override
	protected void finish(DbConnection conn) throws Exception
	{
		// Runs after super.finish, so the net and VAT values read here are those left by the base
		// class.
		super.finish(conn);
		
		// gross value = net value + VAT value
		header.setGrossValue(header.getNetValue().add(header.getVatValue()));
	}
	
	@Override
	protected DocumentLine createLine(DataRecord data, DataRecord priceData, DataRecord bullpackData, int lineNumber, int docType)
	{
		int docId = header.getDocumentNumber();

		BigDecimal cenaEw = null;
		// The warehouse price comes from the bullpack record when one is given, and otherwise from
		// the price record.
		if (bullpackData != null)
		{
			cenaEw = bullpackData.getDecimal("cenamag");
		}
		else
		{
			cenaEw = priceData.getDecimal("cenaew");
		}

		Amount quantity = Amounts.of(data.getDecimal("correcteddeliveryquantity"));
		Amount vat = Amounts.of(data.getDecimal("VatRateValue"));
		// With VAT 23 the divisor is 123, so a gross price of 12.30 becomes 12.30 * 100 / 123 =
		// 10.
		Amount vatDivisor = vat.add(Amounts.HUNDRED);

		// The price record's value is copied without any VAT conversion.
		Amount purchasePriceNett = Amounts.of(priceData.getDecimal("CenaEw"));

		Amount bullpackPurchasePrice = Amounts.ZERO;
		Amount purchasePrice = Amounts.ZERO;
		Amount sellPrice = Amounts.ZERO;
		Amount bullpackSellPrice = Amounts.ZERO;
		Amount unitPurchasePrice;

		sellPrice = Amounts.of(data.getDecimal("RetailPriceBrutto"));

		// gross -> net: price * 100 / (vat + 100)
		sellPrice = sellPrice.multiply(Amounts.HUNDRED).divide(vatDivisor, 4);

		// calcType 3 makes line type 8, and the line value is the net bullpack price itself. For
		// example, gross 24.60 at VAT 23 gives 20.00, and with 10 per bullpack the unit price is
		// 2.
		if (data.getInteger("calcType") == 3)
		{
			docType = 8;
			bullpackPurchasePrice = Amounts.of(data.getDecimal("PurchasePriceBrutto")).multiply(Amounts.HUNDRED);
			BigDecimal dRecipeQuantity = (data.getDecimal("quantityinbullpack"));
			bullpackPurchasePrice = bullpackPurchasePrice.divide(vatDivisor, 2);
			// unit price = bullpack price / quantity in bullpack
			unitPurchasePrice = bullpackPurchasePrice.divide(Amounts.of(dRecipeQuantity), 4);
			purchasePrice = bullpackPurchasePrice;
		}
		else
		{
			// Any other calcType makes line type 1, and the line value is the net unit price times
			// the quantity; gross 12.30 at VAT 23 with quantity 3 gives 10.00 * 3 = 30.
			docType = 1;
			Amount _purchasePrice = Amounts.of(data.getDecimal("PurchasePriceBrutto"));
			_purchasePrice = _purchasePrice.multiply(Amounts.HUNDRED);
			unitPurchasePrice = _purchasePrice.divide(vatDivisor, 2);
			purchasePrice = unitPurchasePrice.multiply(quantity).round(4);
		}

		Amount wartoscPlus = unitPurchasePrice;

		DocumentLine r = new DocumentLine();
		r.lineType = docType;
		r.documentNumber = docId;
		r.discount = Amounts.ZERO;
		r.valuePlus = wartoscPlus;
		r.unitPrice = unitPurchasePrice;
		r.lineValue = purchasePrice;
		r.retailPriceBrutto = sellPrice;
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
	
	@Override
	protected DocumentItem createItem(DataRecord data, DataRecord priceData, DataRecord bullpackPriceData, int docType, int quantityInBullPack)
	{
		// Always passes 0 as the last argument, whatever value the caller supplied.
		return super.createItem(data, priceData, bullpackPriceData, docType, 0);
	}
	
	@Override
	protected void addDocNumber() throws DataException
	{
		super.addDocNumber();


		// The type 28 info is added only when the source record carries DocNumber.
		if (sourceData.containsKey("DocNumber"))
		{
			DocumentInfo docNoInfo2 = new DocumentInfo();
			docNoInfo2.setType(28);
			docNoInfo2.setValue(sourceData.getString("DocNumber"));
			extraInfos.add(docNoInfo2);
		}
	}
	
	@Override
	protected void addPendingFlag()
	{
		String tmp = "";
		int status = sourceData.getInteger("IsPending");
		// IsPending values 0, 2 and 4 give pending flag "1", and every other value gives "0".
		if (status == 0 || status == 2 || status == 4)
		{
			tmp = "1";
		}
		else
		{
			tmp = "0";
		}

		DocumentInfo pendingInfo = new DocumentInfo();
		pendingInfo.setType(119);
		pendingInfo.setValue(tmp);
		extraInfos.add(pendingInfo);
	}
}
