/*
 * Builds and saves a fiscal receipt on top of the delivery-document editor. One constructor copies
 * the selected lines of a source document, and the other rebuilds a receipt from a stored record.
 * buildDocument turns the header and every sold line, with its lots and lot parameters, into a
 * nested DataStruct. applySaveResult hands that struct to paymentTask, then writes the returned
 * number, id and per-line saved item ids back onto the document. paymentTask must be assigned
 * before applySaveResult runs, and lines are matched to the result purely by their order among
 * sold lines.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

public class FiscalReceipt extends DeliveryDocumentEditor implements ReceiptView {

  /**
   * Set to true once a source line has been added in the source-document constructor. It stays
   * false for the record-based constructor, and hasItemsAdded reports it.
   */
  boolean itemsAdded = false;

  /** Pays the built receipt through the sale engine; set by whoever opens the receipt. */
  ReceiptPaymentTask paymentTask;

  /**
   * Creates a receipt pre-filled from the selected lines of source. A null source gives a receipt
   * with no copied lines.
   */
  FiscalReceipt(final ConfigScope scope,
          final ProductLookup productRepository,
          final RefreshService settingsSource,
          final PriceService stockStorage,
          final TaxService printer,
          final ActivityLogger activityLogger,
          final CounterService counterService,
          final RateService refreshService,
          final VatService vatRateService,
          final ClearService docStorage,
          final PrinterHolder paramRange,
          boolean allowEdit,
          DocumentDao settings,
          Printer paymentService,
          CustomerSource taxPayerInfo,
          TaxPayerSource customerSource,
          FiscalSource documentNumberProvider,
          boolean reserve,
          boolean commitedMode,
          int mode,
          ShopInfo shopInfo,
          boolean allowNegative,
          DocumentOptions defaultShopScopes,
          ItemFactory itemFactory,
          String[] areaIndexes,
          final SourceDocument source,
          final DocSettings options) {

    // mode is passed on as given here, while the record-based constructor fixes it at 10. The
    // inherited document, which the loop below fills, exists only after this call.
    super(scope, productRepository, settingsSource, stockStorage, printer, activityLogger, counterService, refreshService, vatRateService, docStorage, paramRange, allowEdit, settings, paymentService, taxPayerInfo, customerSource, documentNumberProvider,
            null, reserve, commitedMode, true, mode, shopInfo, defaultShopScopes, areaIndexes, false, options,  AppFlags.getInstance().getSettings().isEnabled(), true, null, false);

    if (source != null) {
      // Every item of the source is visited, but only the ones marked selected become receipt
      // lines.
      for (int x = 0; x < source.getItems().size(); x++) {
        // Each item has its own try, so an item whose copy fails is printed and skipped while the
        // rest are still copied. A failure before addLine leaves that line out and does not set
        // itemsAdded.
        try {
          if (source.getItems().isSelected(x)) {

            ConfigScope scope1 = source.getItems().getItem(x).getProductId();
            DeliveryItem line = document.newLine();
            // The product is looked up by id in the repository and wrapped together with
            // stockStorage.
            line.setProduct(new DeliveryProduct(productRepository.getProduct(source.getItems().getItem(x).getProductId()), stockStorage));
            line.setSource(source.getItems().getItem(x).getSource());
            line.setQuantity(source.getItems().getQuantity(x));
            line.setUnitPrice(source.getItems().getPrice(x));
            line.setDiscount(source.getItems().getDiscount(x));
            line.setMargin(source.getItems().getMargin(x));
            line.setPrice(source.getItems().getPrice(x));
            line.setAmount(source.getItems().getQuantity(x));
            line.setQuantityValue(source.getItems().getFlag(x));

            // Lots are attached only when the inherited lotsEnabled flag is on; otherwise the line
            // carries no lot scopes.
            if (lotsEnabled) {

              ConfigScope[] lots = source.getItems().getScopes(x);
              ConfigScope lotScope = source.getItems().getScope(x);

              // A non-empty lot list from the source is used as is. The lot lookup runs only when
              // that list is null or empty and a non-empty single lot scope exists.
              if (lots == null || lots.length == 0) {

                if (lotScope != null && !lotScope.isEmpty()) {


                  AppContext context = AppContextHolder.get();

                  ConfigScope scope2 = source.getDocumentScope();


                  // The shop and terminal ids are taken from positions 0 and 1 of the id pair of
                  // the source's document scope.
                  int shopId = context.toIdPair(scope2)[0];
                  int terminalId = context.toIdPair(scope2)[1];

                  DataList list1 =
                          AppFlags.getInstance().getDataService().findLots(shopId, terminalId, context.toIdentifier(lotScope));

                  // When the lookup returns null or no rows, lots keeps its null or empty value
                  // and that value is still set on the line.
                  if (list1 != null && list1.size() > 0) {
                    ArrayList<ConfigScope> scopes = new ArrayList<ConfigScope>();

                    for (int y = 0; y < list1.size(); y++) {
                      DataRecord rec = (DataRecord)list1.get(y);
                      // Each returned row contributes its LotId, turned into a scope, in row
                      // order.
                      scopes.add(AppContextHolder.get().toScope(rec.getInteger("LotId")));
                    }

                    lots = scopes.toArray(new ConfigScope[scopes.size()]);
                  }
                }
              }

              line.setScopes(lots);
            }
            line.setState(ItemState.NotModified);
            document.addLine(line, true);
            itemsAdded = true;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  @Override
  public BasketLines getBasketLines() {
    return super.getBasketLines();
  }

  /**
   * Serializes the current document into the record that paymentTask.process expects. The header
   * totals for discount, deposit, to-pay and prepaid are fixed at zero. The gross and net totals
   * come from the document, and only sold lines are listed under DocItems.
   */
  DataRecord buildDocument() throws Exception {

    DataStruct doc = new DataStruct();

    doc.put("ShiftId", document.getShiftId());
    doc.put("DateTime", document.getDateTime().toDate());
    doc.put("OperatorId", document.getOperatorId());

    doc.put("TotalDiscount", BigDecimal.ZERO);

    doc.put("DepositSold", BigDecimal.ZERO);
    doc.put("DepositReturned", BigDecimal.ZERO);
    doc.put("TotalToPay", BigDecimal.ZERO);

    doc.put("TotalPrepaid", BigDecimal.ZERO);

    // The customer document number is written under both DocNr and DocNumber, but only when
    // isActiveFlag() is true and the number is not an empty string. Otherwise both keys are
    // absent.
    if (isActiveFlag() && !getCustomerDocumentNumber().equals("")) {

      doc.put("DocNr", getCustomerDocumentNumber());
      doc.put("DocNumber", getCustomerDocumentNumber());
    }

    // Pusta tabela walut
    doc.put("CurrencyInfo", new DataArray(DataType.STRUCT));

    // Pusta tabela usuniętych pozycji
    doc.put("DeletedDocItems", new DataArray(DataType.STRUCT));

    doc.put("TotalBrutto", document.getGrossTotal().toBigDecimal());
    doc.put("TotalNetto", document.getNetTotal().toBigDecimal());

    // The formula comment key is added only for a non-empty comment.
    if (document.getFormulaComment().length() > 0) {
      doc.put("MMFormulaComment", document.getFormulaComment());
    }

    // ==========================================================================
    // Tu zaczyna się pętla skanująca pozycje dokumentów
    // ==========================================================================

    DataArray docItems = new DataArray(DataType.STRUCT);
    DataStruct docItem;

    for (int x = 0; x < document.getLineCount(); x++) {

      docItem = new DataStruct();
      DeliveryItem line = document.getLine(x);

      // Unsold lines are skipped, so position k in DocItems is the k-th sold line rather than
      // document line k. applySaveResult depends on this order.
      if (line.isSold()) {

        docItem.put("ProductId", line.getProduct().getId());

        docItem.put("VatRateTaxFree", line.getVatRate().isTaxFree() ? 1 : 0);

        docItem.put("VatRateValue", line.getVatRate().getRate().toBigDecimal());

        docItem.put("ProductType", line.getProduct().getKind().ordinal());

        // BasePrice, PriceDet and Price all carry the same line price. Any discount is expressed
        // only through the line totals, since the discount fields are fixed at zero.
        docItem.put("BasePrice", line.getPrice().toBigDecimal());
        docItem.put("PriceDet", line.getPrice().toBigDecimal());
        docItem.put("Price", line.getPrice().toBigDecimal());

        docItem.put("DiscountType", 0);
        docItem.put("DiscountValue", new BigDecimal(0)); // Zawsze jest 0
        docItem.put("TotalDiscount", new BigDecimal(0)); // Zawsze jest 0

        docItem.put("TotalBrutto", line.getTotalGross().toBigDecimal());
        docItem.put("TotalNetto", line.getTotalNet().toBigDecimal());

        // The quantity is the product count divided by the unit scale and rounded to three
        // decimals. For example, a count of 2500 with a scale of 1000 gives 2.500.
        docItem.put("Quantity",
                line.getProductCount().divide(line.getUnit().getScale()).round(3).toBigDecimal());
        docItem.put("Storno", 0);
        docItem.put("IsReturn", 0); // Zawsze jest 0
        docItem.put("Barcode", line.getProduct().getBarcode(0));
        docItem.put("name", line.getProduct().getName());

        // Each component of the line becomes one entry of MMFormulaLotTab.
        ComponentItem[] lots = line.getComponents();

        // The lot table is always put on the item, even when the line has no components, in which
        // case it stays empty.
        DataArray lotTab = new DataArray(DataType.STRUCT);

        if (lots != null) {
          for (int y = 0; y < lots.length; y++) {

            DataStruct st = new DataStruct();
            st.put("LotId", lots[y].getId());
            st.put("Quantity", lots[y].getQuantity().toBigDecimal());

            // LotNr, PurchasePrice and ExpireDate are each omitted when the component returns null
            // for them.
            if (lots[y].getLotNr() != null) {
              st.put("LotNr", lots[y].getLotNr());
            }

            // Cenę zakupu przekazujemy tylko wtedy, gdy jest dostępna
            if (lots[y].getPurchasePrice() != null) {
              st.put("PurchasePrice", lots[y].getPurchasePrice().toBigDecimal());
            }

            if (lots[y].getExpireDate() != null) {
              st.put("ExpireDate", lots[y].getExpireDate().toDate());
            }
            // Each parameter entry becomes a ParamValue/ParamType pair. Entries whose
            // ParamTypes.typeOf result is zero or below are dropped, and LotStoreParam appears
            // only if at least one entry is kept.
            Map params = lots[y].getParams();

            if (params != null) {

              DataArray paramsTab = new DataArray(DataType.STRUCT);

              Iterator iterator = params.entrySet().iterator();

              while (iterator.hasNext()) {

                Map.Entry entry = (Map.Entry)iterator.next();

                DataStruct paramDef = new DataStruct();
                ParamKey key = (ParamKey)entry.getKey();
                int type = ParamTypes.typeOf(key);
                paramDef.put("ParamValue", ((ParamValue)entry.getValue()).getValue());
                paramDef.put("ParamType", type);

                if (type > 0) {
                  paramsTab.add(paramDef);
                }
              }

              if (paramsTab.size() > 0) {
                st.put("LotStoreParam", paramsTab);
              }
            }
            lotTab.add(st);
          }
        }

        docItem.put("MMFormulaLotTab", lotTab);
        docItem.put("IsFuel", false);
        docItems.add(docItem);
      }
    }

    // Dodajemy listę pozycji
    doc.put("DocItems", docItems);

    doc.put("DocCounter", 0);

    return doc;
  }

  /**
   * Saves the receipt through paymentTask and copies the assigned DocNumber and DocId onto the
   * document. A null paymentTask, a failing process call or a missing result field surfaces as a
   * ReceiptException.
   */
  @Override
  public void applySaveResult() throws ReceiptException {
    try {

      DataRecord result = paymentTask.process(buildDocument());
      String docNumber = result.getString("DocNumber");
      document.setDocumentNumber(docNumber);
      document.setDocumentId(result.getScope("DocId"));

      // Saved item ids are copied back only when the receipt is linked to a source.
      if (this.hasSourceLink()) {
        DataList items = result.getList("DocItems");

        int k = 0;

        for (int i = 0; i < document.getLineCount(); i++) {
          if (document.getLine(i).isSold()) {

            DataRecord record = (DataRecord)items.get(k);

            // A result row without SavedReceiptItemId leaves that line's saved id unchanged.
            if (record.hasField("SavedReceiptItemId")) {
              ConfigScope id = record.getScope("SavedReceiptItemId");
              document.getLine(i).setSavedItemId(id);
            }
            k++;
          }
        }
      }
    } catch (Exception ex) {

      // Because the exception is rethrown here, refreshViews below runs only after a fully
      // successful save.
      throw new ReceiptException(ex);
    }
    refreshViews();
  }

  /**
   * Rebuilds a receipt from a stored record. DocId, DocNumber and DocItems are read
   * unconditionally, while the other fields are applied only when present and non-null. Any
   * failure is printed and rethrown as a ReceiptException carrying its localized message.
   */
  FiscalReceipt(final DataRecord data,
          final ConfigScope scope,
          final ProductLookup productRepository,
          final RefreshService settingsSource,
          final PriceService stockStorage,
          final TaxService printer,
          final ActivityLogger activityLogger,
          final CounterService counterService,
          final RateService refreshService,
          final VatService vatRateService,
          final ClearService docStorage,
          final PrinterHolder paramRange,
          boolean allowEdit,
          DocumentDao settings,
          Printer paymentService,
          CustomerSource taxPayerInfo,
          TaxPayerSource customerSource,
          ShopInfo shopInfo,
          boolean allowNegative,
          String[] areaIndexes,
          OperatorSource operatorSource,
          FiscalSource documentNumberProvider,
          DocSettings options,
          boolean reserve,
          boolean commitedMode) throws ReceiptException {

    super(scope, productRepository, settingsSource, stockStorage, printer, activityLogger, counterService, refreshService, vatRateService, docStorage, paramRange, allowEdit, settings, paymentService, taxPayerInfo, customerSource, documentNumberProvider,
            null, reserve, commitedMode, true, 10, shopInfo, null, areaIndexes, false, options,  false, true, null, false);

    try {

      document.setDocumentId(data.getScope("DocId"));
      document.setDocumentNumber(data.getString("DocNumber"));

      if (data.hasField("ExternalDocNumber") && data.getString("ExternalDocNumber") != null) {
        document.setExternalNumber(data.getString("ExternalDocNumber"));
      }

      // The date is read from the lowercase key datetime. When it is null, the document keeps the
      // date it already had.
      Date dt = data.getDate("datetime");

      if (dt != null) {
        document.setDateTime(Clock.of(dt));
      }

      // Each row supplies docid, type and DocNr. ConnectedDocumentTable rows go to addConnected,
      // and DocumentTable rows below go to addDocument.
      if (data.hasField("ConnectedDocumentTable") && data.getList("ConnectedDocumentTable") != null) {

        DataList list = data.getList("ConnectedDocumentTable");

        for (int x = 0; x < list.size(); x++) {

          DataRecord element = (DataRecord)list.get(x);

          ConfigScope docid = element.getScope("docid");
          int ttype = element.getInteger("type");
          String docNr = element.getString("DocNr");

          document.addConnected(docid, ttype, docNr);
        }
      }

      if (data.hasField("DocumentTable") && data.getList("DocumentTable") != null) {

        DataList list = data.getList("DocumentTable");

        for (int x = 0; x < list.size(); x++) {

          DataRecord element = (DataRecord)list.get(x);

          ConfigScope docid = element.getScope("docid");
          int ttype = element.getInteger("type");
          String docNr = element.getString("DocNr");

          document.addDocument(docid, ttype, docNr);
        }
      }

      if (data.hasField("MMFormulaComment") && data.getString("MMFormulaComment") != null) {
        document.setFormulaComment(data.getString("MMFormulaComment"));
      }

      DataList docItems = data.getList("DocItems");

      for (int x = 0; x < docItems.size(); x++) {

        DeliveryItem line;
        DataRecord record = (DataRecord)docItems.get(x);
        ConfigScope s = record.getScope("ProductId");
        DeliveryProduct productItem;
        productItem = new DeliveryProduct(productRepository.getProduct(s), stockStorage);

        // The stored receiptitemid is read as a decimal, converted to an int and then to a scope,
        // so the rebuilt line stays tied to its saved item.
        int receiptItemId = record.getDecimal("receiptitemid").intValue();
        line = document.newLine();
        line.setType(10);
        line.setProduct(productItem);
        line.setSavedItemId(AppContextHolder.get().toScope(receiptItemId));

        DocumentVatRate vatRate = VatRateFactory.create();

        // Only a VatRateTaxFree value of exactly 1 gives a zero, tax-free rate. Any other value
        // uses VatRateValue.
        if (record.getInteger("VatRateTaxFree") == 1) {
          vatRate.setRate(Amounts.ZERO);
          vatRate.setTaxFree(true);
        } else {
          vatRate.setRate(Amounts.of(record.getDecimal("VatRateValue")));
          vatRate.setTaxFree(false);
        }
        line.setVatRate(vatRate);

        Amount quantity = Amounts.of(record.getDecimal("Quantity"));

        // A negative quantity goes through setNegativeQuantity, while zero or a positive quantity
        // is stored with setQuantityValue.
        if (quantity.isNegative()) {
          line.setNegativeQuantity(quantity);

        } else {
          line.setQuantityValue(quantity.toBigDecimal());
        }

        Amount basePrice = Amounts.of(record.getDecimal("BasePrice"));

        if (commitedMode) {
          line.setAmount(basePrice);
          line.setQuantity(basePrice);

        } else {

          // Outside committed mode, BasePrice is converted to net through the line's VAT rate. The
          // result is rounded to two decimals and used as both price and unit price.
          Amount net = vatRate.toNet(basePrice).round(2);
          line.setPrice(net.round(2));
          line.setUnitPrice(net.round(2));
        }

        // Identyfikatory partii pozycji
        if (record.hasField("LotTab")) {

          DataList lotTab = record.getList("LotTab");

          if (lotTab != null && lotTab.size() > 0) {

            ConfigScope[] lots = new ConfigScope[lotTab.size()];
            for (int y = 0; y < lotTab.size(); y++) {
              DataRecord rec = (DataRecord)lotTab.get(y);
              lots[y] = rec.getScope("LotId");
            }

            line.setScopes(lots);
          }
        }

        // Each line is finished before it is added to the document.
        line.finish();
        document.addLine(line, true);
      }
    } catch (Exception ex) {
      ex.printStackTrace();

      throw new ReceiptException(ex.getLocalizedMessage(), ex);
    }
  }

  /**
   * This is always false for receipts built by the record-based constructor, since only the
   * source-document constructor sets the flag.
   */
  @Override
  public boolean hasItemsAdded() {
    return itemsAdded;
  }
}
