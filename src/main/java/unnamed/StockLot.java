/*
 * Builds a sellable lot from one DataRecord in its constructor and exposes it through the Lot
 * interface. Required columns (available quantity, lot id, lot date, document and lot numbers) are
 * read unconditionally. Optional ones are read only when the field exists and holds a value;
 * otherwise they keep their defaults. Description texts and their names are gathered into a map of
 * Description objects keyed by DescriptionKey. After construction, only setSellPrice and
 * setPurchasePrice change fields.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

class StockLot
  implements Lot
{
  private DateFormatter lotDate;
  private DateFormatter expireDate;
  private DateFormatter productionDate;
  private ConfigScope lotId;
  
  private Amount availableQuantity;
  private Amount baseQuantity;
  private Amount vatRate;
  private Amount sellPrice;
  private Amount purchasePrice;
  private String docNr;
  private String lotNr;
  private String productionNr;
  private Amount originalQuantity;
  
  private HashMap<DescriptionKey, DescriptionValue> descriptions;
  /**
   * False until setSellPrice is called with true.
   */
  private boolean sellPriceOverridden;
  final LotService owner;

  StockLot(LotService owner, DataRecord record)
  {
      this.owner = owner;
    lotDate = null;
    expireDate = null;
    productionDate = null;
    lotId = null;
    
    availableQuantity = null;
    baseQuantity = null;
    vatRate = null;
    // Defaults to zero, which getSellPrice returns when the row has no SellPrice1 or it is null.
    sellPrice = Amounts.ZERO;
    purchasePrice = null;
    // These empty strings last only for productionNr; docNr and lotNr are overwritten from the
    // record below.
    docNr = "";
    lotNr = "";
    productionNr = "";
    originalQuantity = null;
    
    descriptions = null;
    

    
    // Optional columns need both checks: hasField covers rows that lack the column, and getValue
    // covers a column that is present but null.
    if (record.hasField("PurchasePrice"))
      if (record.getValue("PurchasePrice") != null) {
        purchasePrice = Amounts.of(record.getDecimal("PurchasePrice"));
      }
    // Read without a presence check, so the record must carry AvailableQuantity, just as it must
    // carry LotId, LotDate, DocNr and LotNr.
    availableQuantity = Amounts.of(record.getDecimal("AvailableQuantity"));
    if (record.hasField("SellPrice1"))
      if (record.getValue("SellPrice1") != null) {
        sellPrice = Amounts.of(record.getDecimal("SellPrice1"));
      }
    lotId = record.getScope("LotId");
    
    lotDate = Clock.of(record.getDate("LotDate"));
    if (record.hasField("ExpireDate"))
      if (record.getValue("ExpireDate") != null) {
        expireDate = Clock.of(record.getDate("ExpireDate"));
      }
    if (record.hasField("ProductionDate"))
      if (record.getValue("ProductionDate") != null) {
        productionDate = Clock.of(record.getDate("ProductionDate"));
      }
    docNr = record.getString("DocNr");
    lotNr = record.getString("LotNr");
    if (record.hasField("ProductionNr"))
      if (record.getValue("ProductionNr") != null) {
        productionNr = record.getString("ProductionNr");
      }
    if (record.hasField("VatRate"))
      if (record.getValue("VatRate") != null) {
        vatRate = Amounts.of(record.getDecimal("VatRate"));
      }
    if (record.hasField("OriginalQuantity"))
      if (record.getValue("OriginalQuantity") != null) {
        originalQuantity = Amounts.of(record.getDecimal("OriginalQuantity"));
      }
    // Set to zero; getBaseQuantity returns zero directly without reading this field.
    baseQuantity = Amounts.ZERO;
    

    
    HashMap<DescriptionKey, DescriptionValue> map = new HashMap();
    
    // Description texts need the field to exist and a non-null string; the name entries below use
    // hasText instead.
    if (record.hasField("Description1"))
      if (record.getString("Description1") != null) {
        map.put(DescriptionKey.DESCRIPTION1, new Description(this, record.getString("Description1")));
      }
    if (record.hasField("Description2"))
      if (record.getString("Description2") != null) {
        map.put(DescriptionKey.DESCRIPTION2, new Description(this, record.getString("Description2")));
      }
    if (record.hasField("Description3"))
      if (record.getString("Description3") != null) {
        map.put(DescriptionKey.DESCRIPTION3, new Description(this, record.getString("Description3")));
      }
    if (record.hasField("Description4"))
      if (record.getString("Description4") != null) {
        map.put(DescriptionKey.DESCRIPTION4, new Description(this, record.getString("Description4")));
      }
    if (record.hasText("Description1Name")) {
      map.put(DescriptionKey.DESCRIPTION1_NAME, new Description(this, record.getString("Description1Name")));
    }
    if (record.hasText("Description2Name")) {
      map.put(DescriptionKey.DESCRIPTION2_NAME, new Description(this, record.getString("Description2Name")));
    }
    if (record.hasText("Description3Name")) {
      map.put(DescriptionKey.DESCRIPTION3_NAME, new Description(this, record.getString("Description3Name")));
    }
    if (record.hasText("Description4Name")) {
      map.put(DescriptionKey.DESCRIPTION4_NAME, new Description(this, record.getString("Description4Name")));
    }
    if (record.hasText("DelivererName")) {
      map.put(DescriptionKey.DELIVERER_NAME, new Description(this, record.getString("DelivererName")));
    }
    // The map is kept only when at least one entry was added, so a lot without descriptions
    // reports null, not an empty map.
    if (map.size() > 0) {
      descriptions = map;
    }
  }

  @Override
  public Amount getAvailableQuantity() {
    return availableQuantity;
  }

  @Override
  public DateFormatter getLotDate()
  {
    return lotDate;
  }

  @Override
  public ConfigScope getLotId()
  {
    return lotId;
  }

  @Override
  public Amount getSellPrice()
  {
    return sellPrice;
  }

  /**
   * The second argument sets the override flag: after setSellPrice(p, true), isSellPriceOverridden
   * returns true until a later call passes false.
   */
  @Override
  public void setSellPrice(Amount newSellPrice, boolean lotDecreased)
  {
    sellPrice = newSellPrice;
    sellPriceOverridden = lotDecreased;
  }

  @Override
  public boolean isSellPriceOverridden()
  {
    return sellPriceOverridden;
  }

  @Override
  public DateFormatter getExpireDate()
  {
    return expireDate;
  }

  @Override
  public DateFormatter getProductionDate()
  {
    return productionDate;
  }

  @Override
  public String getDocNr()
  {
    return docNr;
  }

  @Override
  public String getLotNr()
  {
    return lotNr;
  }

  @Override
  public String getProductionNr()
  {
    return productionNr;
  }

  @Override
  public Amount getBaseQuantity()
  {
    return Amounts.ZERO;
  }

  /**
   * Returns the live map, or null when the record had no description columns; changes made to the
   * returned map affect this lot.
   */
  public HashMap<DescriptionKey, DescriptionValue> getDescriptions()
  {
    return descriptions;
  }

  @Override
  public void setDescription(DescriptionKey key, DescriptionValue value)
  {
  }

  @Override
  public Amount getPurchasePrice()
  {
    return purchasePrice;
  }

  @Override
  public void setPurchasePrice(Amount purchasePrice)
  {
    this.purchasePrice = purchasePrice;
  }

  /**
   * Quantity and available quantity are the same value for this lot.
   */
  @Override
  public Amount getQuantity()
  {
    return availableQuantity;
  }

  @Override
  public Amount getVatRate()
  {
    return vatRate;
  }

  @Override
  public Amount getOriginalQuantity()
  {
    return originalQuantity;
  }

  @Override
  public DiscountType getDiscountType()
  {
    // Always reports no discount type.
    return DiscountType.NONE;
  }

  @Override
  public void setDiscountType(DiscountType discountype)
  {
  }

  /**
   * A raw-typed view of the same map, so it is null in the same case.
   */
  @Override
  public Map getDescriptionMap()
  {
    return getDescriptions();
  }
}
