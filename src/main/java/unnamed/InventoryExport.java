package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The products file for the stocktaking terminal ("Kontrola › Eksport danych na inwentaryzator"):
 * the file {@code [Inventory] ExportFile} names (default {data}/inwentaryzator.txt), one row a
 * product that has a barcode and is counted (not a service or prepaid), {@code code;stock}. The
 * terminal gives it back with the counts as the remnant file ({@link InventoryPositionSource}).
 */
final class InventoryExport {

    private InventoryExport() {
    }

    static String exportFile() {
        return InventoryPositionSource.file("ExportFile", "inwentaryzator.txt");
    }

    /**
     * Writes the file; the number of products written.
     */
    static int write() throws Exception {
        // The database's product list is cast to ProductLookup so that findProducts can be called
        // on it.
        ProductLookup products = (ProductLookup) AppFlags.getDatabase().getProducts();
        List<String> rows = new ArrayList<String>();
        for (DataRecord product : products.findProducts(null, true, true)) {
            ProductKind kind = GroupViews.productTypeOf(product.getInteger("ProductType").intValue());
            // A product without a barcode gets no row, because the terminal matches rows by code.
            // Services and prepaid products are not counted stock.
            if (product.hasText("DefaultBarcode") && kind != ProductKind.SERVICE && kind != ProductKind.PREPAID) {
                // The stock is written without trailing zeros or an exponent: 12.500 becomes
                // "12.5" and 10.000 becomes "10".
                rows.add(product.getString("DefaultBarcode") + ";"
                        + Amounts.of(product.getDecimal("Quantity")).toBigDecimal().stripTrailingZeros().toPlainString());
            }
        }
        try {
            // An existing file is replaced. With no products to write, the file is left empty.
            Files.write(Paths.get(exportFile()), rows, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The message names the file so the operator's error shows where writing failed.
            throw new IOException("Nie można zapisać pliku " + exportFile() + ": " + e.getMessage(), e);
        }
        return rows.size();
    }
}
