package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The remnant file of a stocktaking terminal, the file {@code [Inventory] RemnantFile} names
 * (default {data}/remanent.txt): one row a line, {@code code;quantity counted[;stock]} (the
 * format the inventory export writes, with the quantity counted put in).
 * Blank lines are left out.
 */
class InventoryPositionSource implements PositionSource {

    static final String SECTION = "Inventory";

    private final List<String[]> rows = new ArrayList<>();

    /**
     * Reads the file; one that can't be read is refused (UncheckedIOException).
     */
    InventoryPositionSource(InventoryDocumentEditor editor) {
        try {
            for (String line : Files.readAllLines(Paths.get(remnantFile()), StandardCharsets.UTF_8)) {
                // Blank or whitespace-only lines are skipped, so a trailing newline adds no entry.
                if (!line.trim().isEmpty()) {
                    // The limit -1 keeps empty trailing fields: "123;5;" gives three fields, not
                    // two.
                    rows.add(line.split(";", -1));
                }
            }
        } catch (IOException e) {
            // Thrown unchecked, with a message naming the file that failed.
            throw new UncheckedIOException("Nie można odczytać pliku remanentu " + remnantFile() + ": " + e.getMessage(), e);
        }
    }

    static String remnantFile() {
        return file("RemnantFile", "remanent.txt");
    }

    /**
     * The file the [Inventory] key names; when it names none, the file of the name in the data
     * directory.
     */
    static String file(String key, String name) {
        String file = AppFlags.getConfig().getString(SECTION, key, "").trim();
        // An empty or blank key falls back to the default. The name is appended directly to the
        // data directory string.
        return file.isEmpty() ? AppFlags.getDataDirectory() + name : file;
    }

    @Override
    public int getEntryCount() {
        return rows.size();
    }

    @Override
    public PositionEntry getEntry(int index) throws PositionSourceException {
        // An index out of range is refused with an exception rather than returning null.
        if (index < 0 || index >= rows.size()) {
            throw new PositionSourceException("Brak wiersza " + index + " w pliku remanentu", null);
        }
        String[] row = rows.get(index);
        return new PositionEntry() {
            @Override
            public String getCode() {
                return row[0].trim();
            }

            @Override
            public Amount getQuantity() throws PositionSourceException {
                return amount(row, 1);
            }

            @Override
            public Amount getInitialQuantity() throws PositionSourceException {
                // A row without a stock column counts as stock 0.
                return row.length > 2 ? amount(row, 2) : Amounts.ZERO;
            }
        };
    }

    private static Amount amount(String[] row, int column) throws PositionSourceException {
        try {
            // A comma is accepted as the decimal separator. A missing column or a value that isn't
            // a number becomes a PositionSourceException quoting the whole row.
            return Amounts.of(row[column].trim().replace(',', '.'));
        } catch (RuntimeException e) {
            throw new PositionSourceException("Błędna ilość w wierszu pliku remanentu: " + String.join(";", row), e);
        }
    }
}
