/*
 * Builds, entirely in the constructor, a flat map of print strings from an inventory report, which
 * a form renderer then reads through the FormDataSource lookups. Keys join a data source or table
 * name with row, column and field parts using underscores. getTextValue and getCellValue rebuild
 * these keys and return an empty string for any key that is absent. getRowCountFor reports one row
 * for each header, footer and the general source, and the row counts gathered while filling for
 * product and VAT lines. The document's line counter and header code decide whether the normal or
 * the alternative prices, totals and VAT lines are read.
 */
package unnamed;

import java.awt.Image;
import java.util.HashMap;

public class InventoryPrintTable implements FormDataSource
{
	/**
	 * Prefix for single-value fields; text keys read as this name, an underscore and the field.
	 */
	private String dataSourceName = "ds_General";
	private String productLineTableKey = "productTable_abstract_TableLine";
	private String vatLineTableKey = "vatTable_abstract_TableLine";
	private String productFooterTableKey = "productTable_abstract_TableFooter";
	private String vatFooterTableKey = "vatTable_abstract_TableFooter";
	/**
	 * Number of product rows written. Rows are numbered from 0, so this is also the row count
	 * reported for the product line table.
	 */
	private int productRowIndex = 0;
	/**
	 * Set from the size of the chosen VAT line list and reported as the VAT line table's row
	 * count.
	 */
	private int vatRowCount = 0;
	/**
	 * Holds every printed string, keyed as described above; filled once in the constructor.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();

	@Override
	public String getTextValue(String name, String field)
	{
		// Example: name ds_General and field uf_DocDate give key ds_General_uf_DocDate, which the
		// constructor fills.
		String key = name + "_" + field;

		String value = values.get(key);

		if (value == null)
			value = "";

		return value;
	}

	@Override
	public String getCellValue(String name, int row, int column, String field)
	{
		// The key is built from name, row and field alone, so the field must already carry the
		// column part, as in productTable_abstract_TableLine_0_abstract_col_ followed by the
		// column.
		String key = name + "_" + row + "_" + field;

		String value = values.get(key);

		if (value == null)
			value = "";

		return value;
	}

	@Override
	public Object getImageObject(String name, String field)
	{
		return this.getImage(name, field);
	}

	@Override
	public int getRowCountFor(String name)
	{
		// Names are matched ignoring case; any name not listed gets 0 rows.
		int result = 0;

		if (name.compareToIgnoreCase("productTable_abstract_TableHeader") == 0)
			result = 1;
		else if (name.compareToIgnoreCase(productLineTableKey) == 0)
			result = productRowIndex;
		else if (name.compareToIgnoreCase(productFooterTableKey) == 0)
			result = 1;
		else if (name.compareToIgnoreCase("vatTable_abstract_TableHeader") == 0)
			result = 1;
		else if (name.compareToIgnoreCase(vatLineTableKey) == 0)
			result = vatRowCount;
		else if (name.compareToIgnoreCase(vatFooterTableKey) == 0)
			result = 1;
		else if (name.compareToIgnoreCase(dataSourceName) == 0)
			result = 1;

		return result;
	}

	@Override
	public int getColumnWidth(String name)
	{
		return 1;
	}

	public Image getImage(String name, String field)
	{
		// No image is supplied, so getImageObject also yields null.
		return null;
	}

	@Override
	public boolean isVisible(String name)
	{
		return true;
	}

	InventoryPrintTable(InventoryTotals inventoryReport, ShopInfo shopData, String docTitle,
	        PrintVariant variant) throws Exception
	{
		DeliveryDocument inventoryDocument = inventoryReport.getDocument();

		// Shop data is written first, so any later put with the same key overrides it.
		DocumentFieldFiller.fill(dataSourceName, values, shopData);

		// Customer fields are written only when header attributes exist; otherwise their keys are
		// absent and read back as empty strings.
		if (inventoryDocument.getHeaderAttributesA() != null)
		{
			values.put(dataSourceName + "_uf_CustomerName", inventoryDocument.getHeaderAttributesA().getName());
			values.put(dataSourceName + "_uf_CustomerStreet", inventoryDocument.getHeaderAttributesA().getStreet());
			values.put(dataSourceName + "_uf_CustomerPostalCode", inventoryDocument.getHeaderAttributesA().getPostalCode());
			values.put(dataSourceName + "_uf_CustomerCity", inventoryDocument.getHeaderAttributesA().getCity());
			values.put(dataSourceName + "_uf_CustomerNip", inventoryDocument.getHeaderAttributesA().getNip());
			// The address joins the street and the second address line with a comma and space.
			values.put(dataSourceName + "_uf_CustomerAddress",
			        inventoryDocument.getHeaderAttributesA().getStreet() + ", "
			                + inventoryDocument.getHeaderAttributesA().getAddressLine2());
		}

		values.put(dataSourceName + "_uf_DocRightCashierName", inventoryDocument.getDocumentNumber2Text());
		// Both dates are printed as day.month.year.
		values.put(dataSourceName + "_uf_DocDate", inventoryDocument.getHeaderTotalB().format("dd.MM.yyyy"));
		values.put(dataSourceName + "_uf_DocDateOfDelivery", inventoryDocument.getHeaderTotalA().format("dd.MM.yyyy"));
		values.put(dataSourceName + "_uf_DocTitle", docTitle);

		// Header cells use row 0 and the "_col_" form, unlike the "_abstract_col_" form of line
		// rows; a trailing _0 or _1 marks the first or second text line of a two-line heading.
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.LP,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.lp"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.PRODUCTNAME,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.towar"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.UNITNAME,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.jm"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.PRODUCTCOUNT,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.ilosc"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.INCOME,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.przychod"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.OUTFLOW,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.rozchod"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.PRICENETTO + "_0",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.cena"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.PRICENETTO + "_1",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.netto"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.VATRATE,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.Podatek"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.VATRATE + "_1",
		        "%");
		// Same key and text as the put two statements above, so the map ends up unchanged.
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.VATRATE,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.Podatek"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.VATVALUE + "_1",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.kwota"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.BRUTTOVALUE + "_0",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.wartosc"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.BRUTTOVALUE + "_1",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.brutto"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.NETTOVALUE + "_0",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.wartosc"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.NETTOVALUE + "_1",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.netto"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.ORIGINALPRODUCTCOUNT + "_0",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.ilosc"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.ORIGINALPRODUCTCOUNT + "_1",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.orginalna"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.PRICEBRUTTO + "_0",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.cena"));
		values.put("productTable_abstract_TableHeader" + "_0_col_" + ReceiptColumn.PRICEBRUTTO + "_1",
		        MessagesBundle.getInstance().getString("TInventoryPrintData.Brutto"));

		// Counts only rows actually printed, which may be fewer than the document's items.
		productRowIndex = 0;

		boolean isRozchodDocument = false;

		// dla typu 1005 z kodem 5 używane są wartości alternatywne
		if (inventoryDocument.getLineCounter().intValue() == 1005 && inventoryDocument.getHeaderCode() != null && inventoryDocument.getHeaderCode().intValue() == 5)
			isRozchodDocument = true;

		// The document total and the VAT line list are chosen together, so the printed total and
		// the VAT table come from the same set of values.
		Amount invDocTotal = Amounts.ZERO;
		AmountCollector lineList = null; 
		// Normal documents use the net total and VAT lines; the alternative case uses the voucher
		// total and the alternative VAT lines, and the item loop makes the same choice for each
		// line.
		if (!isRozchodDocument)
		{
			invDocTotal = inventoryDocument.getNetTotal();
			lineList = inventoryDocument.getVatLines();
		}
		else
		{
			invDocTotal = inventoryDocument.getVoucherTotal();
			lineList = inventoryDocument.getAltVatLines();
		}

		Amount inventoryGoodsValueTotal = Amounts.ZERO;
		Amount inventoryGoodsNetTotal = Amounts.ZERO;
		Amount inventoryGoodsVatTotal = Amounts.ZERO;

		// Inactive items are skipped entirely, including from the footer totals.
		for (int i = 0; i < inventoryDocument.getItemCount(); i++)
		{
			DeliveryItem inventoryLineItem = inventoryDocument.getItem(i);

			if (inventoryLineItem.isActive())
			{
				Amount goodsPriceGross = Amounts.ZERO;
				Amount goodsGrossValue = Amounts.ZERO;
				Amount goodsNetValue = Amounts.ZERO;
				Amount goodsVatValue = Amounts.ZERO;
				if (!isRozchodDocument)
				{
					goodsPriceGross = inventoryLineItem.getPriceGross();
					inventoryLineItem.getPriceNet();
					goodsGrossValue = inventoryLineItem.getGrossValue();
					goodsNetValue = inventoryLineItem.getNetValue();
				}
				else
				{
					goodsPriceGross = inventoryLineItem.getAltPriceGross();
					inventoryLineItem.getAltPriceNet();
					goodsGrossValue = inventoryLineItem.getAltGrossValue();
					goodsNetValue = inventoryLineItem.getAltNetValue();
				}
				// VAT is derived as gross minus net, e.g. gross 123.00 and net 100.00 give 23.00.
				goodsVatValue = goodsGrossValue.add(goodsNetValue.negate());

				// Totals include every active line, even those the print variant hides below, so
				// the footer can exceed the sum of the printed rows.
				inventoryGoodsVatTotal = inventoryGoodsVatTotal.add(goodsVatValue);
				inventoryGoodsValueTotal = inventoryGoodsValueTotal.add(goodsGrossValue);
				inventoryGoodsNetTotal = inventoryGoodsNetTotal.add(goodsNetValue);

				// pomijane są pozycje zerowe (SkipZeros) lub bez różnicy ilości (Variance)
				if ((variant != PrintVariant.SkipZeros || !inventoryLineItem.getOriginalQuantity().equals(Amounts.ZERO))
				        && (variant != PrintVariant.Variance
				                || !inventoryLineItem.getProductCount().equals(inventoryLineItem.getOriginalQuantity())))
				{
					// The LP column is the 1-based printed position, so hidden items leave no gap
					// in the numbering.
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_" + ReceiptColumn.LP,
					        (new Integer(productRowIndex + 1)).toString());
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
					        + ReceiptColumn.PRODUCTNAME, inventoryLineItem.getProduct().getName());
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_" + ReceiptColumn.UNITNAME,
					        inventoryLineItem.getProduct().getUnit().getName());
					// Quantities are formatted by the product's own unit.
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
					        + ReceiptColumn.PRODUCTCOUNT, inventoryLineItem.getProduct().getUnit().formatQuantity(inventoryLineItem.getProductCount(), true));
					// The net price column uses the alternative price when the document reads its
					// other values from the alternative fields.
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
					        + ReceiptColumn.PRICENETTO, (isRozchodDocument ? inventoryLineItem.getAltPriceNet()
					                : inventoryLineItem.getPriceNet()).format("0.00"));
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_" + ReceiptColumn.VATRATE,
					        inventoryLineItem.getTax().getRate().getValue().toString());
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_" + ReceiptColumn.VATVALUE,
					        goodsVatValue.format("0.00"));
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_" + ReceiptColumn.NETTOVALUE,
					        goodsNetValue.format("0.00"));
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
					        + ReceiptColumn.BRUTTOVALUE, goodsGrossValue.format("0.00"));

					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
					        + ReceiptColumn.ORIGINALPRODUCTCOUNT, inventoryLineItem.getProduct().getUnit().formatQuantity(inventoryLineItem.getOriginalQuantity(), true));

					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
					        + ReceiptColumn.PRICEBRUTTO, goodsPriceGross.format("0.00"));
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
					        + ReceiptColumn.BARCODE, inventoryLineItem.getBarcode());

					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
				        	+ ReceiptColumn.INDEX, inventoryLineItem.getProduct().getIndex());
					values.put(productLineTableKey + "_" + productRowIndex + "_abstract_col_"
				        	+ ReceiptColumn.PKWIU, inventoryLineItem.getProduct().getPkwiu());
					
					// Incrementing only here keeps row keys contiguous from 0, matching the count
					// returned by getRowCountFor.
					productRowIndex++;
				}
			}
		}

		// The product footer is a single row 0 with a label under the unit column and the three
		// sums.
		values.put(productFooterTableKey + "_0_abstract_col_" + ReceiptColumn.UNITNAME,
		        MessagesBundle.getInstance().getString("TInventoryPrintData.razem") + ":");
		values.put(productFooterTableKey + "_0_abstract_col_" + ReceiptColumn.VATVALUE, inventoryGoodsVatTotal.format("0.00"));
		values.put(productFooterTableKey + "_0_abstract_col_" + ReceiptColumn.NETTOVALUE, inventoryGoodsNetTotal.format("0.00"));
		values
		        .put(productFooterTableKey + "_0_abstract_col_" + ReceiptColumn.BRUTTOVALUE, inventoryGoodsValueTotal
		                .format("0.00"));

		// VAT table columns are numbered 1 to 4 directly rather than through ReceiptColumn.
		values.put("vatTable_abstract_TableHeader" + "_0_col_1" + "_0", MessagesBundle.getInstance().getString("TInventoryPrintData.stawka"));
		values.put("vatTable_abstract_TableHeader" + "_0_col_1" + "_1", MessagesBundle.getInstance().getString("TInventoryPrintData.podatku"));
		values.put("vatTable_abstract_TableHeader" + "_0_col_2" + "_0", MessagesBundle.getInstance().getString("TInventoryPrintData.kwoty_w_poszczegolnych_stawkach"));
		values.put("vatTable_abstract_TableHeader" + "_0_col_2" + "_1", MessagesBundle.getInstance().getString("TInventoryPrintData.netto"));
		values.put("vatTable_abstract_TableHeader" + "_0_col_3" + "_1", MessagesBundle.getInstance().getString("TInventoryPrintData.podatek"));
		values.put("vatTable_abstract_TableHeader" + "_0_col_4" + "_1", MessagesBundle.getInstance().getString("TInventoryPrintData.brutto"));

		// The row count and the rows both come from lineList, which may be the alternative list.
		vatRowCount = lineList.size();

		// These sums come from the VAT lines, separately from the per-item sums used in the
		// product footer.
		Amount printNetTotal = Amounts.ZERO;
		Amount printVatTotal = Amounts.ZERO;
		Amount printGrossTotal = Amounts.ZERO;

		// A VatLineException on one row is printed and the loop goes on; that row's keys stay
		// unset and read as empty, and its amounts are left out of the footer sums.
		for (int vatIndex = 0; vatIndex < vatRowCount; vatIndex++)
			try
			{
				VatLine vatLine = lineList.get(vatIndex);

				Amount vatLineVat = vatLine.getVat();
				Amount vatLineNet = vatLine.getNet();
				Amount vatLineGross = vatLine.getGross();

				values.put(vatLineTableKey + "_" + vatIndex + "_abstract_col_1", vatLine.getVatRate().getRate().getValue().toString());
				values.put(vatLineTableKey + "_" + vatIndex + "_abstract_col_2", vatLineNet.format("0.00"));
				values.put(vatLineTableKey + "_" + vatIndex + "_abstract_col_3", vatLineVat.format("0.00"));
				values.put(vatLineTableKey + "_" + vatIndex + "_abstract_col_4", vatLineGross.format("0.00"));

				printNetTotal = printNetTotal.add(vatLineNet);
				printVatTotal = printVatTotal.add(vatLineVat);
				printGrossTotal = printGrossTotal.add(vatLineGross);

			}
			catch (VatLineException e)
			{
				e.printStackTrace();
			}

		values.put(vatFooterTableKey + "_0_abstract_col_1", MessagesBundle.getInstance().getString("TInventoryPrintData.razem") + ":");
		values.put(vatFooterTableKey + "_0_abstract_col_2", printNetTotal.format("0.00"));
		values.put(vatFooterTableKey + "_0_abstract_col_3", printVatTotal.format("0.00"));
		values.put(vatFooterTableKey + "_0_abstract_col_4", printGrossTotal.format("0.00"));

		values.put(dataSourceName + "_uf_DocValueTotal", invDocTotal.format("0.00"));

		// The same total that is printed as a number is also written out in words.
		values.put(dataSourceName + "_uf_DocValueTotalVerbal", Amounts.toWords(invDocTotal));

		// Overbalance and lack come straight from the report, not from the sums computed here.
		values.put(dataSourceName + "_uf_OverbalanceBrutto", inventoryReport.getOverbalance().format("0.00"));
		values.put(dataSourceName + "_uf_LackBrutto", inventoryReport.getLack().format("0.00"));

		String differenceText = null;
		String differenceValueText = null;

		// A positive difference gets the superata label; zero or negative gets the manko label
		// with the sign flipped, e.g. -12.50 prints as 12.50 and 0 prints as 0.00.
		if (inventoryReport.getDifference().compareTo(Amounts.ZERO) > 0)
		{
			differenceText = MessagesBundle.getInstance().getString("TInventoryPrintData.superata") + ":";
			differenceValueText = inventoryReport.getDifference().format("0.00");
		}
		else
		// różnica ujemna lub zerowa
		{
			differenceText = MessagesBundle.getInstance().getString("TInventoryPrintData.manko") + ":";
			differenceValueText = (inventoryReport.getDifference().negate()).format("0.00");
		}

		values.put(dataSourceName + "_uf_SuperataValue", differenceValueText);
		values.put(dataSourceName + "_uf_Superata", differenceText);
		// The reason field shows the document's type name.
		values.put(dataSourceName + "_uf_Reason", inventoryDocument.getDocumentTypeName());
	}
}
