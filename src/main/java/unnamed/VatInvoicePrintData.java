/*
 * Turns one delivery document and its parties into a flat map of print fields for a VAT invoice
 * template, then answers the template's lookups from that map. All the work happens in the
 * constructor, in this order: shop and header fields; shop, tax payer and customer blocks wrapped
 * at several widths; vehicle and remark rows; product rows and footer; the VAT table; totals;
 * payment and trailing annotations. Each repeated list has its own counter, used as the next free
 * row index while filling and later as the row count. getValue and getIndexedValue rebuild the
 * same underscore-joined keys and fall back to "". getRowCountFor reports how many rows each list
 * has, and it reports customer lists as empty when the tax payer and the customer share a key.
 */
package unnamed;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Serves every template lookup from the values map and the counters. Nothing outside the
 * constructor writes to them, so all answers reflect the state the constructor left.
 */
public class VatInvoicePrintData implements FormDataSource
{
    /**
     * Prefix for single-row fields. getRowCountFor reports one row for it, and fields are read
     * with getValue, for example "ds_General_uf_DocDate".
     */
    private String generalKey = "ds_General";
    private String addOrderKey = "ds_AddOrderFromCustomerNumber";
    /**
     * Product rows are keyed "productTable_abstract_TableLine_<row>_abstract_col_<column>". The
     * footer always uses row index 0 of productFooterKey.
     */
    private String productLineKey = "productTable_abstract_TableLine";
    private String productFooterKey = "productTable_abstract_TableFooter";
    /**
     * Reset to 0 before the product loop and advanced only after a line has written all its
     * fields, so it is both the next row index and the row count.
     */
    private int productRowCount = 0;

    /**
     * VAT rows are keyed "vatTable_abstract_TableLine_<row>_abstract_col_<n>". vatRowCount is
     * taken from the size of the document's VAT table, not from successful writes.
     */
    private String vatLineKey = "vatTable_abstract_TableLine";
    private String vatFooterKey = "vatTable_abstract_TableFooter";
    private int vatRowCount = 0;

    /**
     * Two-column list. Column 1 (if_Text1) holds the shop name and column 2 (if_Text2) holds the
     * tax payer name, each with its own counter, so the columns can have different lengths.
     */
    private String vendorNameKey = "ds_VendorTaxPayerName_2Tab950";
    /**
     * Next free row in column 2 of the vendor name list. The max of this and the column 1 counter
     * gives the list's row count.
     */
    private int vendorNameLine2Count = 0;
    private int vendorNameLine1Count = 0;

    /**
     * Second two-column vendor list. Column 1 gets the shop address, postal line, NIP and bank
     * account. Column 2 gets the tax payer address, additional address, NIP and, for an own tax
     * payer, the vehicle and remark rows.
     */
    private String vendorAdditionalKey = "ds_VendorTaxPayerAdditionalFields_2Tab950";
    /**
     * Column 1 and column 2 counters advance independently, and getRowCountFor returns the larger
     * one. For example, 4 shop rows and 2 tax payer rows give 4 rows, with the missing column 2
     * cells reading as "".
     */
    private int vendorAdditionalLine1Count = 0;
    private int vendorAdditionalLine2Count = 0;

    // odbiorca
    private String customerNameKey = "ds_CustomerName_Tab950";
    /**
     * Rows of the customer name wrapped at 40 characters. The count is kept even for an own tax
     * payer, but getRowCountFor then reports 0.
     */
    private int customerNameCount = 0;

    private String customerAdditionalKey = "ds_CustomerAdditionalFields_Tab950";
    /**
     * Customer address, additional address, NIP and the optional vehicle and remark rows, one
     * unwrapped row each.
     */
    private int customerAdditionalCount = 0;

    // sklep
    private String vendorKey40 = "ds_Vendor_Tab40";
    /**
     * Shop name wrapped at 33 characters; one row per wrapped line.
     */
    private int vendorKey40Count = 0;

    // uwagi
    private String commentKey = "ds_Comment";
    /**
     * Stays 0 when AppFlags.isCommentEnabled() is false, so the comment list then has no rows.
     */
    private int commentCount = 0;

    // sklep
    private String vendorKey80 = "ds_Vendor_Tab80";
    /**
     * Shop name wrapped at 45 characters.
     */
    private int vendorKey80Count = 0;
    
    // platnik
    private String taxPayerKeyA4 = "ds_TaxPayer_TabA4";
    /**
     * Tax payer name, address, additional address and NIP wrapped at 85 characters, followed by
     * any vehicle and remark rows for an own tax payer.
     */
    private int taxPayerKeyA4Count = 0;

    // platnik
    private String taxPayerKey40 = "ds_TaxPayer_Tab40";
    /**
     * Same content as the 85-character tax payer list, wrapped at 33 characters.
     */
    private int taxPayerKey40Count = 0;

    // platnik
    private String taxPayerKey80 = "ds_TaxPayer_Tab80";
    /**
     * Same content again, wrapped at 45 characters.
     */
    private int taxPayerKey80Count = 0;

    // odbiorca
    private String customerKeyA4 = "ds_Customer_TabA4";
    /**
     * Customer name wrapped at 85 characters, followed by the unwrapped address, additional
     * address, NIP and extra rows.
     */
    private int customerKeyA4Count = 0;

    // odbiorca
    private String customerKey40 = "ds_Customer_Tab40";
    /**
     * Customer list whose name part is wrapped at 33 characters.
     */
    private int customerKey40Count = 0;

    // odbiorca
    private String customerKey80 = "ds_Customer_Tab80";
    /**
     * Customer list whose name part is wrapped at 45 characters.
     */
    private int customerKey80Count = 0;

    /**
     * Single-row list that getRowCountFor shows only when hasBdo is set.
     */
    private String bdoKey = "ds_Bdo";

    /**
     * These two lists show one row only in the split-payment case.
     */
    private String subTitleKey = "ds_SubTitle";
    private String subValueTotalKey = "ds_SubValueTotal";

    /**
     * Rows of the document number table. The index starts at 0 and is post-incremented on each
     * write, so it ends as the row count: 1 normally, plus 1 for a duplicate and plus 1 for split
     * payment.
     */
    private String docTableKey = "ds_DocTableTab";
    private int docTableIndex = 0;

    /**
     * Every printable field, keyed as list + "_" + field, or as list + "_" + row + "_" + field for
     * repeated lists.
     */
    private HashMap<String, String> values = new HashMap<String, String>();
    /**
     * Set when the duplicate argument is non-empty. It adds a doc table row and the DocDuplicate
     * field.
     */
    boolean hasDuplicate = false;
    boolean hasBdo = false;
    boolean hasSplitPayment = false;
    
    /**
     * The key is the list name and the field name joined by "_". For example, ("ds_General",
     * "uf_DocNumber") reads "ds_General_uf_DocNumber".
     */
    @Override
    public String getValue(String arg0, String arg1)
    {
        String path = arg0 + "_" + arg1;
        String value = values.get(path);
        // Missing keys return "" rather than null, so the template prints a blank for any field
        // the constructor skipped.
        if (value == null)
            value = "";
        return value;
    }

    /**
     * The key is list, row and field joined by "_", and the third argument is not used. For
     * example, ("ds_Customer_TabA4", 2, 0, "if_Text1") reads "ds_Customer_TabA4_2_if_Text1".
     */
    @Override
    public String getIndexedValue(String arg0, int arg1, int arg2, String arg3)
    {
        String path = arg0 + "_" + arg1 + "_" + arg3;
        String value = values.get(path);        
        if (value == null)
            value = "";
        return value;
    }

    /**
     * Every field is reported as enabled, whatever its name.
     */
    public boolean isEnabled(String arg0)
    {
        return true;
    }

    @Override
    public boolean isFieldVisible(String arg0)
    {
        return true;
    }

    /**
     * Returns null for any image request, and getObject delegates here, so object lookups also
     * yield null.
     */
    public Image loadImage(String arg0, String arg1)
    {
        return null;
    }

    @Override
    public Object getObject(String arg0, String arg1)
    {
        return loadImage(arg0, arg1);
    }

    @Override
    public int getRowCountFor(String listName)
    {        
        // The lists up to the customer blocks are matched case-insensitively with
        // compareToIgnoreCase. Headers, footers and the general list each report a fixed single
        // row.
        if (listName.compareToIgnoreCase("productTable_abstract_TableHeader") == 0)
            return 1;
        if (listName.compareToIgnoreCase(productLineKey) == 0)
            return productRowCount;
        if (listName.compareToIgnoreCase(productFooterKey) == 0)
            return 1;
        if (listName.compareToIgnoreCase("vatTable_abstract_TableHeader") == 0)
            return 1;
        if (listName.compareToIgnoreCase(vatLineKey) == 0)
            return vatRowCount;
        if (listName.compareToIgnoreCase(vatFooterKey) == 0)
            return 1;
        if (listName.compareToIgnoreCase(generalKey) == 0)
            return 1;
        if (listName.compareToIgnoreCase(addOrderKey) == 0)
            return hasAddOrderNumber ? 1 : 0;
        if (listName.compareToIgnoreCase(docTableKey) == 0)
        	return docTableIndex;
        if (listName.compareToIgnoreCase(bdoKey) == 0)
        	return hasBdo ? 1 : 0;
        if (listName.compareToIgnoreCase(subTitleKey) == 0)
        	return hasSplitPayment ? 1 : 0;
        if (listName.compareToIgnoreCase(subValueTotalKey) == 0)
        	return hasSplitPayment ? 1 : 0;
        
        if (listName.compareToIgnoreCase("ds_VendorTaxPayerName_Tab950") == 0)
            return 1;
        if (listName.compareToIgnoreCase("ds_VendorTaxPayer_2Tab950") == 0)
            return 1;
        if (listName.compareToIgnoreCase(vendorNameKey) == 0)
            return vendorNameLine1Count > vendorNameLine2Count ? vendorNameLine1Count : vendorNameLine2Count;
        if (listName.compareToIgnoreCase(vendorAdditionalKey) == 0)
            return vendorAdditionalLine1Count > vendorAdditionalLine2Count ? vendorAdditionalLine1Count : vendorAdditionalLine2Count;

        // When the tax payer is also the customer, every customer list reports 0 rows even though
        // its rows were written. The tax payer lists then carry the vehicle and remark rows
        // instead.
        if (listName.compareToIgnoreCase("ds_Customer_Tab950") == 0)
        {
            if (isOwnTaxPayer)
                return 0;
            else
                return 1;
        }
        if (listName.compareToIgnoreCase(customerNameKey) == 0)
        {
            if (isOwnTaxPayer)
                return 0;
            else
                return customerNameCount;
        }
        if (listName.compareToIgnoreCase(customerAdditionalKey) == 0)
        {
            if (isOwnTaxPayer)
                return 0;
            else
                return customerAdditionalCount;
        }
        
        // The remaining lists are matched case-sensitively with compareTo, so their names must
        // match the field values exactly.
        if (listName.compareTo(vendorKey40) == 0)
            return vendorKey40Count;
        if (listName.compareTo(vendorKey80) == 0)
            return vendorKey80Count;
        if (listName.compareTo(commentKey) == 0)
            return commentCount;
        if (listName.compareTo(customerKeyA4) == 0)
        {
            if (isOwnTaxPayer)
                return 0;
            else
                return customerKeyA4Count;
        }
        if (listName.compareTo(taxPayerKeyA4) == 0)
            return taxPayerKeyA4Count;
        if (listName.compareTo(customerKey40) == 0)
        {
            if (isOwnTaxPayer)
                return 0;
            else
                return customerKey40Count;
        }
        if (listName.compareTo(taxPayerKey40) == 0)
            return taxPayerKey40Count;
        if (listName.compareTo(customerKey80) == 0)
        {
            if (isOwnTaxPayer)
                return 0;
            else
                return customerKey80Count;
        }
        if (listName.compareTo(taxPayerKey80) == 0)
            return taxPayerKey80Count;

        // Any list name not recognised above has no rows.
        return 0;
    }

    /**
     * The document, lines, customer, tax payer, filler and shop must be non-null because they are
     * dereferenced without checks. duplicate, comment, posNumber, importSettings, orderNo and
     * OOdata may be null and are tested before use.
     */
    VatInvoicePrintData(DeliveryDocument document, ArrayList<InvoiceLine> lines, PartyInfo customer, final PartyInfo taxPayer, TemplateFiller filler, ShopInfo shop, String documentTitle, String documentNumber, Integer posNumber, String duplicate, String comment, ImportSettings importSettings, String orderNo, DataRecord OOdata)
    {    	
		// BDO is printed only when the shop has a non-empty BDO value and the application
		// configuration enables it. Both conditions must hold.
		if (!shop.getBDO().isEmpty())
			if (AppFlags.getInstance().getConfig().isBdoEnabled())
				hasBdo = true;
    	// A null duplicate and an empty duplicate are treated alike: no duplicate row is added.
    	if (duplicate != null && !duplicate.isEmpty())
    		hasDuplicate = true;
    	try
    	{
			// isOwnTaxPayer is set only when the A and C header attribute keys are both non-null
			// and equal. A DataException is printed and leaves the flag false.
			if (document.getHeaderAttributesA().getKey() != null)
				if (document.getHeaderAttributesC().getKey() != null)
					if (document.getHeaderAttributesA().getKey().compareTo(document.getHeaderAttributesC().getKey()) == 0)
						isOwnTaxPayer = true;
		}
    	catch (DataException e)
		{
			e.printStackTrace();
		}
    	
        // przepisanie danych sklepu do mapy
        DocumentFieldFiller.putShopFields(generalKey, values, shop);
        
        // Newlines in the shop name become spaces for this one-line field. The wrapped vendor
        // lists below use the raw name.
        values.put(generalKey + "_uf_ShopName", shop.getName().replace("\n", " "));
        values.put(generalKey + "_uf_ShopPostalCode", shop.getZIPCode());
        values.put(generalKey + "_uf_ShopNip", shop.getNip());
        values.put(generalKey + "_uf_ShopBankName", shop.getBankName());
        values.put(generalKey + "_uf_ShopBankAccountNo", shop.getBankAccount());
        values.put(generalKey + "_uf_ShopPhone", shop.getPhoneNumber());
        // The address is street part and city part joined by ", ". The next field joins bank name
        // and account in the same way.
        values.put(generalKey + "_uf_ShopAddress", shop.getUlicaDomLokal() + ", " + shop.getMiastoPoczta());
        values.put(generalKey + "_uf_ShopBankAccount", shop.getBankName() + ", " + shop.getBankAccount());
        
        values.put(generalKey + "_uf_DocRightCashierName", document.getTitle());
        
        // The issue date comes from header B and the delivery date from header A, both printed as
        // dd.MM.yyyy.
        values.put(generalKey + "_uf_DocDate", document.getHeaderTotalB().format("dd.MM.yyyy"));

        values.put(generalKey + "_uf_DocDateOfDelivery", document.getHeaderTotalA().format("dd.MM.yyyy"));

        values.put(generalKey + "_uf_DocTitle", documentTitle);
        values.put(generalKey + "_uf_DocNumber", documentNumber);
        // getBaseReceiptNumber returns "" when the display format cannot be split, so this field
        // is never null from that path.
        values.put(generalKey + "_uf_BaseReceiptDocNumber", getBaseReceiptNumber(document));
        
        // Without a POS number the field is never put, and getValue then returns "".
        if (posNumber != null)
        	values.put(generalKey + "_uf_DocPosName", String.valueOf(posNumber));        
        
        // The BDO value is always stored. Whether it shows depends on hasBdo through
        // getRowCountFor.
        values.put(bdoKey + "_uf_bdo", shop.getBDO());
        
        // Always writes doc table row 0 (localized invoice label plus number) and leaves
        // docTableIndex at 1.
        values.put(docTableKey + "_" + (docTableIndex++) + "_uf_DocNumber", MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Faktura_nr") + documentNumber);
        if (hasDuplicate)
        {
        	// Writes the duplicate text at the next doc table index. The literal keys here equal
        	// docTableKey and generalKey.
        	values.put("ds_DocTableTab_" + (docTableIndex++) + "_uf_DocNumber", duplicate);
        	values.put("ds_General" + "_uf_DocDuplicate", duplicate);
        }
        
    	// podzielona platnosc
        if (document.getPageIndex() == FiscalDocumentKind.tdFakturaVatSplitPayment.getCode())
        {
        	// Split payment adds the subtitle and a further doc table row. With a duplicate as
        	// well, this row lands at index 2 and the doc table reports 3 rows.
        	values.put(subTitleKey + "_0_if_Text", "Mechanizm podzielonej płatności");
        	values.put("ds_DocTableTab_" + (docTableIndex++) + "_uf_DocNumber", "Mechanizm podzielonej płatności");
        	hasSplitPayment = true;
        	
        	// Formats the two document totals to two decimals, for example "Netto: 81.30
        	// VAT:18.70" when the totals are 81.30 and 18.70.
        	String text = "Netto: " + document.getTotalPrepaid().format("0.00") + " VAT:" + document.getTotalService().format("0.00");
        	values.put(subValueTotalKey + "_uf_text", text);
        }

        // These strings must be non-null, because their length() or equals() is called below.
        String taxPayerName = taxPayer.getName();
        String taxPayerAddress = taxPayer.getAddress();
        String taxPayerAdditional = taxPayer.getAdditionalAddress();
        String taxPayerNip = taxPayer.getNip();

        String shopName = shop.getName();
        String shopAddress = shop.getUlicaDomLokal();
        // Postal code and city joined by a space. When both are empty this is exactly " ", which
        // the shop additional-address block tests for.
        String shopAdditional = shop.getZIPCode() + " " + shop.getCity();
        String shopNip = shop.getNip();
        String shopBankAccount = shop.getBankAccount();

        // Flat single-value copies of the tax payer data, separate from the wrapped list rows
        // built below.
        values.put(generalKey + "_uf_TaxPayerName", taxPayerName);
        values.put(generalKey + "_uf_TaxPayerAddress", taxPayerAddress);
        values.put(generalKey + "_uf_TaxPayerNip", taxPayerNip);

        // A null comment is replaced by "" so that the comment wrapping below receives a string.
        if (comment != null)
        	lastGroupText = comment;
        else        	
        	comment = "";
        String[] rows;
        
        // sklep - nazwa
        rows = StringUtils.splitToLines(shopName, 40);
        // Each wrapped line of the shop name is written at the current column 1 index and advances
        // that counter. The name starts both vendor name columns at row 0.
        for (int i = 0; i < rows.length; i++)
        {
            values.put(vendorNameKey + "_" + vendorNameLine1Count + "_if_Text1", rows[i]);
            vendorNameLine1Count++;
        }
        // The same shop name is rewrapped at 33 characters for the 40-wide list, independently of
        // the 40-character split above.
        rows = StringUtils.splitToLines(shopName, 33);
        for (int i = 0; i < rows.length; i++)
        {
            values.put(vendorKey40 + "_" + vendorKey40Count + "_if_Text1", rows[i]);
            vendorKey40Count++;
        }
        // Comment rows are built only when comments are enabled. Otherwise the comment list keeps
        // 0 rows.
        if (AppFlags.isCommentEnabled())
        {
	        // Wraps at 110 characters. An empty comment yields whatever splitToLines returns for
	        // "", one row per element.
	        rows = StringUtils.splitToLines(comment, 110);
	        for (int i = 0; i < rows.length; i++)
	        {
	            values.put(commentKey + "_" + commentCount + "_uf_Comment", rows[i]);
	            commentCount++;
	        }
        }
        rows = StringUtils.splitToLines(shopName, 45);
        for (int i = 0; i < rows.length; i++)
        {
            values.put(vendorKey80 + "_" + vendorKey80Count + "_if_Text1", rows[i]);
            vendorKey80Count++;
        }
        // platnik - nazwa
        rows = StringUtils.splitToLines(taxPayerName, 40);
        // Tax payer name lines fill column 2 of the vendor name list, alongside the shop name in
        // column 1.
        for (int i = 0; i < rows.length; i++)
        {
            values.put(vendorNameKey + "_" + vendorNameLine2Count + "_if_Text2", rows[i]);
            vendorNameLine2Count++;
        }

        rows = StringUtils.splitToLines(taxPayerName, 85);
        for (int i = 0; i < rows.length; i++)
        {
            // The loop index is used as the row here. It matches taxPayerKeyA4Count only because
            // this is the first write to the list and the counter starts at 0; later blocks append
            // with the counter.
            values.put(taxPayerKeyA4 + "_" + i + "_if_Text1", rows[i]);
            taxPayerKeyA4Count++;
        }

        // Same first-write pattern for the 33-character list: i and taxPayerKey40Count agree at
        // this point.
        rows = StringUtils.splitToLines(taxPayerName, 33);
        for (int i = 0; i < rows.length; i++)
        {
            values.put(taxPayerKey40 + "_" + i + "_if_Text1", rows[i]);
            taxPayerKey40Count++;
        }

        // Same first-write pattern for the 45-character list.
        rows = StringUtils.splitToLines(taxPayerName, 45);
        for (int i = 0; i < rows.length; i++)
        {
            values.put(taxPayerKey80 + "_" + i + "_if_Text1", rows[i]);
            taxPayerKey80Count++;
        }
        
        // platnik - adres
        if (taxPayerAddress.length() > 0)
        {
            // An empty tax payer address adds no rows to any of the four tax payer lists, so the
            // following NIP row moves up.
            rows = StringUtils.splitToLines(taxPayerAddress, 40);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2", rows[i]);
                vendorAdditionalLine2Count++;
            }
            // From here on each tax payer block appends at the list's counter, after the name
            // rows.
            rows = StringUtils.splitToLines(taxPayerAddress, 85);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(taxPayerKeyA4 + "_" + taxPayerKeyA4Count + "_if_Text1", rows[i]);
                taxPayerKeyA4Count++;
            }
            rows = StringUtils.splitToLines(taxPayerAddress, 33);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(taxPayerKey40 + "_" + taxPayerKey40Count + "_if_Text1", rows[i]);
                taxPayerKey40Count++;
            }
            rows = StringUtils.splitToLines(taxPayerAddress, 45);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(taxPayerKey80 + "_" + taxPayerKey80Count + "_if_Text1", rows[i]);
                taxPayerKey80Count++;
            }
        }

        // sklep - adres
        if (shopAddress.length() > 0)
        {
            // The shop address goes only to column 1 of the additional-fields list. The shop's 40-
            // and 80-wide lists hold only its name.
            rows = StringUtils.splitToLines(shopAddress, 40);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(vendorAdditionalKey + "_" + vendorAdditionalLine1Count + "_if_Text1", rows[i]);
                vendorAdditionalLine1Count++;
            }
        }

        // platnik - adres dodatkowy
        if (!taxPayerAdditional.equals(" "))
        {
            // This block is skipped only when the additional address is exactly one space. Any
            // other value, including "", is wrapped and written.
            rows = StringUtils.splitToLines(taxPayerAdditional, 40);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2", rows[i]);
                vendorAdditionalLine2Count++;
            }
            
            rows = StringUtils.splitToLines(taxPayerAdditional, 85);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(taxPayerKeyA4 + "_" + taxPayerKeyA4Count + "_if_Text1", rows[i]);
                taxPayerKeyA4Count++;
            }
            
            rows = StringUtils.splitToLines(taxPayerAdditional, 33);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(taxPayerKey40 + "_" + taxPayerKey40Count + "_if_Text1", rows[i]);
                taxPayerKey40Count++;
            }
            
            rows = StringUtils.splitToLines(taxPayerAdditional, 45);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(taxPayerKey80 + "_" + taxPayerKey80Count + "_if_Text1", rows[i]);
                taxPayerKey80Count++;
            }
        }

        // sklep - adres dodatkowy
        if (!shopAdditional.equals(" "))
        {
            // Skipped when the postal code and city are both empty, because shopAdditional is then
            // exactly " ".
            rows = StringUtils.splitToLines(shopAdditional, 40);
            for (int i = 0; i < rows.length; i++)
            {
                values.put(vendorAdditionalKey + "_" + vendorAdditionalLine1Count + "_if_Text1", rows[i]);
                vendorAdditionalLine1Count++;
            }
        }

        // platnik - nip
        if (taxPayerNip.length() > 0)
        {
            // The NIP becomes one unwrapped row, prefixed by the localized NIP label, in all four
            // tax payer lists at their current counters.
            values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + taxPayerNip);
            vendorAdditionalLine2Count++;
            values.put(taxPayerKeyA4 + "_" + taxPayerKeyA4Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + taxPayerNip);
            taxPayerKeyA4Count++;
            values.put(taxPayerKey40 + "_" + taxPayerKey40Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + taxPayerNip);
            taxPayerKey40Count++;
            values.put(taxPayerKey80 + "_" + taxPayerKey80Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + taxPayerNip);
            taxPayerKey80Count++;
        }

        // sklep - nip
        if (shopNip.length() > 0)
        {
            // The shop NIP row follows the shop address and postal rows in column 1.
            values.put(vendorAdditionalKey + "_" + vendorAdditionalLine1Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + shopNip);
            vendorAdditionalLine1Count++;
        }

        // sklep - nr bankowy
        if (shopBankAccount.length() > 0)
        {
            // The bank account row is the last shop entry in column 1; it is omitted when the
            // account is empty.
            values.put(vendorAdditionalKey + "_" + vendorAdditionalLine1Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_konta") + shopBankAccount);
            vendorAdditionalLine1Count++;
        }  

        // Odbiorca
        String customerName = customer.getName();
        // These customer strings are used with length() and equals() below, so they must be
        // non-null.
        String customerNip = customer.getNip();
        String customerAdditional = customer.getAdditionalAddress();
        String customerAddress = customer.getAddress();
        
        values.put(generalKey + "_uf_CustomerName", customerName);
        values.put(generalKey + "_uf_CustomerNip", customerNip);
        // The single-line customer address joins address and additional address with ", ", even
        // when either part is empty.
        values.put(generalKey + "_uf_CustomerAddress", customerAddress + ", " + customer.getAdditionalAddress());

        // odbiorca - nazwa
        rows = StringUtils.splitToLines(customerName, 40);
        // The customer name is wrapped separately for each width. The additional-fields list gets
        // no name rows, because the name has its own 40-character list.
        for (int i = 0; i < rows.length; i++)
        {
            values.put(customerNameKey + "_" + customerNameCount + "_if_Text1", rows[i]);
            customerNameCount++;
        }
        rows = StringUtils.splitToLines(customerName, 85);
        for (int i = 0; i < rows.length; i++)
        {
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1", rows[i]);
            customerKeyA4Count++;
        }
        rows = StringUtils.splitToLines(customerName, 33);
        for (int i = 0; i < rows.length; i++)
        {
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1", rows[i]);
            customerKey40Count++;
        }
        rows = StringUtils.splitToLines(customerName, 45);
        for (int i = 0; i < rows.length; i++)
        {
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1", rows[i]);
            customerKey80Count++;
        }
        
        // odbiorca - adres
        if (customerAddress.length() > 0)
        {
            // The address is not wrapped: it is one row in each customer list, whatever its
            // length.
            values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1", customerAddress);
            customerAdditionalCount++;
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1", customerAddress);
            customerKeyA4Count++;
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1", customerAddress);
            customerKey40Count++;
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1", customerAddress);
            customerKey80Count++;
        }

        // odbiorca - adres dodatkowy
        if (!customerAdditional.equals(" "))
        {
            // As with the tax payer, only a value of exactly " " is skipped.
            values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1", customerAdditional);
            customerAdditionalCount++;
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1", customerAdditional);
            customerKeyA4Count++;
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1", customerAdditional);
            customerKey40Count++;
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1", customerAdditional);
            customerKey80Count++;
        }

        // odbiorca - nip
        if (customerNip.length() > 0)
        {
            // The NIP is prefixed with the localized label and appended as one row to each
            // customer list.
            values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + customerNip);
            customerAdditionalCount++;
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + customerNip);
            customerKeyA4Count++;
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + customerNip);
            customerKey40Count++;
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nip") + customerNip);
            customerKey80Count++;
        }
        
        // Ensures one blank separator row before the first of the driver, registration, meter,
        // vehicle type and remark rows. If none of them is present, no blank row is added.
        boolean isFillEmptyRowsDone = false;

        // Kierowca
        String driverName = document.getAttachedMeta().getDriver();
        // Example: a customer with address, additional address and NIP has customerAdditionalCount
        // 3. fillEmptyRows writes row 3, the driver goes to row 4, and the count ends at 5.
        if (driverName != null && driverName.length() > 0)
        {
        	if (!isFillEmptyRowsDone)
        	{
        		fillEmptyRows();
        		isFillEmptyRowsDone = true;
        	}
        	
            values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Kierowca") + driverName);
            customerAdditionalCount++;
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1", 
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Kierowca") + driverName);
            customerKeyA4Count++;
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Kierowca") + driverName);
            customerKey40Count++;
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Kierowca") + driverName);
            customerKey80Count++;
            
            // For an own tax payer the customer lists are hidden, so the same row is mirrored into
            // the tax payer column and lists, which fillEmptyRows has also padded.
            if (isOwnTaxPayer)
            {
                values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Kierowca") + driverName);
                vendorAdditionalLine2Count++;
                values.put(taxPayerKeyA4 + "_" + taxPayerKeyA4Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Kierowca") + driverName);
                taxPayerKeyA4Count++;
                values.put(taxPayerKey40 + "_" + taxPayerKey40Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Kierowca") + driverName);
                taxPayerKey40Count++;
                values.put(taxPayerKey80 + "_" + taxPayerKey80Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Kierowca") + driverName);
                taxPayerKey80Count++;
            }
        }

        // Nr rejestracyjny
        String vehicleRegistration = document.getAttachedMeta().getRegistrationNumber();
        // Only the first optional row present triggers fillEmptyRows. Here the flag is usually
        // already set when a driver was given.
        if (vehicleRegistration != null && vehicleRegistration.length() > 0)
        {
        	if (!isFillEmptyRowsDone)
        	{
        		fillEmptyRows();
        		isFillEmptyRowsDone = true;
        	}
        	
            values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + vehicleRegistration);
            customerAdditionalCount++;
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1", 
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + vehicleRegistration);
            customerKeyA4Count++;
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + vehicleRegistration);
            customerKey40Count++;
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + vehicleRegistration);
            customerKey80Count++;
            
            if (isOwnTaxPayer)
            {
            	values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2",
            			MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + vehicleRegistration);
                vendorAdditionalLine2Count++;
                values.put(taxPayerKeyA4 + "_" + taxPayerKeyA4Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + vehicleRegistration);
                taxPayerKeyA4Count++;
                values.put(taxPayerKey40 + "_" + taxPayerKey40Count + "_if_Text1",
                 		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + vehicleRegistration);
                taxPayerKey40Count++;
                values.put(taxPayerKey80 + "_" + taxPayerKey80Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + vehicleRegistration);
                taxPayerKey80Count++;
            }
        }

        // Stan licznika
        String meterCounter = document.getAttachedMeta().getMeterReading();
        // The meter row uses the Stan_licznika label for the customer additional list and vendor
        // column 2, and the Licznik label for the A4, 40 and 80 lists.
        if (meterCounter != null && meterCounter.length() > 0)
        {
        	if (!isFillEmptyRowsDone)
        	{
        		fillEmptyRows();
        		isFillEmptyRowsDone = true;
        	}
        	
            values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Stan_licznika") + meterCounter);
            customerAdditionalCount++;
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1", 
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Licznik") + meterCounter);
            customerKeyA4Count++;
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Licznik") + meterCounter);
            customerKey40Count++;
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Licznik") + meterCounter);
            customerKey80Count++;
            
            if (isOwnTaxPayer)
            {
            	values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2",
            			MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Stan_licznika") + meterCounter);
            	vendorAdditionalLine2Count++;
                values.put(taxPayerKeyA4 + "_" + taxPayerKeyA4Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Licznik") + meterCounter);
                taxPayerKeyA4Count++;
                values.put(taxPayerKey40 + "_" + taxPayerKey40Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Licznik") + meterCounter);
                taxPayerKey40Count++;
                values.put(taxPayerKey80 + "_" + taxPayerKey80Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Licznik") + meterCounter);
                taxPayerKey80Count++;
            }
        }
        
        // Rodzaj samochodu
        String vehicleType = document.getAttachedMeta().getVehicleType();
        // The vehicle type follows the same pattern: customer lists always get the row, and tax
        // payer lists get it only for an own tax payer.
        if (vehicleType != null && vehicleType.length() > 0)
        {
        	if (!isFillEmptyRowsDone)
        	{
        		fillEmptyRows();
        		isFillEmptyRowsDone = true;
        	}
        	
            values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + vehicleType);
            customerAdditionalCount++;
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + vehicleType);
            customerKeyA4Count++;
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1", 
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + vehicleType);
            customerKey40Count++;
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + vehicleType);
            customerKey80Count++;            
            
            if (isOwnTaxPayer)
            {
            	values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2",
            			MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + vehicleType);
            	vendorAdditionalLine2Count++;
                values.put(taxPayerKeyA4 + "_" + taxPayerKeyA4Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + vehicleType);
                taxPayerKeyA4Count++;
                values.put(taxPayerKey40 + "_" + taxPayerKey40Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + vehicleType);
                taxPayerKey40Count++;
                values.put(taxPayerKey80 + "_" + taxPayerKey80Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + vehicleType);
                taxPayerKey80Count++;
            }
        }

        // Uwagi
        String remarks = document.getAttachedMeta().getRemarks();
        // Remarks are appended last and unwrapped, after any other optional rows.
        if (remarks != null && remarks.length() > 0)
        {
        	if (!isFillEmptyRowsDone)
        	{
        		fillEmptyRows();
        		isFillEmptyRowsDone = true;
        	}
        	
            values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Uwagi") + remarks);
            customerAdditionalCount++;
            values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1", 
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Uwagi") + remarks);
            customerKeyA4Count++;
            values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Uwagi") + remarks);
            customerKey40Count++;
            values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1",
            		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Uwagi") + remarks);
            customerKey80Count++;
            
            if (isOwnTaxPayer)
            {
                values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2", 
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Uwagi") + remarks);
                vendorAdditionalLine2Count++;
                values.put(taxPayerKeyA4 + "_" + taxPayerKeyA4Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Uwagi") + remarks);
                taxPayerKeyA4Count++;
                values.put(taxPayerKey40 + "_" + taxPayerKey40Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Uwagi") + remarks);
                taxPayerKey40Count++;
                values.put(taxPayerKey80 + "_" + taxPayerKey80Count + "_if_Text1",
                		MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Uwagi") + remarks);
                taxPayerKey80Count++;
            }
        }
        
        // suma rabatow
        Amount valueDiscount = Amounts.ZERO;

        // czy pokazywac kwote brutto czy netto
        boolean isVatDisplayEnabled = document.isVatDisplayEnabled();

        // The filler writes into the same map using the display flag. Any key it shares with the
        // writes below is replaced by them.
        filler.fill(values, isVatDisplayEnabled);
        
        Amount productCountTotal;
        // wypelnienie wierszy dokumentu
        productRowCount = 0;
        // Sums each line's raw quantity, before any discount-quantity reduction. The footer
        // PRODUCTCOUNT prints this sum.
        Amount allLinePriceTotal = Amounts.ZERO;
        Amount linePrice;
        Amount linePriceInDocumentCurrency;
        Amount lineTotalWithVat;
        Amount lineTotalWithoutVat;
        Amount lineTotalWithVatInDocumentCurrency;
        Amount lineTotalWithoutVatInDocumentCurrency;
        // Each line runs in its own try block. A line that throws is printed and not counted, and
        // its partial fields stay at the current index until the next line overwrites them.
        for (int i = 0; i < lines.size(); i++)
        {
            try
            {
                InvoiceLine line;
                line = lines.get(i);

                // LP
                putRowText(productRowCount, ReceiptColumn.LP, new Integer(productRowCount + 1).toString());
                // PRODUCTNAME
                putRowText(productRowCount, ReceiptColumn.PRODUCTNAME, line.getProduct().getName());
                // The product name is wrapped at 80 characters into three fixed columns.
                // Continuation lines are trimmed, missing ones are set to "", and anything past a
                // third line is not printed.
                rows = StringUtils.splitToLines(line.getProduct().getName(), 80);
                putRowTextByKey(productRowCount, "PRODUCTNAME_L80_1", rows[0]);
                if (rows.length > 1)
                	putRowTextByKey(productRowCount, "PRODUCTNAME_L80_2", rows[1].trim());
                else
                	putRowTextByKey(productRowCount, "PRODUCTNAME_L80_2", "");
                if (rows.length > 2)
                	putRowTextByKey(productRowCount, "PRODUCTNAME_L80_3", rows[2].trim());
                else
                	putRowTextByKey(productRowCount, "PRODUCTNAME_L80_3", "");
                
                // The same three-column split at 60 characters, for narrower layouts.
                rows = StringUtils.splitToLines(line.getProduct().getName(), 60);
                putRowTextByKey(productRowCount, "PRODUCTNAME_L60_1", rows[0]);
                if (rows.length > 1)
                	putRowTextByKey(productRowCount, "PRODUCTNAME_L60_2", rows[1].trim());
                else
                	putRowTextByKey(productRowCount, "PRODUCTNAME_L60_2", "");
                if (rows.length > 2)
                	putRowTextByKey(productRowCount, "PRODUCTNAME_L60_3", rows[2].trim());
                else
                	putRowTextByKey(productRowCount, "PRODUCTNAME_L60_3", "");
                // UNITNAME
                putRowText(productRowCount, ReceiptColumn.UNITNAME, line.getProduct().getUnit().getName());
                // BARCODE
                putRowText(productRowCount, ReceiptColumn.BARCODE, line.getBarcode());
                // VATRATE
                putRowText(productRowCount, ReceiptColumn.VATRATE, String.valueOf(line.getVatRate().getPercent()));
                // DESCRIPTION1
                putRowText(productRowCount, ReceiptColumn.DESCRIPTION1, line.getProduct().getDescription(1));
                // DESCRIPTION2
                putRowText(productRowCount, ReceiptColumn.DESCRIPTION2, line.getProduct().getDescription(2));
                // DESCRIPTION3
                putRowText(productRowCount, ReceiptColumn.DESCRIPTION3, line.getProduct().getDescription(3));
                // DESCRIPTION4
                putRowText(productRowCount, ReceiptColumn.DESCRIPTION4, line.getProduct().getDescription(4));
                // DESCRIPTION5
                putRowText(productRowCount, ReceiptColumn.DESCRIPTION5, line.getProduct().getDescription(5));
                // INDEX
                putRowText(productRowCount, ReceiptColumn.INDEX, line.getProduct().getIndex());
                // PKWIU
                putRowText(productRowCount, ReceiptColumn.PKWIU, line.getProduct().getPkwiu());

                // PERCENT
                Amount prozentDiscount = Amounts.ZERO;
                // Only RATE discounts show a percentage; every other discount type prints 0.00.
                if (line.getDiscountType() == DiscountType.RATE)
                    prozentDiscount = line.getDiscountPercent();
                putRowText(productRowCount, ReceiptColumn.PERCENT, prozentDiscount.format("0.00"));
                // PRODUCTCOUNT
                // ilosc pomniejszona o ilosc rabatu
                productCountTotal = line.getQuantity();
                // The printed quantity is reduced only when the discount quantity is positive.
                // Zero or negative discount quantities leave the line quantity unchanged.
                if (line.getDiscountQuantity().compareTo(Amounts.ZERO) != 0)
                {
                    if (line.getDiscountQuantity().isPositive())
                        productCountTotal = productCountTotal.reduceBy(line.getDiscountQuantity());
                }
                putRowText(productRowCount, ReceiptColumn.PRODUCTCOUNT, line.getProduct().getUnit().formatQuantity(productCountTotal, true));
                // PRICE
                Amount priceDefault = Amounts.ZERO;
                // Unit prices, gross and net. The two values read next are line totals in the
                // document currency.
                lineTotalWithVat = line.getPriceBrutto();
                lineTotalWithoutVat = line.getPriceNetto();
                // PRICEBRUTTO
                Amount valueDefault = Amounts.ZERO;
                lineTotalWithVatInDocumentCurrency = line.getValueBrutto();
                lineTotalWithoutVatInDocumentCurrency = line.getValueNetto();
                Amount discountDefault = Amounts.ZERO;
                Amount valueBeforeDiscount;
                // The display flag chooses gross or net for the PRICE and VALUE columns and for
                // the pre-discount value the discount is measured against.
                if (isVatDisplayEnabled)
                {
                	linePrice = lineTotalWithVat;
                	linePriceInDocumentCurrency = lineTotalWithVatInDocumentCurrency;
                	valueBeforeDiscount = line.getValueBruttoBeforeDiscount();
                }
                else
                {
                	linePrice = lineTotalWithoutVat;
                	linePriceInDocumentCurrency = lineTotalWithoutVatInDocumentCurrency;
                	valueBeforeDiscount = line.getValueNettoBeforeDiscount();
                }
                // The discount is the value before discount minus the line value, floored at zero.
                // For example, 120.00 before and 100.00 after gives 20.00; 100.00 before and
                // 105.00 after gives 0.00.
                Amount discount = valueBeforeDiscount.subtract(linePriceInDocumentCurrency);
                if (discount.isNegative())
                	discount = Amounts.ZERO;
                valueDiscount = valueDiscount.add(discount);
                allLinePriceTotal = allLinePriceTotal.add(line.getQuantity());
                
                // Besides these, the discounted unit prices are computed by dividing the line
                // totals by the reduced quantity to two decimals. For example, 100.00 over a
                // quantity of 4 gives 25.00.
                putRowMoney(productRowCount, ReceiptColumn.PRICE, linePrice);
                putRowMoney(productRowCount, ReceiptColumn.PRICEBRUTTO, lineTotalWithVat);
                putRowMoney(productRowCount, ReceiptColumn.PRICENETTO, lineTotalWithoutVat);
                // PRICEBRUTTO_WITHDISCOUNT
                putRowMoneyByKey(productRowCount, "PRICEBRUTTO_WITHDISCOUNT", lineTotalWithVatInDocumentCurrency.divide(productCountTotal, 2));
                // PRICENETTO_WITHDISCOUNT
                putRowMoneyByKey(productRowCount, "PRICENETTO_WITHDISCOUNT", lineTotalWithoutVatInDocumentCurrency.divide(productCountTotal, 2));
                // VALUE
                putRowMoney(productRowCount, ReceiptColumn.VALUE, linePriceInDocumentCurrency);
                // NETTOVALUE
                putRowMoney(productRowCount, ReceiptColumn.NETTOVALUE, lineTotalWithoutVatInDocumentCurrency);
                // BRUTTOVALUE
                putRowMoney(productRowCount, ReceiptColumn.BRUTTOVALUE, lineTotalWithVatInDocumentCurrency);
                // VALUEDISCOUNT
                putRowMoney(productRowCount, ReceiptColumn.VALUEDISCOUNT, discount);
                // VATVALUE
                putRowText(productRowCount, ReceiptColumn.VATVALUE, line.getVatValue().format("0.00"));

                // Reached only when every field of the line was written, which makes the row
                // visible through getRowCountFor.
                productRowCount++;                
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }

        // wypelnienie footera
        if (lines.size() > 0)
        {
            // The footer is filled only when there are lines. Its row count is still 1 otherwise,
            // so its fields then read as "".
            putFooterText(ReceiptColumn.UNITNAME, MessagesBundle.getInstance().getString("TDeliveryPrintData.razem") + ":");
            putFooterText(ReceiptColumn.PRODUCTCOUNT, allLinePriceTotal.format("0.00"));

            // Footer totals come from the document's own totals, not from summing the product
            // rows; only the discount column uses the summed valueDiscount.
            Amount allTotalDiscountPriceSum = document.getGrossTotal();
            Amount allTotalPriceSum = document.getNetTotal();
            Amount allTotalValue = Amounts.ZERO;
            
            if (isVatDisplayEnabled)
            	allTotalValue = allTotalPriceSum;
            else
            	allTotalValue = allTotalDiscountPriceSum;
            
            putFooterMoney(ReceiptColumn.NETTOVALUE, allTotalDiscountPriceSum);
            putFooterMoney(ReceiptColumn.BRUTTOVALUE, allTotalPriceSum);
            putFooterMoney(ReceiptColumn.VALUE, allTotalValue);
            // The discount footer is the sum of the per-row discounts, each already floored at
            // zero.
            putFooterMoney(ReceiptColumn.VALUEDISCOUNT, valueDiscount);
            putFooterMoney(ReceiptColumn.RETAILVATVALUE, document.getPayableTotal());
        }

        // naglowek VAT'u
        values.put("vatTable_abstract_TableHeader_0_col_1_0", MessagesBundle.getInstance().getString("TDeliveryPrintData.Stawka"));
        // The header is one row whose columns hold two label lines, keyed col_<n>_0 and col_<n>_1.
        // Columns 3 and 4 have only a second line.
        values.put("vatTable_abstract_TableHeader_0_col_1_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.podatku"));
        values.put("vatTable_abstract_TableHeader_0_col_2_0", MessagesBundle.getInstance().getString("TDeliveryPrintData.kwoty_w_poszczegolnych_stawkach"));
        values.put("vatTable_abstract_TableHeader_0_col_2_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.netto"));
        values.put("vatTable_abstract_TableHeader_0_col_3_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.podatek"));
        values.put("vatTable_abstract_TableHeader_0_col_4_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.brutto"));                

        // wypelnienie wierszy vat'u
        vatRowCount = document.getVatTable().size();

        // Totals are summed from the VAT lines as they are written. These sums, not the document
        // totals, feed the VAT footer, the document total and the amount in words.
        Amount vatTotalNetto = Amounts.ZERO;
        Amount vatTotalTax = Amounts.ZERO;
        Amount vatTotalBrutto = Amounts.ZERO;
        for (int i = 0; i < vatRowCount; i++)
        {
            try
            {
                VatLine line = document.getVatTable().get(i);
                // The name argument already begins with "_", giving keys such as
                // "vatTable_abstract_TableLine_0_abstract_col_1".
                putVatText(i, "_abstract_col_1", String.valueOf(line.getVatRate().getPercent()));
                putVatMoney(i, "_abstract_col_2", line.getNetto());
                putVatMoney(i, "_abstract_col_3", line.getTax());
                putVatMoney(i, "_abstract_col_4", line.getBrutto());
                vatTotalNetto = vatTotalNetto.add(line.getNetto());
                vatTotalTax = vatTotalTax.add(line.getTax());
                vatTotalBrutto = vatTotalBrutto.add(line.getBrutto());
            }
            catch (VatLineException exc)
            {
                // A failing VAT line adds nothing to the totals, but its index still counts in
                // vatRowCount, so its unwritten cells read as "".
                exc.printStackTrace();
            }
        }

        // footer
        values.put(vatFooterKey + "_0_abstract_col_1", MessagesBundle.getInstance().getString("TDeliveryPrintData.razem") + ":");
        // The footer uses the localized total label in column 1 and the three summed totals in
        // columns 2 to 4.
        values.put(vatFooterKey + "_0_abstract_col_2", vatTotalNetto.format("0.00"));
        values.put(vatFooterKey + "_0_abstract_col_3", vatTotalTax.format("0.00"));
        values.put(vatFooterKey + "_0_abstract_col_4", vatTotalBrutto.format("0.00"));

        // suma dokumentu
        values.put(generalKey + "_uf_DocValueTotal", vatTotalBrutto.format("0.00"));

        // The language of the JVM default locale decides the words: "en" uses toWordsEn, and any
        // other language uses toWords.
        String valueTotalVerbal = "";
        if (Locale.getDefault().getLanguage().equals("en"))
        	valueTotalVerbal = Amounts.toWordsEn(vatTotalBrutto);
        else
        	valueTotalVerbal = Amounts.toWords(vatTotalBrutto);
        values.put(generalKey + "_uf_DocValueTotalVerbal", valueTotalVerbal);
        // Starts as the VAT gross total and is raised only by the returnable-packaging block
        // below.
        Amount valueTotalToPay = vatTotalBrutto;
        
        // obrot opakowan
        try
        {
			// This block runs only when OOdata is present, has OOTotalToPay, and that value is
			// zero. Then OOTotalBrutto is added to the amount to pay and described in the
			// annotation fields.
			if (OOdata!=null && OOdata.hasField("OOTotalToPay") && Amounts.of(OOdata.getDecimal("OOTotalToPay")).isZero())
			{
				String oocardAdnotation = "(w tym ";
				String oocardNumber = "";
				oocardAdnotation = oocardAdnotation + Amounts.of(OOdata.getDecimal("OOTotalBrutto")).format("0.00");
				// Example: a VAT gross total of 100.00 with OOTotalBrutto 12.50 gives a to-pay
				// value of 112.50. The full annotation joins the amount part and the "nr
				// <OONumber>)" part, which are also stored separately.
				valueTotalToPay = valueTotalToPay.add(Amounts.of(OOdata.getDecimal("OOTotalBrutto")));	
				oocardAdnotation = oocardAdnotation + "zł - Obrót opakowań ";
				oocardNumber = oocardNumber + "nr ";
				oocardNumber = oocardNumber + OOdata.getString("OONumber");
				oocardNumber = oocardNumber + ")";
				values.put(generalKey + "_uf_DocValueTotalOOAdnotation", oocardAdnotation + oocardNumber);
				values.put(generalKey + "_uf_DocValueTotalOOAdnotation_1", oocardAdnotation);
				values.put(generalKey + "_uf_DocValueTotalOOAdnotation_2", oocardNumber);				
			}
		}
        catch (Exception e)
		{
        	// An exception after the addition above leaves the raised to-pay total in place but
        	// skips the annotation fields.
        	e.printStackTrace();
		}
        values.put(generalKey + "_uf_DocValueTotalToPay", valueTotalToPay.format("0.00"));
                
        // Payment fields are written only when at least one payment exists, and only the first
        // payment is used.
        if (document.getPaymentDetails().getPayments().length > 0)
        {
            Amount getDocValuePaid = Amounts.ZERO;

            PaymentPlanItem PaymentEntry = document.getPaymentDetails().getPayments()[0];

            // nazwa formy platnosci
            String formOfPaymentName = PaymentEntry.getForm().getName();

            // typ platnosci
            PaymentKind payment = PaymentEntry.getForm().getKind();
            // The date starts from the same header A source that was printed as the delivery date.
            // The term branch shifts it by getSortMode() days before it is formatted as the
            // payment date.
            DateFormatter date = document.getHeaderTotalA();
            String docPaymentName = null;

            // suma do zaplaty
            Amount valueTotal = document.getPaymentDetails().getTotal();          

            // CASH, CARD and CREDIT fall through to one branch with a paid value and a pay-on-date
            // label. Any other kind shows a pay-by-term label with the shifted date and a paid
            // value of 0.00.
            switch (payment)
            {
                case CASH:
                case CARD:
                case CREDIT:

                    // For cash, card and credit, the paid value is the first payment amount minus
                    // the change. For example, 100.00 paid for 80.00 (change 20.00) gives 80.00.
                    getDocValuePaid = getDocValuePaid.add(PaymentEntry.getAmount()).subtract(valueTotal);

                    docPaymentName = MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Platne_w_dniu");
                    break;

                default:

                    // termin platnosci
                    date.addDays(document.getSortMode());
                    docPaymentName = MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Platne_w_terminie");

                    break;
            }

        	// A non-blank error message on the document overrides the switch and reports the whole
        	// amount to pay as paid.
        	if (document.getErrorMessage()!=null && !document.getErrorMessage().isBlank())
        		getDocValuePaid = valueTotalToPay;
        	
            values.put(generalKey + "_uf_DocPaymentName", docPaymentName);
            values.put(generalKey + "_uf_DocPaymentDate", date.format("dd.MM.yyyy"));
            values.put(generalKey + "_uf_DocPaymentForm", formOfPaymentName);
            values.put(generalKey + "_uf_DocValuePaid", getDocValuePaid.format("0.00"));
        }

        // The document type name is written only when it is not null; otherwise getValue returns
        // "".
        String label = document.getDocumentTypeName();
        if (label != null)
            values.put(generalKey + "_uf_DocValueComment", label);

        String text = "";

        // A non-empty processing key is printed as is. Otherwise the distinct GTU codes of the
        // lines are collected, skipping null and blank ones.
        if (document.getProcessingKey() != null && document.getProcessingKey().length() > 0)
        	text = document.getProcessingKey();
        else
        {
        	// A HashSet removes duplicates but gives no fixed order. Lines with codes A, A and B
        	// print either "A,B" or "B,A". Codes are stored untrimmed; trimming is only used for
        	// the blank test.
        	HashSet<String> codes = new HashSet<>();
	    	
	    	// wyliczamy grupy
        	for (int i=0;i<lines.size();i++)
        		if(lines.get(i).getGtuCode()!=null)
        			if (!lines.get(i).getGtuCode().trim().equals(""))
        				codes.add( lines.get(i).getGtuCode() );

	    	// Joins the codes with commas by putting a separator before every code except the
	    	// first.
	    	for (String processingKey:codes)
	    	{
	    		if (text.length() > 0)
	    			text = text + ",";
	    		text = text + processingKey;
	    	}
    	}

    	// The GTU field exists only when some text was found, so the field is blank for documents
    	// without codes.
    	if (text.length() > 0)
    		values.put(generalKey + "_uf_GroupsGTU", "Grupy GTU: " + text);

        
        // The loyalty point fields are written only when import settings exist and the added
        // points are non-zero. Points are formatted with no decimals, for example "dodano:10pkt
        // suma:250pkt".
        if (importSettings != null && !importSettings.getAddedPoints().isZero())
        {
        	values.put(generalKey + "_uf_PointsPCL", "Punkty PC-Loyalty Online:");
            text = "";
            text = text + "dodano:" + importSettings.getAddedPoints().format("0");
            text = text + "pkt        suma:" + importSettings.getTotalPoints().format("0") + "pkt";
            values.put(generalKey + "_uf_PointsAddedPCL", text);
        }
        
        // A non-empty order number is stored and shows its single-row list through
        // hasAddOrderNumber.
        if (orderNo != null && orderNo.length() > 0)
        {
        	values.put(addOrderKey + "_uf_AddOrderFromCustomerNumber", orderNo);
        	hasAddOrderNumber = true;
        }
	}

    /**
     * Pads each customer list with one blank row, and the vendor column 2 list as well for an own
     * tax payer, so the vehicle and remark rows that follow start after a visible gap. The
     * constructor guards it with isFillEmptyRowsDone so at most one blank row is added per
     * document.
     */
    private void fillEmptyRows()
    {
		// The wide customer lists get a single space as the blank row and the 40 and 80 lists get
		// "", but every list advances its counter by exactly one.
		values.put(customerAdditionalKey + "_" + customerAdditionalCount + "_if_Text1", " ");
	    customerAdditionalCount++;
	    values.put(customerKeyA4 + "_" + customerKeyA4Count + "_if_Text1", " ");
	    customerKeyA4Count++;
	    values.put(customerKey40 + "_" + customerKey40Count + "_if_Text1", "");
	    customerKey40Count++;
	    values.put(customerKey80 + "_" + customerKey80Count + "_if_Text1", "");
	    customerKey80Count++;
	    
	    if (isOwnTaxPayer)
	    {
	        // This writes the _if_Text2 field at the column 2 index and advances
	        // vendorAdditionalLine2Count, so the tax-payer rows that follow start after the gap.
	        values.put(vendorAdditionalKey + "_" + vendorAdditionalLine2Count + "_if_Text2", " ");
	        vendorAdditionalLine2Count++;
	    }
	}

	/**
	 * Footer cells always use row index 0, with the column's string form appended after
	 * "_abstract_col_". Money is formatted to two decimals.
	 */
	private void putFooterMoney(ReceiptColumn name, Amount money)
    {
        values.put(productFooterKey + "_0_abstract_col_" + name, money.format("0.00"));
    }

    private void putFooterText(ReceiptColumn name, String value)
    {
        values.put(productFooterKey + "_0_abstract_col_" + name, value);
    }

    /**
     * Builds "productTable_abstract_TableLine_<row>_abstract_col_<column>", the key shape
     * getIndexedValue rebuilds from the list name, row and field.
     */
    private void putRowText(int row, ReceiptColumn name, String value)
    {
        values.put(productLineKey + "_" + row + "_abstract_col_" + name, value);
    }

    /**
     * Takes a plain string column name such as "PRODUCTNAME_L80_1" and produces the same key shape
     * as putRowText.
     */
    private void putRowTextByKey(int row, String name, String value)
    {
        values.put(productLineKey + "_" + row + "_abstract_col_" + name, value);
    }

    private void putRowMoney(int row, ReceiptColumn name, Amount money)
    {
        values.put(productLineKey + "_" + row + "_abstract_col_" + name, money.format("0.00"));
    }
    
    /**
     * The string-keyed money variant, used for the discounted unit price columns.
     */
    private void putRowMoneyByKey(int row, String name, Amount money)
    {
        values.put(productLineKey + "_" + row + "_abstract_col_" + name, money.format("0.00"));
    }

    /**
     * The name must start with "_", because no separator is inserted after the row number.
     */
    private void putVatText(int row, String name, String value)
    {
        values.put(vatLineKey + "_" + row + name , value);
    }

    private void putVatMoney(int row, String name, Amount money)
    {
        values.put(vatLineKey + "_" + row + name, money.format("0.00"));
    }
    
    /**
     * Returns element 1 of the split display-format number as text. A DataException is printed and
     * gives "".
     */
    private String getBaseReceiptNumber(DeliveryDocument document)
	{
		try
		{
			return String.valueOf(AppContext.getInstance().splitDocumentNumber(document.getDisplayFormat())[1]);
		}
		catch (DataException e)
		{
			e.printStackTrace();
			return "";
		}
	}
    
    /**
     * Declared after the methods, but field initializers run before the constructor body, so this
     * flag starts false until an order number sets it.
     */
    private boolean hasAddOrderNumber = false;
    /**
     * Package-visible; it is set in the constructor and read by getRowCountFor, fillEmptyRows and
     * the optional-row blocks to route rows to the tax payer lists.
     */
    boolean isOwnTaxPayer = false;
	private String lastGroupText = "";
}
