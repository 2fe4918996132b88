package unnamed;

class ReceiptItem
  implements LotReceipt
{
  Remarks date;
  String docNr;
  Amount quantity;
  int receiptItemId;
  int type;
  final LotService owner;

  /**
   * Any failure while reading is only printed. Fields read before the failing column keep their
   * values, and the rest keep the defaults set above (receiptItemId -1, type 0, null references).
   */
  ReceiptItem(LotService owner, DataRow record)
  {
      this.owner = owner;
    this.date = null;
    this.docNr = null;
    this.quantity = null;
    this.receiptItemId = -1;
    this.type = 0;
    try
    {
      this.type = record.getInt("type");
      this.docNr = record.getString("docnr");
      this.quantity = Amounts.of(record.getDecimal("quantity"));
      this.receiptItemId = record.getInt("ReceiptItemId");
      // A null timestamp leaves the date null instead of passing null to the parser.
      if (record.getTimestamp("date") != null)
        this.date = RemarksParser.parse(record.getTimestamp("date"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getDocNr() {
    return this.docNr;
  }

  @Override
  public Remarks getDate() {
    return this.date;
  }

  @Override
  public Amount getQuantity() {
    return this.quantity;
  }

  @Override
  public int getReceiptItemId() {
    return this.receiptItemId;
  }
}
