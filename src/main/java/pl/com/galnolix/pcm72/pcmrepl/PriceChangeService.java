/*
 * Turns retail price differences on a source document's positions into price-change documents.
 * savePriceChanges reads parameters and the document's positions, and updates product-card,
 * individual and common prices for each product. It also collects an entry for each product whose
 * position price differs from its reference price. It then creates one document per warehouse
 * through createCounterDocument or createDeliveryDocument, adds lines with createPriceRecord, and
 * finishes each document either by deleting it or through updateDeliveryAndLog, which relies on
 * updateDocumentLines. Most helpers take a flag saying whether to close the connection, and those
 * that open a transaction do so only when none is open, so inside savePriceChanges' transaction
 * they commit or roll back with it.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import unnamed.ActivityLogger;
import unnamed.Amount;
import unnamed.Amounts;
import unnamed.RecordCursor;
import unnamed.Clock;
import unnamed.DataConverter;
import unnamed.DataRecord;
import unnamed.DbConnection;
import unnamed.PcmParameter;
import unnamed.ResultHandler;
import unnamed.SqlQuery;

public class PriceChangeService {

    /**
     * Returns a batch with a line count of zero and a fresh type 19 document that is only
     * initialised, not saved, with all three dates set to the current time. In the two known
     * document modes, savePriceChanges replaces this document with a saved one before any line is
     * added.
     */
    public static DocumentBatch createBatch() {
        DocumentBatch batch = new DocumentBatch();
        batch.count = 0;
        batch.document = new PcmDocument();
        batch.document.init();
        batch.document.setDocType(19);
        batch.document.setIssueDate(Clock.now());
        batch.document.setSaleDate(Clock.now());
        batch.document.setPrintDate(Clock.now());
        return batch;
    }

    /**
     * Creates and numbers a type 19 document inside a transaction, its own unless the caller has
     * one open; on any failure its own transaction is rolled back and the cause is wrapped. The
     * connection is closed only when closeConnection is set.
     */
    public static PcmDocument createCounterDocument(
            DbConnection conn,
            Integer counterId,
            int warehouseId,
            int taxFromGrossParam,
            int shopId,
            String logText,
            boolean replication,
            boolean closeConnection
    ) throws Exception {
        // Starts false so that the catch block never rolls back a transaction this method did not
        // begin, e.g. when a null counterId fails at intValue before the transaction check is
        // reached.
        boolean ownTransaction = false;
        try {
            PcmDocument doc = new PcmDocument();
            doc.init();
            doc.setFlag(0);
            doc.setNetSum(Amounts.ZERO);
            doc.setGrossSum(Amounts.ZERO);
            doc.setWarehouseId(warehouseId);
            doc.setDocType(19);
            doc.setIssueDate(Clock.now());
            doc.setSaleDate(Clock.now());
            doc.setPrintDate(Clock.now());
            doc.setPaymentType(0);
            doc.setPriority(0);
            doc.setState(1);
            doc.setFinalized(1);
            // The counter id is also written as the document's customer id, and taxFromGrossParam
            // goes into the delivery id field.
            doc.setCustomerId(counterId.intValue());
            doc.setLinkedType(0);
            doc.setDeliveryId(taxFromGrossParam);
            doc.setSourceId(0);

            // The counter is read inside the transaction so the number it yields and the saved
            // document commit or roll back together; inside the caller's transaction the caller
            // commits.
            ownTransaction = !conn.isInTransaction();
            if (ownTransaction) {
                conn.beginTransaction();
            }

            // Reads the type 19 counter row selected by counterId; its format string, current
            // value and magnitude drive the document number built below.
            DataRecord counterRec = NumberingService.loadCounter(conn, 19, counterId.intValue(), true, false);
            String numberFormat = counterRec.getString("format");
            int counterValue = counterRec.getInteger("counter");
            int counterMagnitude = counterRec.getInteger("countermag");

            // Arguments are added in a fixed order: an optional prefix ("Repl" when replicating,
            // otherwise a non-empty logText), then the counter value, its magnitude and the
            // document's number id. The prefix is left out when neither applies.
            FormatArgs args = NumberingService.newArgs();
            if (replication) {
                args.add("Repl");
            } else if (logText != null && logText.length() > 0) {
                args.add(logText);
            }
            args.add(counterValue);
            args.addMagnitude(counterMagnitude);
            args.add(doc.getNumberId());
            // A shopId of zero still sets the pad width here; only a negative value leaves the
            // default width.
            if (shopId >= 0) {
                args.setPadWidth(shopId);
            }

            doc.setNumber(NumberingService.format(numberFormat, args));
            // The number is set before saving so that it is stored with the document, and the save
            // comes before the log entry so the entry can reference the document's id.
            doc.save(false, conn, false);

            // At most one kind 17 log entry is written: the text "replikacja" when replicating,
            // otherwise logText when it is non-empty, and nothing when neither applies.
            if (replication) {
                LogEntry logEntry = new LogEntry();
                logEntry.setRefId(doc.getId().intValue());
                logEntry.setKind(17);
                logEntry.setText("replikacja");
                logEntry.save(conn);
            } else if (logText != null && logText.length() > 0) {
                LogEntry logEntry = new LogEntry();
                logEntry.setRefId(doc.getId().intValue());
                logEntry.setKind(17);
                logEntry.setText(logText);
                logEntry.save(conn);
            }

            if (ownTransaction) {
                conn.commit();
            }
            return doc;
        } catch (Throwable ex) {
            if (ownTransaction && conn != null && conn.isInTransaction()) {
                conn.rollback();
            }
            throw new Exception(ex.getMessage(), ex);
        } finally {
            if (closeConnection && conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Builds, numbers and saves a type 18 document under the same transaction and closing rules as
     * createCounterDocument. Here off_DeliveryId becomes the warehouse id, the priority is 1 and
     * the priority code comes from flag.
     */
    public static PcmDocument createDeliveryDocument(
            DbConnection conn,
            Integer counterId,
            int off_DeliveryId,
            int taxFromGrossParam,
            int flag,
            int shopId,
            String logText,
            boolean replication,
            boolean closeConnection
    ) throws Exception {
        boolean ownTransaction = false;
        try {
            PcmDocument doc = new PcmDocument();
            doc.init();
            doc.setFlag(0);
            doc.setNetSum(Amounts.ZERO);
            doc.setGrossSum(Amounts.ZERO);
            doc.setWarehouseId(off_DeliveryId);
            doc.setDocType(18);
            doc.setIssueDate(Clock.now());
            doc.setSaleDate(Clock.now());
            doc.setPrintDate(Clock.now());
            doc.setPaymentType(0);
            doc.setPriority(1);
            doc.setState(1);
            doc.setPriorityCode(flag);
            doc.setFinalized(1);
            doc.setCustomerId(counterId.intValue());
            doc.setLinkedType(0);
            doc.setDeliveryId(taxFromGrossParam);
            doc.setSourceId(0);

            ownTransaction = !conn.isInTransaction();
            if (ownTransaction) {
                conn.beginTransaction();
            }

            DataRecord counterRec = NumberingService.loadCounter(conn, 18, counterId.intValue(), true, false);
            String numberFormat = counterRec.getString("format");
            int counterValue = counterRec.getInteger("counter");
            int counterMagnitude = counterRec.getInteger("countermag");

            FormatArgs args = NumberingService.newArgs();
            // The "Repl" prefix is added whatever replication and logText hold, so the argument
            // order is always prefix, counter, magnitude, number id.
            args.add("Repl");
            args.add(counterValue);
            args.addMagnitude(counterMagnitude);
            args.add(doc.getNumberId());
            // The pad width is applied only for a positive shopId, whereas createCounterDocument
            // also applies it for zero.
            if (shopId > 0) {
                args.setPadWidth(shopId);
            }

            doc.setNumber(NumberingService.format(numberFormat, args));
            doc.save(false, conn, false);

            // The log text rule is the same as for the counter document: "replikacja" when
            // replicating, else a non-empty logText, else no entry.
            if (replication) {
                LogEntry logEntry = new LogEntry();
                logEntry.setRefId(doc.getId().intValue());
                logEntry.setKind(17);
                logEntry.setText("replikacja");
                logEntry.save(conn);
            } else if (logText != null && logText.length() > 0) {
                LogEntry logEntry = new LogEntry();
                logEntry.setRefId(doc.getId().intValue());
                logEntry.setKind(17);
                logEntry.setText(logText);
                logEntry.save(conn);
            }

            if (ownTransaction) {
                conn.commit();
            }
            return doc;
        } catch (Throwable ex) {
            if (ownTransaction && conn != null && conn.isInTransaction()) {
                conn.rollback();
            }
            throw new Exception(ex.getMessage(), ex);
        } finally {
            if (closeConnection && conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Deletes the document with the given id through DocumentNumbers. No transaction is begun
     * here; tx only decides whether the connection is closed afterwards, and any failure is
     * wrapped with its cause.
     */
    public static void deleteDocument(DbConnection conn, int docIds, boolean tx) throws Exception {
        try {
            DocumentNumbers.delete(Integer.valueOf(docIds), conn, false);
        } catch (Throwable ex) {
            throw new Exception(ex.getMessage(), ex);
        } finally {
            if (tx && conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Writes lines and totals through updateDocumentLines, then adds a kind 17 log entry on docId
     * naming the linked document linkId. The prefix is "Dostawa MP: " for type 3, "Dostawa PZ: "
     * for type 2 and empty otherwise. No entry is written when linkId loads as null. Failures from
     * this method itself are not wrapped. The log save follows updateDocumentLines' own commit, so
     * it lies in a transaction only when the caller holds one.
     */
    public static void updateDeliveryAndLog(
            DbConnection conn,
            int docId,
            Amount netSum,
            Amount grossSum,
            PriceRecord[] posDoc,
            boolean useVat,
            int linkId,
            boolean flag
    ) throws Exception {
        try {
            // Passing false keeps the connection open for the log entry; closing is left to the
            // finally block below.
            updateDocumentLines(conn, docId, netSum, grossSum, posDoc, useVat, false);
            PcmDocument doc = PcmDocument.load(linkId, conn, false);
            if (doc != null) {
                LogEntry logEntry = new LogEntry();
                logEntry.setKind(17);
                logEntry.setRefId(docId);

                String targetNumber = "";
                if (doc.getDocType() == 3) {
                    targetNumber = "Dostawa MP: ";
                } else if (doc.getDocType() == 2) {
                    targetNumber = "Dostawa PZ: ";
                }
                logEntry.setText(targetNumber + doc.getNumber());
                logEntry.save(conn);
            }
        } finally {
            if (flag && conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Sums the given lines, writes those sums and the two caller amounts to document docId, then
     * saves every line under docId. All writes happen in one transaction unless the caller already
     * has one open.
     */
    public static void updateDocumentLines(
            DbConnection conn,
            int docId,
            Amount netSum,
            Amount grossSum,
            PriceRecord[] posDoc,
            boolean useVat,
            boolean flag
    ) throws Exception {
        boolean ownTransaction = false;
        try {
            Amount sumNett = Amounts.ZERO;
            Amount sumStock = Amounts.ZERO;
            Amount sumTaxes = Amounts.ZERO;
            Amount sumDiscounts = Amounts.ZERO;
            Amount sumGross = Amounts.ZERO;

            // With one line of net 100, tax 23, gross value 110 and discount 5, sumGross = 100 +
            // 23 - (110 + 5) = 8. Because sumGross is recomputed from the running totals on each
            // pass, its final value depends only on the totals. An empty array leaves all five
            // sums at zero.
            for (int i = 0; i < posDoc.length; i++) {
                PriceRecord line = posDoc[i];
                sumNett = sumNett.add(line.getNetValue());
                sumStock = sumStock.add(line.getGrossValue());
                sumTaxes = sumTaxes.add(line.getTaxValue());
                sumDiscounts = sumDiscounts.add(line.getDiscountValue());
                // sumGross is the difference between the new values with their tax and the old
                // values with their discounts.
                sumGross = sumNett.add(sumTaxes).subtract(sumStock.add(sumDiscounts));
            }

            // The document is loaded and recalculated before the transaction is opened, so these
            // reads are outside it unless the caller already holds one.
            PcmDocument doc = PcmDocument.load(docId, conn, false);
            doc.recalculate();
            ownTransaction = !conn.isInTransaction();
            if (ownTransaction) {
                conn.beginTransaction();
            }

            // With useVat the source id is taken from DocumentNumbers.resolveCount for the
            // document's number id and the flag becomes 1. Without it, the source id keeps its
            // loaded value and the flag is 0.
            if (useVat) {
                doc.setSourceId(DocumentNumbers.resolveCount(doc.getNumberId(), conn, false));
            }

            doc.setFlag(useVat ? 1 : 0);
            // netSum is stored as the discount and grossSum as the rounding; savePriceChanges
            // passes the batch document's own net and gross totals here.
            doc.setDiscount(netSum);
            doc.setRounding(grossSum);
            doc.setTotalNet(sumNett);
            doc.setTotalTax(sumTaxes);
            doc.setTotalStock(sumStock);
            doc.setTotalCost(sumDiscounts);
            doc.setTotalGross(sumGross);
            doc.save(true, conn, false);

            // Lines are saved only after the header, and each one is pointed at docId first, so
            // every saved line belongs to the document just updated.
            for (int i = 0; i < posDoc.length; i++) {
                PriceRecord line = posDoc[i];
                line.setDocId(docId);
                line.save(true, conn, false);
            }

            if (ownTransaction) {
                conn.commit();
            }
        } catch (Throwable ex) {
            if (ownTransaction && conn.isInTransaction()) {
                conn.rollback();
            }
            throw new Exception(ex.getMessage(), ex);
        } finally {
            if (flag && conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Builds and saves one price-change line. The position argument is written to the item id, and
     * the product id argument to the product id and the kind. sum = quantity × stock rounded to 4
     * places, e.g. 12.5 × 3 = 37.5000.
     */
    public static PriceRecord createPriceRecord(
            DbConnection conn,
            int docId,
            int position,
            int lineNumber,
            int productId,
            Amount stock,
            Amount amount,
            Amount amount2,
            Amount quantity,
            Amount warehousePrice,
            boolean closeConnection
    ) throws Exception {
        // The arguments are spread over the record as follows: amount2 becomes the net price,
        // warehousePrice the gross price, and stock the base, while the record's own stock,
        // discount and value are zero. The rate type and second kind are fixed at 6 and the flag
        // at 1.
        try {
            PriceRecord priceRecord = new PriceRecord();
            priceRecord.setDocId(docId);
            priceRecord.setPosition(lineNumber);
            priceRecord.setItemId(position);
            priceRecord.setProductId(productId);
            priceRecord.setNetPrice(amount2);
            priceRecord.setGrossPrice(warehousePrice);
            // quantity fills both the cost and the previous price.
            priceRecord.setCost(quantity);
            priceRecord.setPrevPrice(quantity);
            // Only the tax is rounded here, to 2 places; all other amounts are stored as given.
            priceRecord.setTax(amount.round(2));
            priceRecord.setStock(Amounts.ZERO);
            priceRecord.setDiscount(Amounts.ZERO);
            priceRecord.setBase(stock);
            priceRecord.setRateType(6);
            priceRecord.setFlag(1);
            priceRecord.setValue(Amounts.ZERO);
            priceRecord.setKind(productId);
            priceRecord.setKind2(6);
            priceRecord.setSum(quantity.multiply(stock).round(4));
            // The record is saved before it is returned, so the caller's batch receives a stored
            // line.
            priceRecord.save(true, conn, false);
            return priceRecord;
        } catch (Throwable ex) {
            throw new Exception(ex.getMessage(), ex);
        } finally {
            if (closeConnection && conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Runs in two phases. First, each distinct product on document docId is checked, and the
     * product card, individual and common prices are written at once; products whose price changed
     * become entries. Then, inside a transaction, the entries are turned into price-change
     * documents, one per warehouse, and the ids of those documents are returned. An empty list is
     * returned when automatic price change is off, the in-transit mode is not 2, or no entry was
     * collected.
     */
    public static ArrayList<Integer> savePriceChanges(
            DbConnection conn,
            int docId,
            boolean useSaleText,
            boolean closeConnection,
            ActivityLogger logObj
    ) throws Exception {
        ArrayList<Integer> result = new ArrayList<>();
        ArrayList<PriceChangeEntry> entries = new ArrayList<>();
        RecordCursor rows = null;
        boolean started = false;
        try {
            boolean updateSaleRetail = false;
            boolean updatePurchase = false;
            int autoPriceChangeMode = 0;
            int deliveryInTransitMode = 0;
            boolean anyChanges = false;
            try {
                // Any failure while reading parameters, including a value that is not a number, is
                // rethrown with the method tag and the original cause.
                String saleText = ParamEntry.getValue(conn, PcmParameter.pcmparZakupyAktualizacjaCenZakupu);
                // updateSaleRetail needs both parameters to equal "1" ignoring case; only saleText
                // is trimmed before the comparison.
                updateSaleRetail = ParamEntry.find(conn, "Zakupy", "AktualizacjaCenyEwPrzyPotwWDrodze", false).value().equalsIgnoreCase("1") && saleText.trim().equalsIgnoreCase("1");
                updatePurchase = ParamEntry.find(conn, "Zakupy", "ZakupyAktualizacjaCenSprzedazy", false).value().equalsIgnoreCase("1");
                autoPriceChangeMode = Integer.valueOf(ParamEntry.getValue(conn, PcmParameter.pcmparZakupyAutomatycznePrzeceny)).intValue();
                deliveryInTransitMode = Integer.valueOf(ParamEntry.getValue(conn, PcmParameter.pcmparDostawyWDrodze)).intValue();
                // anyChanges becomes true only when updateSaleRetail is set, the shop-count
                // parameter exists and is above 0, and the shop number is above 0. It makes the
                // stock-price update further down depend on the product's promotion data.
                if (updateSaleRetail) {
                    int twProdid = Integer.valueOf(ParamEntry.getValue(conn, PcmParameter.pcmparFirmaNrSklepu)).intValue();
                    ParamEntry desigthReceipt = ParamEntry.find(conn, "_ModulyDod", "IleSklepowWSieci", false);
                    if (desigthReceipt != null && Integer.valueOf(desigthReceipt.value()).intValue() > 0 && twProdid > 0) {
                        anyChanges = true;
                    }
                }
            } catch (Throwable ex) {
                throw new Exception("[TPcmPrzeceny.zapiszPrzeceneDla_PZ_MP] Blad: " + ex.getMessage(), ex);
            }
            // For example, mode 1 with in-transit mode 2 goes on, while mode 0, or any in-transit
            // mode other than 2, returns the empty list.
            if (autoPriceChangeMode == 0 || deliveryInTransitMode != 2) {
                return result;
            }
            // The parameters, the source document and the shop data for its warehouse are loaded
            // once and used for every row.
            PriceChangeParams params = loadPriceChangeParams(conn);
            PcmDocument doc = PcmDocument.load(docId, conn, false);
            WarehouseShop shopInfo = WarehouseShop.load(conn, doc.getWarehouseId(), true, false);
            // For each position of the document, the query reads the product, tax rate, retail
            // price, discounted price and order, together with the warehouse stock and price, the
            // card's retail and stock prices, the shop flag and shop retail price, and the
            // old-prices note and resource. Rows come ordered by Kolejnosc.
            String ignoredSql = "select TowId, Stawka, CenaDet, CenaPoRab, Kolejnosc  , (select StanMag from Istw where Istw.TowId=pd.TowId and Istw.MagId=:dMagId) as StanMag, (select CenaMag from Istw where Istw.TowId=pd.TowId and Istw.MagId=:dMagId1) as CenaMag, (select CenaDet from Towar where Towar.TowId=pd.TowId) as CenaDetTow, (select CenaEw from Towar where Towar.TowId=pd.TowId) as CenaEwTow, (select TowId from SklepFlagi where SklepFlagi.TowId=pd.TowId and SklepFlagi.SklepId = :dSklepId AND SklepFlagi.NarzCenaDet IS NOT NULL) as SklepFlagiTowId, (select NarzCenaDet from SklepFlagi where SklepFlagi.TowId=pd.TowId and SklepFlagi.SklepId = :dSklepId1) as CenaDetSklep, (select Tekst from Notatki where Notatki.TowId=pd.TowId and Notatki.Kolejnosc=:dKolejnosc) as StareCenyNotatki, (select Sciezka from Zasob where Zasob.Tabela=:dTabelaZasobu and Zasob.Id=pd.TowId and Zasob.Typ=:dTypZasobu) as StareCenyZasob from PozDok pd where pd.DokId=:dDokId order by Kolejnosc";
            // Named parameters; the warehouse and shop ids are bound under two names each (dMagId/dMagId1,
            // dSklepId/dSklepId1), one for each subquery that uses them; a name could also stand in
            // several places with one binding.
            ArrayList paramsPriceChanges = SqlQuery.newParams();
            paramsPriceChanges.add(SqlQuery.param("dDokId", docId));
            paramsPriceChanges.add(SqlQuery.param("dMagId", doc.getWarehouseId()));
            paramsPriceChanges.add(SqlQuery.param("dMagId1", doc.getWarehouseId()));
            paramsPriceChanges.add(SqlQuery.param("dSklepId", shopInfo.getShopId()));
            paramsPriceChanges.add(SqlQuery.param("dSklepId1", shopInfo.getShopId()));
            paramsPriceChanges.add(SqlQuery.param("dKolejnosc", NoteKind.kolnotStareCeny.getCode()));
            paramsPriceChanges.add(SqlQuery.param("dTabelaZasobu", 1023));
            paramsPriceChanges.add(SqlQuery.param("dTypZasobu", shopInfo.getShopId()));
            rows = SqlQuery.query(conn, ignoredSql, paramsPriceChanges, (ResultHandler) null, false);
            // each product is processed only once per document
            HashSet<Integer> seenTowIds = new HashSet<>();
            // Because rows are ordered by Kolejnosc, the lowest-ordered position of a product is
            // the one processed; its later positions are skipped.
            while (rows.next()) {
                DataRecord row = rows.getRecord();
                int towId = DataConverter.toInteger(row.getValue("TowId"));
                if (seenTowIds.contains(Integer.valueOf(towId))) {
                    continue;
                }
                seenTowIds.add(Integer.valueOf(towId));
                int taxRate = row.getInteger("Stawka");
                Amount prevPriceValue = Amounts.of(row.getDecimal("CenaDet"));
                Amount stock = Amounts.ZERO;
                // Subquery columns are null when no matching row exists. Amounts then default to
                // zero, while the shop price, note and resource stay null, because null carries
                // its own meaning in the branches below.
                if (row.getValue("StanMag") != null) {
                    stock = Amounts.of(row.getDecimal("StanMag"));
                }
                Amount warehousePrice = Amounts.ZERO;
                if (row.getValue("CenaMag") != null) {
                    warehousePrice = Amounts.of(row.getDecimal("CenaMag"));
                }
                Amount sourceValue = Amounts.ZERO;
                if (row.getValue("CenaDetTow") != null) {
                    sourceValue = Amounts.of(row.getDecimal("CenaDetTow"));
                }
                Amount buffersrc = Amounts.ZERO;
                if (row.getValue("CenaEwTow") != null) {
                    buffersrc = Amounts.of(row.getDecimal("CenaEwTow"));
                }
                boolean updateRetailPurchase = false;
                // A shop flag row with a non-null shop retail price marks the product as priced
                // per shop, which selects the individual-price branch below.
                if (row.getValue("SklepFlagiTowId") != null) {
                    updateRetailPurchase = true;
                }
                Amount updatePurchase1Sale = null;
                if (row.getValue("CenaDetSklep") != null) {
                    updatePurchase1Sale = Amounts.of(row.getDecimal("CenaDetSklep"));
                }
                String updatePurchaseNoteRetail = null;
                if (row.getValue("StareCenyNotatki") != null) {
                    updatePurchaseNoteRetail = row.getString("StareCenyNotatki");
                }
                String updatePurchaseResourceSale = null;
                if (row.getValue("StareCenyZasob") != null) {
                    updatePurchaseResourceSale = row.getString("StareCenyZasob");
                }
                // sumTaxesNet holds the position's retail price and sumDiscounts1 the card's
                // retail price. A change is detected when the two differ at 2 decimals, e.g. 9.99
                // against 10.00.
                Amount sumTaxesNet = prevPriceValue;
                Amount sumDiscounts1 = sourceValue;
                ProductCard product = null;
                boolean updatePriceCard = false;
                // The card is loaded only when one of the two updates is enabled. Otherwise
                // product stays null and both update sections below are skipped.
                if (updatePurchase || updateSaleRetail) {
                    product = ProductCard.load(conn, towId, false, false);
                }
                int position = DataConverter.toInteger(row.getValue("Kolejnosc"));
                String logPrefix = "PRZECENA dla DokId:" + docId + ", Kolejnosc: " + position + " -> ";
                if (updatePurchase) {
                    ArrayList<WarehouseStock> pdsType = new ArrayList<>();
                    Amount newRetailPrice = null;
                    // Kind 7 position text for this position, if present, supplies the new retail
                    // price.
                    PositionNote posNote = PositionNote.load(docId, position, 7, conn, false);
                    if (posNote != null && posNote.getText() != null && !posNote.getText().isEmpty()) {
                        // the position text holds the price scaled by 10000
                        newRetailPrice = Amounts.of(posNote.getText()).divide(Amounts.of(10000), 4);
                    }
                    if (logObj != null) {
                        if (posNote != null && posNote.getText() != null && !posNote.getText().isEmpty()) {
                            logObj.log(Level.FINEST, logPrefix + "Odczytana cena det. do ustawienia (TekstPoz, znaczenie = 7) -> " + posNote.getText());
                            if (newRetailPrice != null) {
                                logObj.log(Level.FINEST, logPrefix + "Przeksztalcona cena det. do ustawienia -> " + newRetailPrice.format("0.00"));
                            }
                        } else {
                            logObj.log(Level.WARNING, logPrefix + "Brak wpisu lub pusty wpis (TekstPoz, znaczenie = 7)");
                        }
                    }
                    // Without a usable position text, the position's own retail price becomes the
                    // new price.
                    if (newRetailPrice == null) {
                        newRetailPrice = sumTaxesNet;
                    }
                    if (updateRetailPurchase) {
                        // When an old-prices resource exists and the price changed, only the first
                        // slot of the individual post-promotion prices is set and the row is
                        // abandoned. The continue also bypasses the stock-price update and the
                        // product save further down.
                        if (updatePurchaseResourceSale != null && sumTaxesNet.round(2).compareTo(sumDiscounts1.round(2)) != 0) {
                            Amount[] promoPrices = IndividualPromoPrices.load(conn, towId, shopInfo.getShopId().intValue(), false);
                            if (newRetailPrice != null) {
                                if (logObj != null) {
                                    String ignoredLogPart = "";
                                    if (promoPrices[0] != null) {
                                        ignoredLogPart = " z " + promoPrices[0].format("0.00");
                                    }
                                    logObj.log(Level.FINEST, logPrefix + "Aktualizacja indywidualnej ceny popromocyjnej towaru" + ignoredLogPart + " na " + newRetailPrice.format("0.00") + ", pominiecie pozycji na przecenie.");
                                }
                                promoPrices[0] = newRetailPrice;
                                IndividualPromoPrices.save(conn, towId, shopInfo.getShopId().intValue(), promoPrices, false);
                            }
                            continue;
                        }
                        // The shop's retail price, when present, replaces the card's price as the
                        // reference, both for the comparison and for the entry built below.
                        if (updatePurchase1Sale != null) {
                            sumDiscounts1 = updatePurchase1Sale;
                        }
                        if (sumTaxesNet.round(2).compareTo(sumDiscounts1.round(2)) != 0) {
                            // An individual price is updated only when a row for this shop and
                            // product already exists; none is created here.
                            IndividualPrice ipRetail = IndividualPrice.load(conn, shopInfo.getShopId(), Integer.valueOf(towId), false);
                            if (ipRetail != null && newRetailPrice != null) {
                                if (logObj != null) {
                                    String ignoredLogPart = "";
                                    if (ipRetail.getPrice() != null) {
                                        ignoredLogPart = " z " + ipRetail.getPrice().format("0.00");
                                    }
                                    logObj.log(Level.FINEST, logPrefix + "Aktualizacja indywidualnej ceny det." + ignoredLogPart + " na " + newRetailPrice.format("0.00"));
                                }
                                ipRetail.setPrice(newRetailPrice);
                                ipRetail.save(true, conn, false);
                            }
                            pdsType = collectDocumentItems(conn, autoPriceChangeMode, doc, product);
                            // Modes 3 and 4 cover all warehouses. In them the card's retail price
                            // is set only when at least one stock item was found, and the document
                            // warehouse's stock item is then also appended to the list.
                            if (autoPriceChangeMode == 3 || autoPriceChangeMode == 4) {
                                if (pdsType.size() > 0 && product != null) {
                                    if (logObj != null) {
                                        String ignoredLogPart = "";
                                        if (product.getDetPrice() != null) {
                                            ignoredLogPart = " z " + product.getDetPrice().format("0.00");
                                        }
                                        logObj.log(Level.FINEST, logPrefix + "Aktualizacja ceny det. w kartotece towaru" + ignoredLogPart + " na " + (newRetailPrice != null ? newRetailPrice.format("0.00") : "null"));
                                    }
                                    product.setDetPrice(newRetailPrice);
                                    updatePriceCard = true;
                                }
                                pdsType.add(WarehouseStock.load(conn, product.getId().intValue(), doc.getWarehouseId(), false));
                            }
                        }
                    } else if (sumTaxesNet.round(2).compareTo(sumDiscounts1.round(2)) != 0) {
                        // An old-prices note sends the change to the first slot of the common
                        // post-promotion prices and abandons the row, skipping the rest of the
                        // loop body as in the shop branch.
                        if (updatePurchaseNoteRetail != null) {
                            Amount[] ceny = CommonPromoPrices.load(towId, conn, false);
                            if (newRetailPrice != null) {
                                if (logObj != null) {
                                    String ignoredLogPart = "";
                                    if (ceny[0] != null) {
                                        ignoredLogPart = " z " + ceny[0].format("0.00");
                                    }
                                    logObj.log(Level.FINEST, logPrefix + "Aktualizacja wspolnej ceny det. popromocyjnej towaru" + ignoredLogPart + " na " + newRetailPrice.format("0.00") + ", pominiecie pozycji na przecenie.");
                                }
                                ceny[0] = newRetailPrice;
                                CommonPromoPrices.save(towId, ceny, conn, false);
                            }
                            continue;
                        }
                        if (product != null) {
                            if (logObj != null) {
                                String ignoredLogPart = "";
                                if (product.getDetPrice() != null) {
                                    ignoredLogPart = " z " + product.getDetPrice().format("0.00");
                                }
                                logObj.log(Level.FINEST, logPrefix + "Aktualizacja wspolnej ceny det. w kartotece towaru" + ignoredLogPart + " na " + (newRetailPrice != null ? newRetailPrice.format("0.00") : "null"));
                            }
                            product.setDetPrice(newRetailPrice);
                            updatePriceCard = true;
                        }
                        pdsType = collectDocumentItems(conn, autoPriceChangeMode, doc, product);
                    }
                    // The comparison is repeated because sumDiscounts1 may have been replaced by
                    // the shop price. The entry carries the collected stock items and a single
                    // target: the document's warehouse, with its stock and warehouse price.
                    if (sumTaxesNet.round(2).compareTo(sumDiscounts1.round(2)) != 0) {
                        PriceChangeEntry changeRow = new PriceChangeEntry(towId, "", taxRate, taxRate, pdsType, buffersrc, buffersrc, sumDiscounts1, sumTaxesNet, true, false, false);
                        PriceChangeTarget target = new PriceChangeTarget();
                        target.warehouseId = doc.getWarehouseId();
                        target.warehousePrice = warehousePrice;
                        target.stock = stock;
                        // Targets are keyed by warehouse id, so an entry holds at most one target
                        // per warehouse.
                        changeRow.targets.put(target.warehouseId, target);
                        entries.add(changeRow);
                    }
                }
                Amount priceValue2 = Amounts.of(row.getDecimal("CenaPoRab"));
                Amount delta = Amounts.of(0);
                if (product != null && product.getEwPrice() != null) {
                    // delta is the difference between the product's stock price and the discounted
                    // price from the row; the stock price is updated only when it exceeds 0.008.
                    delta = Amounts.of(product.getEwPrice().subtract(priceValue2).toBigDecimal().abs());
                }
                // For example, a stock price of 5.00 against a discounted price of 4.99 gives a
                // delta of 0.01 and is updated, while 4.995 gives 0.005 and is not.
                if (product != null && updateSaleRetail && delta.compareTo(Amounts.of(0.008)) > 0) {
                    if (anyChanges) {
                        // With anyChanges set, the stock price is changed only for a product with
                        // no promotion note and a promotion flag of 0.
                        if ((product.getPromoNote() == null || product.getPromoNote().length() == 0) && product.getPromoFlag() == 0) {
                            if (logObj != null) {
                                String ignoredLogPart = "";
                                if (product.getEwPrice() != null) {
                                    ignoredLogPart = " z " + product.getEwPrice().format("0.00");
                                }
                                logObj.log(Level.FINEST, logPrefix + "Aktualizacja ceny ew. w kartotece towaru" + ignoredLogPart + " na " + priceValue2.format("0.00"));
                            }
                            product.setEwPrice(priceValue2);
                            updatePriceCard = true;
                        }
                    } else {
                        if (logObj != null) {
                            String ignoredLogPart = "";
                            if (product.getEwPrice() != null) {
                                ignoredLogPart = " z " + product.getEwPrice().format("0.00");
                            }
                            logObj.log(Level.FINEST, logPrefix + "Aktualizacja ceny ewidencyjnej w kartotece towaru" + ignoredLogPart + " na " + priceValue2.format("0.00"));
                        }
                        product.setEwPrice(priceValue2);
                        updatePriceCard = true;
                    }
                }
                // The card is saved at most once per row, and only when one of its prices was
                // changed above.
                if (updatePriceCard && product != null) {
                    product.save(true, conn, false);
                }
            }
            // The cursor is closed and nulled here so that the catch block does not close it a
            // second time.
            rows.close();
            rows = null;
            if (entries.size() == 0) {
                return result;
            }
            // The transaction opens only here. Card, individual and common price updates from the
            // loop are already written, so unless the caller holds a transaction, a rollback below
            // undoes only the documents and their lines.
            if (!conn.isInTransaction()) {
                conn.beginTransaction();
                started = true;
            }
            // Maps each warehouse id to its batch, so one price-change document is created per
            // warehouse.
            HashMap<Integer, DocumentBatch> docs = new HashMap<>();

            for (int i = 0; i < entries.size(); i++) {
                PriceChangeEntry changeRow = entries.get(i);
                if (!changeRow.skipped && (changeRow.useIndividual || changeRow.useCommon)) {
                    for (Integer warehouseId : changeRow.targets.keySet()) {
                        PriceChangeTarget target = changeRow.targets.get(warehouseId);
                        boolean skipTarget = false;
                        // For example, a stock of -3 becomes 0 under Nieujemne and the line is
                        // still written. Under TylkoDodatnie a stock of 0 or -3 skips the target,
                        // and Wszystkie keeps the stock as it is.
                        switch (params.stockFilter) {
                            case Nieujemne:
                                if (target.stock.isNegative()) {
                                    target.stock = Amounts.ZERO;
                                }
                                break;
                            case TylkoDodatnie:
                                if (!target.stock.isPositive()) {
                                    skipTarget = true;
                                }
                                break;
                            default:
                                break;
                        }
                        if (!skipTarget) {
                            DocumentBatch batch = docs.get(warehouseId);
                            // The first target for a warehouse creates its document. The creators
                            // get closeConnection false and see the open transaction, so they
                            // neither commit nor close; they commit or roll back with this method.
                            if (batch == null) {
                                batch = createBatch();
                                batch.count = 0;
                                switch (params.documentMode) {
                                    case Zamrozenia:
                                        batch.document = createCounterDocument(conn, warehouseId, doc.getBranchId(), params.taxFromGross, shopInfo.getShopNumber().intValue(), "", false, false);
                                        break;
                                    case Dokumenty:
                                        batch.document = createDeliveryDocument(conn, warehouseId, doc.getBranchId(), params.taxFromGross, params.vatFromValue, shopInfo.getShopNumber().intValue(), "", false, false);
                                        break;
                                    default:
                                        break;
                                }
                                docs.put(warehouseId, batch);
                            }
                            // batch.count + 1 is passed as the position argument;
                            // createPriceRecord stores it as the item id, while the entry's
                            // position goes into the record position.
                            PriceRecord priceRecord = createPriceRecord(conn, batch.document.getId().intValue(), batch.count + 1, changeRow.position, changeRow.kind, target.stock, changeRow.priceNet, changeRow.baseValue, changeRow.priceGross, target.warehousePrice, false);
                            // The saved line is added to the batch together with the two tax
                            // parameters, and the count then tracks how many lines the document
                            // holds.
                            batch.addItems(priceRecord, params.vatFromValue, params.taxFromGross);
                            batch.count++;
                        }
                    }
                }
            }
            for (Integer warehouseId : (Set<Integer>) docs.keySet()) {
                DocumentBatch batch = docs.get(warehouseId);
                // Each batch's id is added before the mode-specific step, so it is returned even
                // when the Zamrozenia branch deletes that document.
                result.add(batch.document.getId());
                switch (params.documentMode) {
                    case Zamrozenia:
                        // A document that received lines is deleted when useSaleText is false.
                        if (batch.count > 0 && !useSaleText) {
                            deleteDocument(conn, batch.document.getId().intValue(), false);
                        }
                        break;
                    case Dokumenty:
                        if (batch.count > 0) {
                            // Lines and totals are written with useVat set to the opposite of
                            // useSaleText, and docId as the linked document, so the log entry
                            // names the source document.
                            updateDeliveryAndLog(conn, batch.document.getId().intValue(), batch.document.getTotalNet(), batch.document.getTotalGross(), batch.getLines(), !useSaleText, docId, false);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Commits only a transaction begun here; a transaction held by the caller is left for
            // the caller to commit.
            if (started) {
                conn.commit();
                started = false;
            }
            return result;
        } catch (Throwable ex) {
            // On failure the cursor is closed if still open, only a transaction begun here is
            // rolled back, and the cause is wrapped with the method tag.
            if (rows != null) {
                rows.close();
            }
            if (started) {
                conn.rollback();
                started = false;
            }
            throw new Exception("[TPcmPrzeceny.zapiszPrzeceneDla_PZ_MP] Blad: " + ex.getMessage(), ex);
        } finally {
            // closeConnection hands ownership of the connection to this method, which closes it on
            // every exit path, including early returns.
            if (closeConnection) {
                conn.close();
            }
        }
    }

    /**
     * Picks the stock items for the product by mode: 1 is the document's warehouse, 2 is that
     * warehouse only when its amount is positive, 3 is every warehouse, and 4 is every warehouse
     * with a positive amount. Any other mode yields an empty list.
     */
    public static ArrayList<WarehouseStock> collectDocumentItems(
            DbConnection conn,
            int autoPriceChangeMode,
            PcmDocument doc,
            ProductCard product
    ) throws Exception {
        ArrayList<WarehouseStock> items = new ArrayList<>();
        switch (autoPriceChangeMode) {
            case 1:
                items.add(WarehouseStock.load(conn, product.getId().intValue(), doc.getWarehouseId(), false));
                break;
            case 2:
                WarehouseStock pd = WarehouseStock.load(conn, product.getId().intValue(), doc.getWarehouseId(), false);
                if (pd.getAmount().isPositive()) {
                    items.add(pd);
                }
                break;
            case 3:
                items.addAll(WarehouseStock.loadAll(conn, product.getId().intValue(), false));
                break;
            case 4:
                for (WarehouseStock p : WarehouseStock.loadAll(conn, product.getId().intValue(), false)) {
                    if (p.getAmount().isPositive()) {
                        items.add(p);
                    }
                }
                break;
            default:
                break;
        }
        return items;
    }

    /**
     * Reads the four price-change parameters. An empty value keeps the field's initial value from
     * PriceChangeParams, and a value that is not a number fails with the method tag and its cause.
     */
    public static PriceChangeParams loadPriceChangeParams(DbConnection conn) throws Exception {
        PriceChangeParams params = new PriceChangeParams();
        try {
            String s = ParamEntry.getValue(conn, PcmParameter.pcmparPrzecenyPodatekOdBrutto);
            if (s.length() > 0) {
                int v = Integer.parseInt(s);
                params.taxFromGross = v;
            }
            s = ParamEntry.getValue(conn, PcmParameter.pcmparPrzecenyVatOdWartosci);
            if (s.length() > 0) {
                int v = Integer.parseInt(s);
                params.vatFromValue = v;
            }
            s = ParamEntry.getValue(conn, PcmParameter.pcmparPrzecenyTylkoStanyDodatnie);
            if (s.length() > 0) {
                int v = Integer.parseInt(s);
                // 1 keeps only positive stock, 2 keeps every stock, and any other number clamps
                // negative stock to zero.
                if (v == 1) {
                    params.stockFilter = StockFilterMode.TylkoDodatnie;
                } else if (v == 2) {
                    params.stockFilter = StockFilterMode.Wszystkie;
                } else {
                    params.stockFilter = StockFilterMode.Nieujemne;
                }
            }
            s = ParamEntry.getValue(conn, PcmParameter.pcmparZakupyTypDokPrzeceny);
            if (s.length() > 0) {
                int v = Integer.parseInt(s);
                // 1 selects delivery-type documents; any other number selects the counter-document
                // mode.
                if (v == 1) {
                    params.documentMode = DocumentMode.Dokumenty;
                } else {
                    params.documentMode = DocumentMode.Zamrozenia;
                }
            }
        } catch (Exception ex) {
            throw new Exception("[TPcmPrzeceny.wczytajParamDlaDokPrzeceny] Blad=" + ex.getMessage(), ex);
        }
        return params;
    }
}
