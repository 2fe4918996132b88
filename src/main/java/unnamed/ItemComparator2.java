/*
 * Comparator that orders DeliveryItem rows by the column chosen in its constructor. Text is
 * compared with a Polish-locale Collator and amounts with compareTo. compare casts both arguments
 * and hands them to compareItems, which switches on the ReceiptColumn and reduces every result to
 * -1, 0 or 1. For some text and VAT columns a failing lookup drops through into the next case's
 * comparison. The document type and subtype matter only for the retail VAT column.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ItemComparator2
  implements Comparator
{
  /**
   * Each comparator has its own Collator, so barcodes, names and indexes sort by Polish collation
   * rules instead of raw character codes.
   */
  private Collator collator = Collator.getInstance(new Locale("pl", "PL"));
  private ReceiptColumn sortKey = null;
  private int documentType = 0;
  private Integer documentSubtype = null;

  /**
   * sortKey must not be null, because switching on a null enum reference throws
   * NullPointerException in compareItems.
   */
  ItemComparator2(ReceiptColumn paramReceiptColumn, int paramInt, Integer paramInteger)
  {
    this.sortKey = paramReceiptColumn;
    this.documentType = paramInt;
    this.documentSubtype = paramInteger;
  }

  public int compareItems(DeliveryItem paramDocumentItem1, DeliveryItem paramDocumentItem2)
  {
    int i;

    // Columns without a case reach default and compare as equal, which leaves every pair tied.
    switch (this.sortKey) {
    case BARCODE:
      i = this.collator.compare(paramDocumentItem1.getBarcode(), paramDocumentItem2.getBarcode());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case BRUTTOVALUE:
      i = paramDocumentItem1.getBruttoValue().compareTo(paramDocumentItem2.getBruttoValue());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case ORYGINAL_INDEKS:
      // The indexes are compared with > and < rather than by subtraction, so extreme int values
      // cannot overflow the result.
      i = paramDocumentItem1.getOriginalIndex();
      int j = paramDocumentItem2.getOriginalIndex();
      if (i > j)
        return 1;
      if (i < j) {
        return -1;
      }
      return 0;
    case ORIGINALPRODUCTCOUNT:
      i = paramDocumentItem1.getOriginalProductCount().compareTo(paramDocumentItem2.getOriginalProductCount());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case PRODUCTNAME:
      // Any exception while reading the product or its name, or while comparing them, is caught
      // here. For example, an item whose getProduct() returns null throws when getName() is
      // called.
      try {
        i = this.collator.compare(paramDocumentItem1.getProduct().getName(), paramDocumentItem2.getProduct().getName());
        if (i > 0)
          return 1;
        if (i < 0) {
          return -1;
        }
        return 0;
      } catch (Exception localException1) {
        localException1.printStackTrace(); }
      // on error the net price decides
    case PRICENETTO:
      i = paramDocumentItem1.getPriceNetto().compareTo(paramDocumentItem2.getPriceNetto());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case PRICEBRUTTO:
      i = paramDocumentItem1.getPriceBrutto().compareTo(paramDocumentItem2.getPriceBrutto());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case PURCHASENETTOVALUE:
      i = paramDocumentItem1.getPurchaseNettoValue().compareTo(paramDocumentItem2.getPurchaseNettoValue());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case PURCHASEBRUTTOVALUE:
      i = paramDocumentItem1.getPurchaseBruttoValue().compareTo(paramDocumentItem2.getPurchaseBruttoValue());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case PRICENETTOPURCHASE:
      i = paramDocumentItem1.getPriceNettoPurchase().compareTo(paramDocumentItem2.getPriceNettoPurchase());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case PRODUCTCOUNT:
      i = paramDocumentItem1.getProductCount().compareTo(paramDocumentItem2.getProductCount());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case STOCKQUANTITY:
      i = paramDocumentItem1.getStockQuantity().compareTo(paramDocumentItem2.getStockQuantity());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case UNITNAME:
      try
      {
        i = this.collator.compare(paramDocumentItem1.getProduct().getUnit().getName(), paramDocumentItem2.getProduct().getUnit().getName());
        if (i > 0)
          return 1;
        if (i < 0) {
          return -1;
        }
        return 0;
      } catch (Exception localException2) {
        localException2.printStackTrace(); }
      // on error the product index decides
    case PRODUCT_INDEKS:
      i = this.collator.compare(paramDocumentItem1.getProductIndex(), paramDocumentItem2.getProductIndex());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case VATRATE:
      try
      {
        i = paramDocumentItem1.getVat().getRate().compareTo(paramDocumentItem2.getVat().getRate());
        if (i > 0)
          return 1;
        if (i < 0) {
          return -1;
        }
        return 0;
      } catch (Exception localException3) {
      }
      // on error the purchase VAT value decides
    case PURCHASEVATVALUE:
      i = paramDocumentItem1.getPurchaseVatValue().compareTo(paramDocumentItem2.getPurchaseVatValue());
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    case RETAILVATVALUE:
      // i first serves as a flag and is set to 1 only for document type 1005 with subtype 5; those
      // documents sort by purchase VAT instead of retail VAT. For example, type 1005 with subtype
      // 5 uses getPurchaseVatValue, while type 1005 with a null subtype uses getRetailVatValue.
      // The null check keeps intValue() from unboxing null.
      i = 0;

      if ((this.documentType == 1005) && (this.documentSubtype != null) && (this.documentSubtype.intValue() == 5)) {
        i = 1;
      }

      if (i == 0) {
        i = paramDocumentItem1.getRetailVatValue().compareTo(paramDocumentItem2.getRetailVatValue());
      }
      else {
        i = paramDocumentItem1.getPurchaseVatValue().compareTo(paramDocumentItem2.getPurchaseVatValue());
      }
      if (i > 0)
        return 1;
      if (i < 0) {
        return -1;
      }
      return 0;
    default:
      return 0;
    }
  }

  /**
   * Both arguments are cast to DeliveryItem, so sorting a collection holding any other type throws
   * ClassCastException.
   */
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareItems((DeliveryItem)paramObject1, (DeliveryItem)paramObject2);
  }
}
