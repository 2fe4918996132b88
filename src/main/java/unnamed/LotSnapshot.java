/*
 * Copies one lot row from a DataRecord into plain fields, once, in the constructor, and serves
 * them read-only through the LotInfo getters. Optional dates, lot number, clear quantity and
 * descriptions stay null when the row lacks them. A RecordException during the copy is printed and
 * swallowed, so a partly filled snapshot can result.
 */
package unnamed;

class LotSnapshot
  implements LotInfo
{
  /**
   * status and lotId are primitives, so they read as 0 if the copy fails before reaching them.
   */
  int status;
  int lotId;
  String docNr;
  String lotNr;
  Amount remaining;
  Amount quantity;
  Amount lotClearQuantity;
  Amount purchasePrice;
  DateFormatter productionDate;
  DateFormatter expireDate;
  DateFormatter date;
  String description1;
  String description2;
  String description3;
  String description4;
  final LotService owner;

  public LotSnapshot(LotService owner, DataRecord record)
  {
      this.owner = owner;
    this.docNr = null;
    this.lotNr = null;
    this.remaining = null;
    this.quantity = null;
    this.lotClearQuantity = null;
    this.purchasePrice = null;
    this.productionDate = null;
    this.expireDate = null;
    this.date = null;
    this.description1 = null;
    this.description2 = null;
    this.description3 = null;
    this.description4 = null;
    try {
      // lotid arrives as a decimal and is cut to an int. Fields are read in this order, so if one
      // lookup throws, every later field keeps its null or zero default.
      this.lotId = record.getDecimal("lotid").intValue();
      this.status = record.getInteger("status");
      this.purchasePrice = Amounts.of(record.getDecimal("purchaseprice"));
      this.remaining = Amounts.of(record.getDecimal("remaining"));
      this.quantity = Amounts.of(record.getDecimal("quantity"));
      this.docNr = record.getString("docnr");
      if (record.getString("lotNr") != null)
        this.lotNr = record.getString("lotNr");
      if (record.getDate("expiredate") != null)
        this.expireDate = Clock.of(record.getDate("expiredate"));
      if (record.getDate("productiondate") != null)
        this.productionDate = Clock.of(record.getDate("productiondate"));
      if (record.getDate("productiondate") != null)
        this.productionDate = Clock.of(record.getDate("productiondate"));
      if (record.getDate("date") != null)
        this.date = Clock.of(record.getDate("date"));
      // LotClearQuantity may be absent from the row, so its presence is checked before it is read.
      if (record.hasField("LotClearQuantity"))
        if (record.getDecimal("LotClearQuantity") != null) {
          this.lotClearQuantity = Amounts.of(record.getDecimal("LotClearQuantity"));
          // Stored as a magnitude: a value of -3 becomes 3, while 3 stays 3.
          if (this.lotClearQuantity.isNegative())
            this.lotClearQuantity = this.lotClearQuantity.negate();
        }
      // Each description is copied only when it is non-null; otherwise the field stays null.
      if (record.getString("description1") != null)
        this.description1 = record.getString("description1");
      if (record.getString("description2") != null)
        this.description2 = record.getString("description2");
      if (record.getString("description3") != null)
        this.description3 = record.getString("description3");
      if (record.getString("description4") != null)
        this.description4 = record.getString("description4");
    } catch (RecordException e) {
      // The error is only printed. The constructor still completes, and callers get no signal that
      // fields are missing.
      e.printStackTrace();
    }
  }

  @Override
  public int getStatus() {
    return this.status;
  }

  @Override
  public Amount getPurchasePrice() {
    return this.purchasePrice;
  }

  @Override
  public DateFormatter getExpireDate() {
    return this.expireDate;
  }

  @Override
  public int getLotId() {
    return this.lotId;
  }

  @Override
  public Amount getRemaining() {
    return this.remaining;
  }

  @Override
  public String getDocNr() {
    return this.docNr;
  }

  @Override
  public String getDescription1() {
    return this.description1;
  }

  @Override
  public String getDescription2() {
    return this.description2;
  }

  @Override
  public String getDescription3() {
    return this.description3;
  }

  @Override
  public String getDescription4() {
    return this.description4;
  }

  @Override
  public DateFormatter getDate() {
    return this.date;
  }

  @Override
  public Amount getQuantity() {
    return this.quantity;
  }

  @Override
  public Amount getLotClearQuantity() {
    return this.lotClearQuantity;
  }

  @Override
  public String getLotNr() {
    return this.lotNr;
  }
}
