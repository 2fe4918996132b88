/*
 * Imports remnant positions from a PositionSource into the editor's document in two passes. The
 * first pass resolves each entry's code to a product id, keyed by row index, and adds a message to
 * the caller's errors list for each code that cannot be resolved. The second pass fetches all
 * resolved products in one lookup and builds, fills and adds a position per resolved row. Progress
 * goes through the ProgressMonitor, and document totals are recalculated once at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

class RemnantImportTask implements Runnable {

    private PositionSource remnantSource = null;
    private ArrayList<String> errors = null;
    private ProgressMonitor progress = null;
    /**
     * Chooses the source of each position's initial quantity: the file entry when true, the
     * product record's "quantity" field when false.
     */
    private boolean useFileQuantity = false;
    final InventoryDocumentEditor editor;

    RemnantImportTask(InventoryDocumentEditor remnantViewDocumentEditor,
            ProgressMonitor progressLog, PositionSource remnantPositionSource,
            ArrayList errorsList, boolean useFileAmount) {
        super();
        this.editor = remnantViewDocumentEditor;

        this.remnantSource = remnantPositionSource;
        this.errors = errorsList;
        this.progress = progressLog;
        this.useFileQuantity = useFileAmount;
    }

    @Override
    public void run() {
        progress.start("Odczyt remanent z pliku");
        HashMap<Integer, DataRecord> posProductPairs = null;

        HashMap<Integer, Integer> rowCodePairs = null;

        int docType = 0;
        // docType becomes 1 for any non-null kind other than 1; only then are net and gross prices
        // copied onto new positions.
        if (editor.document.getDocumentKind() != null && editor.document.getDocumentKind() != 1) {
            docType = 1;
        }
        IdConverter idConverter = AppContext.getIdConverter();
        // Insertion order is kept, so positions are added in the same order as the file rows. Keys
        // are entry indexes and values are integer product ids.
        rowCodePairs = new LinkedHashMap<>();

        for (int i = 0; i
                < remnantSource.getEntryCount(); i++) {
            ConfigScope[] position = null;
            try {
                final String code = remnantSource.getEntry(i).getCode();
                try {
                    position = editor.productLookup.findIdsByCode(code);
                } catch (Exception ex) {
                    // Fallback when the id lookup throws: takes the ProductId of the first product
                    // record returned for the code and ignores the rest.
                    try {
                        for (DataRecord product : editor.productLookup.findByCode(code)) {
                            if (position
                                    == null) {
                                position = new ConfigScope[1];
                                position[0] = product.getScope("ProductId");
                            }
                        }
                    } catch (Exception ex2) {
                        // The file quantity is added to the message only if it can be read; the
                        // row number is the zero-based entry index.
                        Amount quantity = null;
                        try {
                            quantity
                                    = remnantSource.getEntry(i).getQuantity();
                        } catch (PositionSourceException ex3) {
                        }
                        errors.add("Kod: " + code + ". numer pozycji: " + i + ((quantity != null) ? ", ilość z pliku:" + quantity.toString() : ""));
                        editor.logger.log(Level.WARNING, "Brak towaru o kodzie: " + code + ((quantity != null) ? ", ilość z pliku:" + quantity : "") + ". numer pozycji: " + i);
                    }
                }
            } catch (Exception ex) {
                // Any other failure for this row is dropped without an error entry; the row is
                // mapped only if a lookup already set position.
                ex.toString();
            } finally {
                // Maps the row whenever a lookup produced ids, using only the first one; a failed
                // id conversion just prints the stack trace and leaves the row out.
                if (position != null) {
                    try {
                        rowCodePairs.put(i, idConverter.toInteger(position[0]));
                    } catch (DataException rzu) {
                        rzu.printStackTrace();
                    }
                }
            }
        }

        List<ConfigScope> productIds = new ArrayList<>();
        // Ids are collected in row order; two rows with the same product give the same id twice.
        for (Map.Entry<Integer, Integer> entrySet : rowCodePairs.entrySet()) {
            final int value = entrySet.getValue();

            productIds.add(idConverter.toScope(value));

        }
        try {
            // If this lookup fails, posProductPairs stays null and every row in the next loop ends
            // in the error branch.
            posProductPairs = editor.productLookup.findByIds(productIds.toArray(new ConfigScope[productIds.size()]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int i = 0;
        Amount totalInitialQuantity = Amounts.ZERO;
        Amount totalQuantity = Amounts.ZERO;
        int count = 0;
        for (Map.Entry<Integer, Integer> entrySet : rowCodePairs.entrySet()) {
            final int key = entrySet.getKey();

            try {
                DataRecord product = posProductPairs.get(entrySet.getValue());
                StockLine position = editor.document.createPosition();
                DeliveryProduct rpi = new DeliveryProduct(product, editor.priceService);
                position.setUpdating(true);
                position.setProduct(rpi);
                // Code and quantity come from the file entry at the original row index, not from
                // the loop counter.
                PositionEntry remnantPositionInfo = remnantSource.getEntry(key);
                position.setQuantity(remnantPositionInfo.getQuantity());
                position.setUnit(rpi.getUnit());
                position.setCode(remnantPositionInfo.getCode());
                Amount quantity = Amounts.ZERO;
                if (useFileQuantity) {
                    quantity
                            = remnantSource.getEntry(key).getInitialQuantity();
                } else {
                    quantity
                            = Amounts.of(product.getDecimal("quantity"));
                }
                position.setInitialQuantity(quantity);
                // Prices are copied only for the document kinds flagged in docType above.
                if (docType != 0) {
                    position.setNetPrice(rpi.getNetPrice());
                    position.setGrossPrice(rpi.getGrossPrice());
                }
                position.setUpdating(false);
                editor.document.addPosition(position, false);

                count++;

                editor.logger.log(Level.INFO, "Remament|Odmrożenie|Dodanie pozycji - Kod: " + position.getCode()
                        + ", ilość początkowa: " + quantity
                        + ", ilość końcowa: " + position.getQuantity());

                // Running sums for the final log line, e.g. rows with file quantities 3 and 5 and
                // initial quantities 2 and 5 give 8 and 7.
                totalQuantity
                        = totalQuantity.add(remnantPositionInfo.getQuantity());

                totalInitialQuantity
                        = totalInitialQuantity.add(quantity);

            } catch (Exception ex) {
                // Re-reads the entry to describe the failed row; if even that fails, the message
                // shows null for code and quantity.
                String bigCode = null;
                Amount bigQuantity = null;
                try {
                    bigCode = this.remnantSource.getEntry(key).getCode();
                    bigQuantity = this.remnantSource.getEntry(key).getQuantity();
                } catch (PositionSourceException ex1) {
                    ex1.printStackTrace();
                }
                errors.add("Kod: " + bigCode + ". numer pozycji: " + key + ", ilość z pliku:" + bigQuantity);
                editor.logger.log(Level.WARNING, "Brak towaru o kodzie: " + bigCode
                        + ", ilość z pliku:" + bigQuantity
                        + ". numer pozycji: " + key);
            }
            // i counts mapped rows, not file rows, so progress is reported at 0, 100, 200 and so
            // on.
            if (i % 100 == 0) {
                progress.setProgress(ProgressKind.COUNT, i);
            }
            ++i;
        }
        editor.logger.log(Level.INFO, "Remament|Odmrożenie|Dodano: " + count + " pozycji, łączna ilość początkowa: " + totalInitialQuantity
                + ", łączna ilość: " + totalQuantity);

        try {
            // Totals are recalculated once, after all positions are in, rather than per added
            // position.
            editor.document.recalculateTotals();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        progress.finish();
    }
}
