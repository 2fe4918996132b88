/*
 * Collects every value a printed delivery-type document needs into one flat string map and serves
 * it to a form renderer through the FormDataSource lookups. The package-private constructor does
 * all of the work in a single pass. It copies shop, customer, header, product line, total, VAT
 * table and free-text data out of a DeliveryDocument, PrintContext and ShopInfo into the map. It
 * also records how many rows each repeating source has. After construction, getValue,
 * getIndexedValue and getRowCountFor only read that map and those counters, so nothing changes
 * once the object is built.
 */
package unnamed;

import java.awt.Image;
import java.util.HashMap;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pos72db.DocumentStatuses;

public class DocumentPrintData implements FormDataSource
{
	/**
	 * The BDO source is reported as one row only when bdoEnabled is set. Its value is stored in
	 * the map regardless, so the flag alone decides whether it prints.
	 */
	private String bdoDataSource = "ds_Bdo";
	boolean bdoEnabled = false;

	private String generalDataSource = "ds_General";

	private String receiptDataSource = "ds_Receipt";
	private String connectedDocumentDataSource = "ds_ConnectedToDocument";

	/**
	 * The two line tables report productRowCount and vatRowCount as their row counts, while the
	 * header and footer tables always report exactly one row, even when nothing was written for
	 * them.
	 */
	private String productLineTable = "productTable_abstract_TableLine";
	private String vatLineTable = "vatTable_abstract_TableLine";
	private String productFooterTable = "productTable_abstract_TableFooter";
	private String vatFooterTable = "vatTable_abstract_TableFooter";

	private String commentDataSource = "ds_Comment";
	/**
	 * Each Filled flag switches its source's row count in getRowCountFor from 0 to 1. The
	 * constructor sets a flag only after it has stored text for that source.
	 */
	private boolean commentFilled = false;

	private String realisationDateDataSource = "ds_DateRealizationShoper";
	private boolean realisationDateFilled = false;

	private String text1DataSource = "ds_Text1";
	private boolean text1Filled = false;
	private String text2DataSource = "ds_Text2";
	private boolean text2Filled = false;
	private String text3DataSource = "ds_Text3";
	private boolean text3Filled = false;
	private String text4DataSource = "ds_Text4";
	private boolean text4Filled = false;
	private String text5DataSource = "ds_Text5";
	private boolean text5Filled = false;
	private String text6DataSource = "ds_Text6";
	private boolean text6Filled = false;
	private String text7DataSource = "ds_Text7";
	private boolean text7Filled = false;
	private String text8DataSource = "ds_Text8";
	private boolean text8Filled = false;
	private String text9DataSource = "ds_Text9";
	private boolean text9Filled = false;
	private String text10DataSource = "ds_Text10";
	private boolean text10Filled = false;

	private String reclamationReasonDataSource = "ds_ReclamationReason";
	/**
	 * Each reclamation counter is the number of wrapped text lines stored for its source, not the
	 * number of records. Row 0 also carries the label in Text1.
	 */
	private int reclamationReasonRow = 0;
	private String reclamationRealisationDataSource = "ds_ReclamationRealisation";
	private int reclamationRealisationRow = 0;
	private String reclamationDecisionDataSource = "ds_ReclamationDecision";
	private int reclamationDecisionRow = 0;
	private String reclamationCommentDataSource = "ds_ReclamationComment";
	private int reclamationCommentRow = 0;

	private boolean receiptFilled = false;
	private boolean originalDocumentFilled = false;

	/**
	 * productRowCount counts physical printed rows, so an item with one or two comments adds two
	 * or three rows. vatRowCount stays 0 unless the VAT table is built.
	 */
	private int productRowCount = 0;
	private int vatRowCount = 0;

	private String customerNameDataSource = "ds_CustomerName_Tab950";
	/**
	 * Each customer counter is the next free row index of its source and ends equal to that
	 * source's row count. Names, street, second address line and NIP are appended in that order.
	 */
	private int customerNameRow = 0;
	private String customerTabA4DataSource = "ds_Customer_TabA4";
	private int customerTabA4Row = 0;
	private String customerTab40DataSource = "ds_Customer_Tab40";
	private int customerTab40Row = 0;
	private String customerTab80DataSource = "ds_Customer_Tab80";
	private int customerTab80Row = 0;
	private String customerAdditionalDataSource = "ds_CustomerAdditionalFields_Tab950";
	private int customerAdditionalRow = 0;

	/**
	 * Single store for everything printed. Plain sources use the key source + "_" + property, and
	 * tabular sources use source + "_" + row + "_" + property.
	 */
	private HashMap<String, String> values = new HashMap<>();

	//normalne metody
	@Override
	public String getValue(String sourceName, String propertyName)
	{
		// For example, source "ds_General" and property "uf_DocNumber" read the key
		// "ds_General_uf_DocNumber".
		String const_value = values.get(sourceName + "_" + propertyName);
		// A key that was never stored comes back as an empty string rather than null, so absent
		// fields print blank.
		String result = const_value == null ? "" : const_value;
		return result;
	}

	@Override
	public String getIndexedValue(String sourceName, int index, int columnCount, String propertyName)
	{
		// For example, row 3 of the product table with property "abstract_col_" followed by a
		// column reads "productTable_abstract_TableLine_3_abstract_col_" plus that column.
		// columnCount plays no part in the key.
		String const_value = values.get(sourceName + "_" + index + "_" + propertyName);
		String result = const_value == null ? "" : const_value;
		return result;
	}

	@Override
	public int getRowCountFor(String sourceName)
	{
		// Names are matched one after another, case-insensitively up to the customer tab sources.
		// Fixed sources return 1, flagged sources return 0 or 1, counted sources return their
		// counter, and any unknown name returns 0. A null sourceName throws on the first
		// comparison.
		if (sourceName.compareToIgnoreCase("productTable_abstract_TableHeader") == 0)
			return 1;

		if (sourceName.compareToIgnoreCase(productLineTable) == 0)
			return productRowCount;

		if (sourceName.compareToIgnoreCase(productFooterTable) == 0)
			return 1;

		if (sourceName.compareToIgnoreCase("vatTable_abstract_TableHeader") == 0)
			return 1;

		if (sourceName.compareToIgnoreCase(vatLineTable) == 0)
			return vatRowCount;

		if (sourceName.compareToIgnoreCase(vatFooterTable) == 0)
			return 1;

		if (sourceName.compareToIgnoreCase(generalDataSource) == 0)
			return 1;

		if (sourceName.compareToIgnoreCase(commentDataSource) == 0)
			return commentFilled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(realisationDateDataSource) == 0)
			return realisationDateFilled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text1DataSource) == 0)
			return text1Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text2DataSource) == 0)
			return text2Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text3DataSource) == 0)
			return text3Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text4DataSource) == 0)
			return text4Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text5DataSource) == 0)
			return text5Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text6DataSource) == 0)
			return text6Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text7DataSource) == 0)
			return text7Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text8DataSource) == 0)
			return text8Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text9DataSource) == 0)
			return text9Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(text10DataSource) == 0)
			return text10Filled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(reclamationReasonDataSource) == 0)
			return reclamationReasonRow;

		if (sourceName.compareToIgnoreCase(reclamationRealisationDataSource) == 0)
			return reclamationRealisationRow;

		if (sourceName.compareToIgnoreCase(reclamationDecisionDataSource) == 0)
			return reclamationDecisionRow;

		if (sourceName.compareToIgnoreCase(reclamationCommentDataSource) == 0)
			return reclamationCommentRow;

		if (sourceName.compareToIgnoreCase(receiptDataSource) == 0)
			return receiptFilled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(connectedDocumentDataSource) == 0)
			return originalDocumentFilled ? 1 : 0;

		if (sourceName.compareToIgnoreCase(bdoDataSource) == 0)
			return bdoEnabled ? 1 : 0;

		// This customer source always reports one row, whether or not the document has a customer.
		if (sourceName.compareToIgnoreCase("ds_Customer_Tab950") == 0)
			return 1;

		if (sourceName.compareToIgnoreCase(customerNameDataSource) == 0)
			return customerNameRow;

		if (sourceName.compareToIgnoreCase(customerAdditionalDataSource) == 0)
			return customerAdditionalRow;

		// The last three customer sources use compareTo, so they match only when the case is
		// exactly the same, unlike every name checked above.
		if (sourceName.compareTo(customerTabA4DataSource) == 0)
			return customerTabA4Row;

		if (sourceName.compareTo(customerTab40DataSource) == 0)
			return customerTab40Row;

		if (sourceName.compareTo(customerTab80DataSource) == 0)
			return customerTab80Row;

		return 0;
	}

	@Override
	public int getFieldCount(String propertyName)
	{
		// Every property is treated as having one field, whatever its name.
		return 1;
	}

	@Override
	public boolean isFieldVisible(String propertyName)
	{
		return true;
	}

	public Image getImage(String properties, String key)
	{
		// No images are provided, so getObject also returns null for every request.
		return null;
	}

	// konstruktor
	DocumentPrintData(DeliveryDocument document, PrintContext printContext, ShopInfo shopInfo, String documentTitle, String documentNumber, boolean printUnusePaymentTypes)
	{
		// Both conditions are needed: a non-empty BDO number on the shop and the application
		// setting. getBDO must not return null, or length() throws.
		if (shopInfo.getBDO().length() > 0 && AppFlags.getInstance().getSettings().isBdoEnabled())
			bdoEnabled = true;

		// The connected invoice line is stored only for a non-null, non-empty number, so otherwise
		// the key reads back as empty.
		if (document.getConnectedInvoiceNumber() != null && document.getConnectedInvoiceNumber().length() > 0)
		{
			values.put(generalDataSource + "_uf_ObrotOpakConnectedInvoiceNumber", "Nr dok. pow.: " + document.getConnectedInvoiceNumber());
		}

		// Shop fields go into the general source through DocumentFieldFiller. The BDO value is
		// stored unconditionally, and its visibility depends only on bdoEnabled.
		DocumentFieldFiller.fillShopData(generalDataSource, values, shopInfo);
		values.put(bdoDataSource + "_uf_bdo", shopInfo.getBDO());

		if (document.getCustomer() != null)
		{
			values.put(generalDataSource + "_uf_CustomerName", document.getCustomer().getName());
			values.put(generalDataSource + "_uf_CustomerStreet", document.getCustomer().getStreet());
			values.put(generalDataSource + "_uf_CustomerPostalCode", document.getCustomer().getPostalCode());
			values.put(generalDataSource + "_uf_CustomerCity", document.getCustomer().getCity());
			values.put(generalDataSource + "_uf_CustomerNip", document.getCustomer().getNip());
			// The address joins street and second line with ", ". Street "Main 1" and line two
			// "Flat 2" give "Main 1, Flat 2".
			values.put(generalDataSource + "_uf_CustomerAddress", document.getCustomer().getStreet() + ", " + document.getCustomer().getAddressLine2());
			values.put(generalDataSource + "_uf_CustomerPhoneNumber", document.getCustomer().getPhoneNumber());
			values.put(generalDataSource + "_uf_CustomerEmail", document.getCustomer().getEmail());
		}


        // Wraps the customer name to a different width for each layout: 40, 100, 33 and 45
        // characters. Street, second address line and NIP then follow the name rows in the A4, 40
        // and 80 tab sources. With a single-line name plus street and NIP, the A4 source ends with
        // rows 0 name, 1 street, 2 NIP and a count of 3, and the additional source ends with 2
        // rows.
        if (document.getCustomer() != null)
        {
            String customerName = document.getCustomer().getName();
            String customerNip = document.getCustomer().getNip();
            String customerAddress2 = document.getCustomer().getAddressLine2();
            String customerStreet = document.getCustomer().getStreet();

            values.put(generalDataSource + "_uf_CustomerName", customerName);
            values.put(generalDataSource + "_uf_CustomerNip", customerNip);
            values.put(generalDataSource + "_uf_CustomerAddress", customerStreet + ", " + document.getCustomer().getAddressLine2());

            String[] lines = null;

            // Only the 40-wide wrapping feeds the name source. If splitToLines returns two lines,
            // rows 0 and 1 are filled and customerNameRow becomes 2.
            lines = StringUtils.splitToLines(customerName, 40);
            for (int i = 0; i < lines.length; i++)
            {
                values.put(customerNameDataSource + "_" + customerNameRow + "_if_Text1", lines[i]);
                customerNameRow += 1;
            }

            lines = StringUtils.splitToLines(customerName, 100);
            for (int i = 0; i < lines.length; i++)
            {
                values.put(customerTabA4DataSource + "_" + customerTabA4Row + "_if_Text1", lines[i]);
                customerTabA4Row += 1;
            }

            lines = StringUtils.splitToLines(customerName, 33);
            for (int i = 0; i < lines.length; i++)
            {
                values.put(customerTab40DataSource + "_" + customerTab40Row + "_if_Text1", lines[i]);
                customerTab40Row += 1;
            }

            lines = StringUtils.splitToLines(customerName, 45);
            for (int i = 0; i < lines.length; i++)
            {
                values.put(customerTab80DataSource + "_" + customerTab80Row + "_if_Text1", lines[i]);
                customerTab80Row += 1;
            }

            // The street is skipped when empty. It must not be null, because length() is called on
            // it directly.
            if (customerStreet.length() > 0)
            {
                values.put(customerAdditionalDataSource + "_" + customerAdditionalRow + "_if_Text1", customerStreet);
                customerAdditionalRow += 1;
                values.put(customerTabA4DataSource + "_" + customerTabA4Row + "_if_Text1", customerStreet);
                customerTabA4Row += 1;
                values.put(customerTab40DataSource + "_" + customerTab40Row + "_if_Text1", customerStreet);
                customerTab40Row += 1;
                values.put(customerTab80DataSource + "_" + customerTab80Row + "_if_Text1", customerStreet);
                customerTab80Row += 1;
            }

            // The second address line is skipped only when it equals a single space, and it must
            // not be null. An empty string is still added as a row.
            if (!customerAddress2.equals(" "))
            {
                values.put(customerAdditionalDataSource + "_" + customerAdditionalRow + "_if_Text1", customerAddress2);
                customerAdditionalRow += 1;
                values.put(customerTabA4DataSource + "_" + customerTabA4Row + "_if_Text1", customerAddress2);
                customerTabA4Row += 1;
                values.put(customerTab40DataSource + "_" + customerTab40Row + "_if_Text1", customerAddress2);
                customerTab40Row += 1;
                values.put(customerTab80DataSource + "_" + customerTab80Row + "_if_Text1", customerAddress2);
                customerTab80Row += 1;
            }

            // The NIP row is prefixed with the text from the message bundle. An empty NIP adds no
            // row to any of the four sources.
            if (customerNip.length() > 0)
            {
                values.put(customerAdditionalDataSource + "_" + customerAdditionalRow + "_if_Text1", MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + customerNip);
                customerAdditionalRow += 1;
                values.put(customerTabA4DataSource + "_" + customerTabA4Row + "_if_Text1", MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + customerNip);
                customerTabA4Row += 1;
                values.put(customerTab40DataSource + "_" + customerTab40Row + "_if_Text1", MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + customerNip);
                customerTab40Row += 1;
                values.put(customerTab80DataSource + "_" + customerTab80Row + "_if_Text1", MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + customerNip);
                customerTab80Row += 1;
            }

        }



		// The key named for the cashier receives the document title.
		values.put(generalDataSource + "_uf_DocRightCashierName", document.getTitle());

		// Document date and date-time both come from header B, while the delivery date comes from
		// header A. All three are formatted with day, month and year.
		values.put(generalDataSource + "_uf_DocDate", document.getHeaderTotalB().format("dd.MM.yyyy"));
		values.put(generalDataSource + "_uf_DocDateTime", document.getHeaderTotalB().format("dd.MM.yyyy HH:mm"));
		values.put(generalDataSource + "_uf_DocDateOfDelivery", document.getHeaderTotalA().format("dd.MM.yyyy"));

		values.put(generalDataSource + "_uf_DocTitle", documentTitle);
		values.put(generalDataSource + "_uf_DocNumber", documentNumber);

		// The status block and the creating-document fields exist only when the line counter is
		// 33.
		if (document.getLineCounter().intValue() == 33) //wz
		{
			values.put(generalDataSource + "_uf_DocStatus", DocumentStatuses.getStatusName(33, document.getPendingIndex()));

			String statusTitle = "";
			String statusValue = "";
			// For pending index 5 or 4, discount entries are scanned, and the label of the last
			// entry with quantity 22 becomes the value. If none matches, both keys are stored as
			// empty strings.
			if (document.getPendingIndex() == 5 || document.getPendingIndex() == 4) // nie zrealizowane lub czesciowo zrealizowane
			{
				for (LabeledProduct product : document.getDiscountEntries())
					if (product.getQuantity() == 22) //zdezaktywowany wykonany wz
					{
						statusTitle = "Nr dok. realizującego:";
						statusValue = product.getLabel();
					}
			}

			values.put(generalDataSource + "_uf_DocCreatedText", statusTitle);
			values.put(generalDataSource + "_uf_DocCreatedValue", statusValue);
		}

		// The print context writes its payment values into the same map, so its keys share the
		// namespace with everything stored here.
		printContext.fillPaymentValues(values, printUnusePaymentTypes, document.isVatDisplayEnabled());

		productRowCount = 0;
		Integer lineCounter = document.getLineCounter();
		// Items are visited in sorted order through getSortedIndex, and items that are not
		// printable produce no row.
		for (int rowNumber = 0; rowNumber < document.getItemCount(); rowNumber++)
		{
			// A failure in one item is printed and the loop continues. productRowCount is not
			// advanced, so the next printable item reuses that row index and overwrites the
			// columns it writes.
			try
			{
				DeliveryItem item = document.getItem(document.getSortedIndex(rowNumber));

				if (item.isPrintable())
				{
					// LP numbers items by position in the full sorted list, including
					// non-printable ones. If item 0 is skipped, the first printed row shows "2".
					putProductText(productRowCount, ReceiptColumn.LP, new Integer(rowNumber + 1).toString());
					putProductText(productRowCount, ReceiptColumn.PRODUCTNAME, item.getProduct().getName());
					putProductText(productRowCount, ReceiptColumn.UNITNAME, item.getProduct().getUnit().getName());
					putProductText(productRowCount, ReceiptColumn.BARCODE, item.getBarcode());
					putProductText(productRowCount, ReceiptColumn.INDEX, item.getProduct().getIndex());
					putProductText(productRowCount, ReceiptColumn.COMMENT1, item.getComment1());
					putProductText(productRowCount, ReceiptColumn.COMMENT2, item.getComment2());
					putProductText(productRowCount, ReceiptColumn.PKWIU, item.getProduct().getPkwiu());
					// A null manufacturer name is stored as an empty string. The other text
					// columns are stored as returned.
					putProductText(productRowCount, ReceiptColumn.MANUFACTURER_NAME, item.getManufacturerName() != null ? item.getManufacturerName() : "");

					Amount quantity = item.getProductCount();
					// For line counter 1026, a zero quantity is replaced by the original quantity
					// when that is non-zero.
					if ((lineCounter.intValue() == 1026) && quantity.isZero() && !item.getOriginalQuantity().isZero())
						quantity = item.getOriginalQuantity();

					// A ratio other than one that is positive scales the quantity. A count of 2
					// with ratio 0.5 prints 1, while a zero or negative ratio leaves it unchanged.
					if (item.getComponentRatio().compareTo(Amounts.ONE) != 0 && item.getComponentRatio().isPositive()) //skladnik
						quantity = quantity.multiply(item.getComponentRatio());

					// All four quantity columns are rounded through the product's unit before
					// being formatted with two decimals.
					putProductAmount(productRowCount, ReceiptColumn.PRODUCTCOUNT, item.getProduct().getUnit().roundQuantity(quantity, true));
					putProductAmount(productRowCount, ReceiptColumn.ORIGINALPRODUCTCOUNT, item.getProduct().getUnit().roundQuantity(item.getOriginalQuantity(), true));
					putProductAmount(productRowCount, ReceiptColumn.INCOME, item.getProduct().getUnit().roundQuantity(item.getIncome(), true));
					putProductAmount(productRowCount, ReceiptColumn.OUTFLOW, item.getProduct().getUnit().roundQuantity(item.getOutflow(), true));

					// Every price, value and VAT column is written only when
					// printUnusePaymentTypes is true. Otherwise product rows carry only texts and
					// quantities.
					if (printUnusePaymentTypes)
					{
						// Stawka podatku od sprzedaży
						putProductText(productRowCount, ReceiptColumn.VATRATE, String.valueOf(item.getVatRate().getRate().intValue()));

						// kwota podatku
						Amount itemVatValue = Amounts.ZERO;
						Amount itemPurchaseVatValue = Amounts.ZERO;

						// In difference mode, VAT is gross after correction minus net after
						// correction. Gross 123, net 100 and no corrections give 23. The purchase
						// VAT is derived the same way from the purchase figures.
						if (printContext.isVatFromDifference())
						{
							Amount pos_vat = item.getGrossValue().subtract(item.getGrossCorrection());
							Amount neg_vat = item.getNetValue().subtract(item.getNetCorrection());

							Amount pos_service_vat = item.getPurchaseGrossValue().subtract(item.getPurchaseGrossCorrection());
							Amount neg_service_vat = item.getPurchaseNetValue().subtract(item.getPurchaseNetCorrection());

							itemVatValue = pos_vat.subtract(neg_vat);
							itemPurchaseVatValue = pos_service_vat.subtract(neg_service_vat);
						}
						else
						{
							itemVatValue = item.getVatValue();
							itemPurchaseVatValue = item.getPurchaseVatValue();
						}

						putProductAmount(productRowCount, ReceiptColumn.PURCHASEVATVALUE, itemPurchaseVatValue);

						// cena netto usługa
						putProductAmount(productRowCount, ReceiptColumn.PRICENETTOPURCHASE, item.getPurchaseNetPrice());

						// ro netto serwis
						putProductAmount(productRowCount, ReceiptColumn.PURCHASENETTOVALUE, item.getPurchaseNetValue());

						// ro brutto serwis
						putProductAmount(productRowCount, ReceiptColumn.PURCHASEBRUTTOVALUE, item.getPurchaseGrossValue());

						// cena na kasie
						Amount itemPrice = item.getNetPrice(), priceGross = item.getGrossPrice();

						// wartosc na kasie
						Amount itemValue = item.getNetValue(), itemGross = item.getGrossValue();

						// For counters 1002, 1004 and 1010, net and gross are collapsed to one
						// figure. With VAT display on, net value 100 and gross 123 both print as
						// 123; with it off, both print as 100.
						if (lineCounter.intValue() == 1002 || lineCounter.intValue() == 1004 || lineCounter.intValue() == 1010)
						{
							if (document.isVatDisplayEnabled())
							{
								itemValue = itemGross;
								itemPrice = priceGross;
							}
							else
							{
								itemGross = itemValue;
								priceGross = itemPrice;
							}
						}
						else if (lineCounter.intValue() == 10 || lineCounter.intValue() == 1013)
						{
							// For counters 10 and 1013, the value is taken after correction and
							// the price unadjusted, gross or net by VAT display. Both gross
							// columns mirror them, and VAT reverts to the item's own VAT value
							// even in difference mode.
							if (document.isVatDisplayEnabled())
							{
								itemValue = item.getGrossValue().add(item.getGrossCorrection().negate());
								itemPrice = item.getGrossPrice();
							}
							else
							{
								itemValue = item.getNetValue().add(item.getNetCorrection().negate());
								itemPrice = item.getNetPrice();
							}
							priceGross = itemPrice;
							itemGross = itemValue;
							itemVatValue = item.getVatValue();
						}
						else if (lineCounter.intValue() == 1026)
						{
							// For counter 1026, a zero original quantity negates both values.
							// Otherwise both become gross price times original quantity, so a
							// price of 5 and an original quantity of 3 give 15.
							if (item.getOriginalQuantity().isZero())
							{
								itemValue = itemValue.negate();
								itemGross = itemGross.negate();
							}
							else
							{
								itemValue = priceGross.multiply(item.getOriginalQuantity());
								itemGross = priceGross.multiply(item.getOriginalQuantity());
							}
						}

						{
							// PRICE and VALUE ignore the counter-specific adjustments above and
							// depend only on VAT display: gross figures when it is on, net figures
							// when it is off.
							Amount priceNetValue = document.isVatDisplayEnabled() ? item.getGrossPrice() : item.getNetPrice();
							Amount grossValue = document.isVatDisplayEnabled() ? item.getGrossValue() : item.getNetValue();

							putProductAmount(productRowCount, ReceiptColumn.PRICE, priceNetValue);
							putProductAmount(productRowCount, ReceiptColumn.VALUE, grossValue);
						}

						// Both VAT columns receive the same item VAT value, whichever way it was
						// derived.
						putProductAmount(productRowCount, ReceiptColumn.VATVALUE, itemVatValue);
						putProductAmount(productRowCount, ReceiptColumn.RETAILVATVALUE, itemVatValue);

						// cena PLN na kasie netto
						putProductAmount(productRowCount, ReceiptColumn.PRICENETTO, itemPrice);

						// cena PLN na kasie brutto
						putProductAmount(productRowCount, ReceiptColumn.PRICEBRUTTO, priceGross);

						// wartosc PLN na kasie netto
						putProductAmount(productRowCount, ReceiptColumn.NETTOVALUE, itemValue);

						// wartosc PLN na kasie brutto
						putProductAmount(productRowCount, ReceiptColumn.BRUTTOVALUE, itemGross);

						Amount itemAfterCorrectionNetto = Amounts.ZERO;
						Amount itemAfterCorrectionBrutto = Amounts.ZERO;

						Amount itemAfterCorrectionServiceNetto = Amounts.ZERO;
						Amount itemAfterCorrectionServiceBrutto = Amounts.ZERO;

						// After-correction values are the item value minus its correction,
						// computed independently of the counter branches above.
						itemAfterCorrectionNetto = item.getNetValue().subtract(item.getNetCorrection());
						itemAfterCorrectionBrutto = item.getGrossValue().subtract(item.getGrossCorrection());

						// Counters 1001 and 1008 use the item's own purchase after-correction
						// figures. Every other counter subtracts the purchase correction from the
						// purchase value.
						if (lineCounter.intValue() == 1001 || lineCounter.intValue() == 1008)
						{
							itemAfterCorrectionServiceNetto = item.getPurchaseNetAfterCorrection();
							itemAfterCorrectionServiceBrutto = item.getPurchaseGrossAfterCorrection();
						}
						else
						{
							itemAfterCorrectionServiceNetto = item.getPurchaseNetValue().add(item.getPurchaseNetCorrection().negate());
							itemAfterCorrectionServiceBrutto = item.getPurchaseGrossValue().add(item.getPurchaseGrossCorrection().negate());
						}

						putProductAmount(productRowCount, ReceiptColumn.NETTOAFTERCORRECTIONVALUE, itemAfterCorrectionNetto);
						putProductAmount(productRowCount, ReceiptColumn.BRUTTOAFTERCORRECTIONVALUE, itemAfterCorrectionBrutto);

						putProductAmount(productRowCount, ReceiptColumn.PURCHASENETTOAFTERCORRECTIONVALUE, itemAfterCorrectionServiceNetto);
						putProductAmount(productRowCount, ReceiptColumn.PURCHASEBRUTTOAFTERCORRECTIONVALUE, itemAfterCorrectionServiceBrutto);
					}

					// Each non-empty comment gets its own following row that holds only the
					// product name column. An item with both comments at row 0 fills rows 0, 1 and
					// 2, and the increment below leaves productRowCount at 3.
					if (item.getComment1() != null && item.getComment1().length() > 0)
						putProductText(++productRowCount, ReceiptColumn.PRODUCTNAME, item.getComment1());

					if (item.getComment2() != null && item.getComment2().length() > 0)
						putProductText(++productRowCount, ReceiptColumn.PRODUCTNAME, item.getComment2());

					// Moves past the item's last row, so the next item starts on a fresh index.
					productRowCount += 1;

				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// The totals footer, VAT table and document totals are built only when
		// printUnusePaymentTypes is true. Otherwise vatRowCount stays 0.
		if (printUnusePaymentTypes)
		{
			// The footer is filled when the document has any items, counted before the printable
			// filter, so it can appear even when no product row was printed.
			if (document.getItemCount() > 0)
			{
				putTotalText(ReceiptColumn.UNITNAME, MessagesBundle.getInstance().getString("TDeliveryPrintData.razem") + ":");
				putTotalAmount(ReceiptColumn.PRODUCTCOUNT, document.getQuantityTotal().round(2));
				putTotalAmount(ReceiptColumn.ORIGINALPRODUCTCOUNT, document.getOriginalTotal().round(2));

				Amount totalVatValue = Amounts.ZERO;
				Amount totalPurchaseVatValue = Amounts.ZERO;
				// Difference mode derives total VAT and purchase VAT from the document totals
				// minus their prepaid and service parts. Otherwise the payable and credit totals
				// are used directly.
				if (printContext.isVatFromDifference())
				{
					Amount pos_vat = document.getGrossTotal().add(document.getPrepaidVatTotal().negate());
					Amount neg_vat = document.getNetTotal().add(document.getPrepaidNetTotal().negate());

					Amount pos_service_vat = document.getCardTotal().add(document.getServiceVatTotal().negate());
					Amount neg_service_vat = document.getVoucherTotal().add(document.getServiceNetTotal().negate());

					totalVatValue = neg_vat.subtract(pos_vat);
					totalPurchaseVatValue = neg_service_vat.subtract(pos_service_vat);
				}
				else
				{
					totalVatValue = document.getPayableTotal();
					totalPurchaseVatValue = document.getCreditTotal();
				}

				putTotalAmount(ReceiptColumn.VATVALUE, totalVatValue);
				putTotalAmount(ReceiptColumn.RETAILVATVALUE, totalVatValue);
				putTotalAmount(ReceiptColumn.PURCHASEVATVALUE, totalPurchaseVatValue);

				Amount documentPriceNetTotal = document.getGrossTotal(), documentPriceGrossTotal = document.getNetTotal();

				// The same counter groups as for the items decide which totals fill the net and
				// gross columns: 1002, 1004 and 1010 collapse them, 10 and 1013 use the
				// after-correction sums, and 1026 uses the discount total.
				if (lineCounter.intValue() == 1002 || lineCounter.intValue() == 1004 || lineCounter.intValue() == 1010)
				{
					if (document.isVatDisplayEnabled())
					{
						documentPriceNetTotal = documentPriceGrossTotal;
					}
					else
					{
						documentPriceGrossTotal = documentPriceNetTotal;
					}
				}
				else if (lineCounter.intValue() == 10 || lineCounter.intValue() == 1013)
				{
					if (document.isVatDisplayEnabled())
					{
						documentPriceNetTotal = document.getNetTotal().add(document.getPrepaidNetTotal().negate());
						documentPriceGrossTotal = documentPriceNetTotal;
					}
					else
					{
						documentPriceNetTotal = document.getGrossTotal().add(document.getPrepaidVatTotal().negate());
						documentPriceGrossTotal = documentPriceNetTotal;
					}
				}
				else if (lineCounter.intValue() == 1026)
				{
					documentPriceNetTotal = document.getDiscountTotal();
					documentPriceGrossTotal = document.getDiscountTotal();
				}

				// VALUE shows the gross-column total with VAT display on and the net-column total
				// otherwise.
				putTotalAmount(ReceiptColumn.VALUE, document.isVatDisplayEnabled() ? documentPriceGrossTotal : documentPriceNetTotal);
				putTotalAmount(ReceiptColumn.NETTOVALUE, documentPriceNetTotal);
				putTotalAmount(ReceiptColumn.BRUTTOVALUE, documentPriceGrossTotal);

				putTotalAmount(ReceiptColumn.RETAILVATVALUE, document.getPayableTotal());
				putTotalAmount(ReceiptColumn.PURCHASENETTOVALUE, document.getCardTotal());
				putTotalAmount(ReceiptColumn.PURCHASEBRUTTOVALUE, document.getVoucherTotal());

				Amount nettoAfterCorrectionValue = document.getNetTotal().add(document.getPrepaidNetTotal().negate());
				Amount bruttoAfterCorrectionValue = document.getGrossTotal().add(document.getPrepaidVatTotal().negate());

				putTotalAmount(ReceiptColumn.BRUTTOAFTERCORRECTIONVALUE, nettoAfterCorrectionValue);
				putTotalAmount(ReceiptColumn.NETTOAFTERCORRECTIONVALUE, bruttoAfterCorrectionValue);

				Amount servicePurchaseNettoAfterCorrectionValue = document.getVoucherTotal().subtract(document.getServiceNetTotal());
				Amount servicePurchaseBruttoAfterCorrectionValue = document.getCardTotal().subtract(document.getServiceVatTotal());

				putTotalAmount(ReceiptColumn.PURCHASEBRUTTOAFTERCORRECTIONVALUE, servicePurchaseNettoAfterCorrectionValue);
				putTotalAmount(ReceiptColumn.PURCHASENETTOAFTERCORRECTIONVALUE, servicePurchaseBruttoAfterCorrectionValue);
			}

			//naglowek tabeli
			values.put("vatTable_abstract_TableHeader_0_col_1_0", MessagesBundle.getInstance().getString("TDeliveryPrintData.Stawka"));
			values.put("vatTable_abstract_TableHeader_0_col_1_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.podatku"));

			values.put("vatTable_abstract_TableHeader_0_col_2_0", MessagesBundle.getInstance().getString("TDeliveryPrintData.kwoty_w_poszczegolnych_stawkach"));
			values.put("vatTable_abstract_TableHeader_0_col_2_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.netto"));

			values.put("vatTable_abstract_TableHeader_0_col_3_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.podatek"));

			values.put("vatTable_abstract_TableHeader_0_col_4_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.brutto"));

			// The row count always comes from getVatLines, even when rows are read from the
			// alternate list. Three VAT lines give rows 0 to 2 with rate, net, tax and gross in
			// columns 1 to 4.
			vatRowCount = document.getVatLines().count();
			for (int lineIndex = 0; lineIndex < vatRowCount; lineIndex++)
			{
				try
				{
					// Counters 1015 and 31 read the alternate VAT lines. A VatLineException skips
					// only that row, whose cells then read back as empty.
					VatLine line = lineCounter.intValue() == 1015 || lineCounter.intValue() == 31 ? document.getAltVatLines().get(lineIndex) : document.getVatLines().get(lineIndex);
					putVatRowValue(lineIndex, "_abstract_col_1", line.getVatRate().getRate().intValue());
					putVatRowAmount(lineIndex, "_abstract_col_2", line.getNet());
					putVatRowAmount(lineIndex, "_abstract_col_3", line.getTax());
					putVatRowAmount(lineIndex, "_abstract_col_4", line.getGross());

				}
				catch (VatLineException vatException) { vatException.printStackTrace(); }
			}

			values.put(vatFooterTable + "_0_abstract_col_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.razem") + ":");
			Amount fromats = document.getCardTotal(), sprzedaztBrutto = document.getCreditTotal(), sprzedazNetto = document.getVoucherTotal();
			// For counter 1015, the three VAT footer sums come from the gross, payable and net
			// totals instead of the card, credit and voucher totals.
			if (lineCounter.intValue() == 1015)
			{
				fromats = document.getGrossTotal();
				sprzedaztBrutto = document.getPayableTotal();
				sprzedazNetto = document.getNetTotal();
			}

			values.put(vatFooterTable + "_0_abstract_col_2", fromats.format("0.00"));
			values.put(vatFooterTable + "_0_abstract_col_3", sprzedaztBrutto.format("0.00"));
			values.put(vatFooterTable + "_0_abstract_col_4", sprzedazNetto.format("0.00"));

			// The total and its spelled-out form come from one amount, chosen by the print
			// context's purchase-total setting and the line counter.
			if (printContext.isPurchaseTotal())
			{
				Amount totalAmount = document.getVoucherTotal().subtract(document.getServiceNetTotal());

				// Counter 10 uses net after the prepaid part. Counter 1013 does the same with VAT
				// display on, and otherwise uses gross after prepaid VAT plus the payable total.
				if (lineCounter.intValue() == 10)// plk
				{
					totalAmount = document.getNetTotal().add(document.getPrepaidNetTotal().negate());
				}

				if (lineCounter.intValue() == 1013) // plb
				{
					if (document.isVatDisplayEnabled())
						totalAmount = document.getNetTotal().add(document.getPrepaidNetTotal().negate());
					else
						totalAmount = document.getGrossTotal().add(document.getPrepaidVatTotal().negate()).add(document.getPayableTotal());
				}

				values.put(generalDataSource + "_uf_DocValueTotal", totalAmount.format("0.00"));
				values.put(generalDataSource + "_uf_DocValueTotalVerbal", Amounts.toWords(totalAmount));
			}
			else
			{
				Amount totalAmount = document.getVoucherTotal();
				// Counters 1015 and 33 use the net total and 1026 the discount total. All others
				// keep the voucher total.
				if ((lineCounter.intValue() == 1015) || (lineCounter.intValue() == 33))
				{
					totalAmount = document.getNetTotal();
				}
				else if (lineCounter.intValue() == 1026)
				{
					totalAmount = document.getDiscountTotal();
				}

				values.put(generalDataSource + "_uf_DocValueTotal", totalAmount.format("0.00"));
				values.put(generalDataSource + "_uf_DocValueTotalVerbal", Amounts.toWords(totalAmount));

				try
				{
					// Dirty documents get matching amount-due and amount-paid lines with the same
					// total. A failure here is printed and the remaining fields are still filled.
					if (document.isDirty())
					{
						values.put(generalDataSource + "_uf_TotalToPayOO", "Do zapłaty: " + totalAmount.format("0.00") + " zł");
						values.put(generalDataSource + "_uf_TotalPaidOO", "Zapłacono: " + totalAmount.format("0.00") + " zł");
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		// Only counter 33 reads description 126. A null or empty value leaves the realisation date
		// source at zero rows.
		if (document.getLineCounter().intValue() == 33) // wz
		{
			String realisationDate = document.getDescription(126); //data realizacji shopera
			if (realisationDate != null && realisationDate.length() > 0)
			{
				values.put(realisationDateDataSource + "_uf_Text", MessagesBundle.getInstance().getString("TDeliveryPrintData.data_realizacji_shoper") + realisationDate);
				realisationDateFilled = true;
			}
		}

		// Each of the ten texts comes from the item sorter and must not be null. Empty texts leave
		// their source at zero rows.
		String text1 = document.getItemSorter().getText1();
		if (text1.length() > 0)
		{
			values.put(text1DataSource + "_uf_Text", text1);
			text1Filled = true;
		}
		String text2 = document.getItemSorter().getText2();
		if (text2.length() > 0)
		{
			values.put(text2DataSource + "_uf_Text", text2);
			text2Filled = true;
		}
		String text3 = document.getItemSorter().getText3();
		if (text3.length() > 0)
		{
			values.put(text3DataSource + "_uf_Text", text3);
			text3Filled = true;
		}
		String text4 = document.getItemSorter().getText4();
		if (text4.length() > 0)
		{
			values.put(text4DataSource + "_uf_Text", text4);
			text4Filled = true;
		}
		String text5 = document.getItemSorter().getText5();
		if (text5.length() > 0)
		{
			values.put(text5DataSource + "_uf_Text", text5);
			text5Filled = true;
		}
		String text6 = document.getItemSorter().getText6();
		if (text6.length() > 0)
		{
			values.put(text6DataSource + "_uf_Text", text6);
			text6Filled = true;
		}
		String text7 = document.getItemSorter().getText7();
		if (text7.length() > 0)
		{
			values.put(text7DataSource + "_uf_Text", text7);
			text7Filled = true;
		}
		String text8 = document.getItemSorter().getText8();
		if (text8.length() > 0)
		{
			values.put(text8DataSource + "_uf_Text", text8);
			text8Filled = true;
		}
		String text9 = document.getItemSorter().getText9();
		if (text9.length() > 0)
		{
			values.put(text9DataSource + "_uf_Text", text9);
			text9Filled = true;
		}
		String text10 = document.getItemSorter().getText10();
		if (text10.length() > 0)
		{
			values.put(text10DataSource + "_uf_Text", text10);
			text10Filled = true;
		}

		// Any non-null type name, even an empty one, is stored and marks the comment source as one
		// row.
		String documentComment = document.getDocumentTypeName();
		if (documentComment != null)
		{
			values.put(generalDataSource + "_uf_DocValueComment", documentComment);
			values.put(generalDataSource + "_uf_DocumentComment", "Komentarz: " + documentComment);

			values.put(commentDataSource + "_uf_Text", documentComment);
			commentFilled = true;
		}

		try
		{
			// Description records are dispatched on their Type field. Only types 0, 28, 29 and 30
			// are used, and others are ignored. An exception stops the remaining records but keeps
			// everything already stored.
			DataList dataList = document.buildDescriptionsStruct();
			for (int i = 0; i < dataList.size(); i++)
			{
				DataRecord dataRecord = (DataRecord) dataList.get(i);
				int recordType = dataRecord.getInteger("Type");
				switch (recordType)
				{
					case 0: //komentarz
					{
						String description = DataFieldUtil.getString(dataRecord, "Description");
						if (description.length() > 0)
						{
							// The label goes only into row 0's Text1. If the wrapped text has
							// three lines, rows 0 to 2 get Text2 and the counter becomes 3, and a
							// second record of the same type continues from row 3.
							values.put(reclamationCommentDataSource + "_0_uf_Text1", "Komentarz: ");
							String temp_description[] = StringUtils.splitToLines(description, 100);
							for (int j = 0; j < temp_description.length; j++)
							{
								values.put(reclamationCommentDataSource + "_" + reclamationCommentRow + "_uf_Text2", temp_description[j]);
								reclamationCommentRow += 1;
							}
						}
					}
					break;
					case 28: //powod
					{
						String description = DataFieldUtil.getString(dataRecord, "Description");
						if (description.length() > 0)
						{
							values.put(reclamationReasonDataSource + "_0_uf_Text1", "Powód: ");
							String temp_description[] = StringUtils.splitToLines(description, 100);
							for (int j = 0; j < temp_description.length; j++)
							{
								values.put(reclamationReasonDataSource + "_" + reclamationReasonRow + "_uf_Text2", temp_description[j]);
								reclamationReasonRow += 1;
							}
						}
					}
					break;
					case 29: //realizacja
					{
						String description = DataFieldUtil.getString(dataRecord, "Description");
						if (description.length() > 0)
						{
							values.put(reclamationRealisationDataSource + "_0_uf_Text1", "Realizacja: ");
							String temp_description[] = StringUtils.splitToLines(description, 100);
							for (int j = 0; j < temp_description.length; j++)
							{
								values.put(reclamationRealisationDataSource + "_" + reclamationRealisationRow + "_uf_Text2", temp_description[j]);
								reclamationRealisationRow += 1;
							}
						}
					}
					break;
					case 30: //decyzja
					{
						String description = DataFieldUtil.getString(dataRecord, "Description");
						if (description.length() > 0)
						{
							values.put(reclamationDecisionDataSource + "_0_uf_Text1", "Decyzja: ");
							String temp_description[] = StringUtils.splitToLines(description, 100);
							for (int j = 0; j < temp_description.length; j++)
							{
								values.put(reclamationDecisionDataSource + "_" + reclamationDecisionRow + "_uf_Text2", temp_description[j]);
								reclamationDecisionRow += 1;
							}
						}
					}
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Ends as the label of the last payment entry with quantity 0 or 1 visited before the loop
		// stops. It is stored even when empty.
		String connectedDocumentNumber = "";
		try
		{
			for (LabeledProduct p : document.getPaymentEntries())
			{
				// For counter 1006, the first entry with quantity 6 triggers a database read of
				// the receipt creation date and ends the scan. Later entries therefore cannot
				// change the connected document number.
				if (document.getLineCounter().intValue() == 1006 && p.getQuantity() == 6)
				{
					DateFormatter receiptDate = AppFlags.getDatabase().getDocuments().readReceiptCreationDate(p.getProduct());
					receiptFilled = true;
					values.put(receiptDataSource + "_uf_DateOfReceipt", receiptDate.format("dd.MM.yyyy"));
					values.put(receiptDataSource + "_uf_DocNr", p.getLabel());
					break;
				}
				else if (document.getLineCounter().intValue() == 1002 && p.getQuantity() == 0)
				{
					// For counter 1002, every entry with quantity 0 rewrites the original-document
					// fields, so the last one wins.
					originalDocumentFilled = true;
					values.put(connectedDocumentDataSource + "_uf_Text", "Dokument oryginalny:");
					values.put(connectedDocumentDataSource + "_uf_Text2", p.getLabel());
				}

				if (p.getQuantity() == 0 || p.getQuantity() == 1)
					connectedDocumentNumber = p.getLabel();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		values.put(generalDataSource + "_uf_ConnectedDocument", connectedDocumentNumber);
	}

	/**
	 * Footer helpers always target row 0, the only footer row. The column becomes part of the key
	 * through string concatenation.
	 */
	private void putTotalAmount(ReceiptColumn column, Amount quantity)
	{
		values.put(productFooterTable + "_0_abstract_col_" + column, quantity.format("0.00"));
	}

	private void putTotalText(final ReceiptColumn column, final String text)
	{
		values.put(productFooterTable + "_0_abstract_col_" + column, text);
	}

	/**
	 * Product helpers key cells by row index and column. A later write to the same row and column
	 * replaces the earlier one.
	 */
	private void putProductText(final int rowIndex, final ReceiptColumn column, final String text)
	{
		values.put(productLineTable + "_" + rowIndex + "_abstract_col_" + column, text);
	}

	private void putProductAmount(int rowIndex, ReceiptColumn column, Amount value)
	{
		values.put(productLineTable + "_" + rowIndex + "_abstract_col_" + column, value.format("0.00"));
	}

	/**
	 * The col argument already begins with "_abstract_col_", so keys read like
	 * "vatTable_abstract_TableLine_0_abstract_col_1".
	 */
	private void putVatRowValue(int rowIndex, String col, Integer counter)
	{
		values.put(vatLineTable + "_" + rowIndex + col, counter.toString());
	}

	private void putVatRowAmount(int rowIndex, String col, Amount value)
	{
		values.put(vatLineTable + "_" + rowIndex + col, value.format("0.00"));
	}

	@Override
	public Object getObject(String sourceName, String propertyName)
	{
		// Objects are served through getImage, so every source and property yields null.
		return getImage(sourceName, propertyName);
	}
}
