/*
 * A lot movement read from one ProductLotMovement row of LotService.getLotReceipts, kept as fields
 * behind the LotReceipt getters.
 */
package unnamed;

class LotReceiptItem
  implements LotReceipt
{
  DateFormatter date;
  String docNr;
  Amount quantity;
  int receiptItemId;
  int type;
  final LotService owner;

  LotReceiptItem(LotService owner, DataRecord record)
  {
      this.owner = owner;
    // Any field not yet read when a read fails keeps its default: receiptItemId -1, type 0, the
    // rest null.
    this.date = null;
    this.docNr = null;
    this.quantity = null;
    this.receiptItemId = -1;
    this.type = 0;
    try
    {
      this.type = record.getInteger("type");
      this.docNr = record.getString("docnr");
      this.quantity = Amounts.of(record.getDecimal("quantity"));
      this.receiptItemId = record.getInteger("ReceiptItemId");
      // A movement without a date keeps a null date.
      if (record.getDate("date") != null)
        this.date = Clock.of(record.getDate("date"));
    }
    catch (Exception e) {
      // A failing row is only printed, so the item still joins the caller's list, partly filled.
      e.printStackTrace();
    }
  }

  @Override
  public String getDocNr() {
    return this.docNr;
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
  public int getReceiptItemId() {
    return this.receiptItemId;
  }
}
