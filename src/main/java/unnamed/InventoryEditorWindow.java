package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The stocktaking window (Kontrola › Inwentaryzacja), shown through the dialog lifecycle: a new
 * stocktaking (type 1003) of the source's warehouse in the stocktaking editor
 * ({@link InventoryDocumentEditor}). A product's code and the quantity counted add a position
 * (the product's stock kept as the stock before the count); the table's quantity column is edited
 * in place. The buttons run the editor's jobs: the remnant file of the stocktaking terminal
 * (unknown codes are listed), the positions of the products not counted yet (counted as zero),
 * the merge of the positions of one product, the confirmation of every position, the printouts
 * (all positions, the variances) and the acceptance: the stocktaking is saved and accepted, so the
 * stock of each product becomes its count. The totals of the count are shown under the table.
 */
class InventoryEditorWindow extends JPanel implements ConfigDialogHost, InventoryTotalsListener {

    /**
     * The type of the stocktaking made here; the printout's template is picked by it too.
     */
    static final int DOCUMENT_TYPE = 1003;

    private final InventoryDocumentEditor editor;
    private final ProductLookup products;
    private final PriceService prices;
    private final JTextField code = new JTextField(14);
    /**
     * Starts at 1 and is put back to 1 after each position added.
     */
    private final JTextField quantity = new JTextField("1", 6);
    private final JLabel totals = new JLabel(" ");
    private final JLabel status = new JLabel(" ");

    InventoryEditorWindow(OrderSource source) {
        super(new BorderLayout());
        PosDatabase database = source.getDatabase();
        DocumentDao storage = (DocumentDao) database;
        products = (ProductLookup) database.getProducts();
        prices = storage;
        Session session = AppFlags.getSession();
        // The operator and the shift are captured once, when the window is made.
        final ConfigScope operatorId = session.getCashier().getId();
        final String operatorName = session.getCashier().getName();
        final ConfigScope shiftId;
        try {
            shiftId = session.getShiftId();
        } catch (NotFoundException e) {
            // a logged-in operator has an open shift
            throw new IllegalStateException(e.getMessage(), e);
        }
        // getPrintFormat answers the operator's id, getTitle the operator's name and
        // getSubtitleFormat the shift id.
        ShiftInfo shift = new ShiftInfo() {
            @Override
            public ConfigScope getPrintFormat() {
                return operatorId;
            }

            @Override
            public String getTitle() {
                return operatorName;
            }

            @Override
            public ConfigScope getSubtitleFormat() {
                return shiftId;
            }
        };
        editor = new InventoryDocumentEditor(source.getWarehouse(), products, () -> { }, storage, null,
                AppFlags.getLogger(), () -> { }, null, null, this::refresh, null, false, storage, () -> { },
                database.customers()::find, null, shift, false, true, DOCUMENT_TYPE, database.getShopInfo(), false,
                null, new String[0], null, null);
        // The window hears the totals, to show them under the table.
        editor.addListener(this);
        setName(MessagesBundle.getInstance().getString("TMainAppFrame.Inwentaryzacja"));

        code.setName("code");
        quantity.setName("quantity");
        JPanel entry = new JPanel(new FlowLayout(FlowLayout.LEFT));
        entry.add(new JLabel(text("TInventoryLines.kod")));
        entry.add(code);
        entry.add(new JLabel(text("TInventoryPrintData.ilosc")));
        entry.add(quantity);
        entry.add(button("TInventoryEditor.Dodaj", this::addTyped));
        // Enter in the code field adds the position, as the button does.
        code.addActionListener(e -> addTyped());
        add(entry, BorderLayout.NORTH);

        // The table edits the editor's lines directly, so a quantity typed in a cell changes the
        // position.
        JTable table = new JTable(editor.lines);
        add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new GridLayout(2, 4));
        buttons.add(button("TInventoryEditor.Wczytaj_z_inwentaryzatora", this::importRemnants));
        buttons.add(button("TInventoryEditor.Dodaj_pozostale_towary", this::importUncounted));
        buttons.add(button("TInventoryEditor.Zbij_pozycje", this::merge));
        buttons.add(button("TInventoryEditor.Zatwierdz_wszystkie", this::confirmAll));
        buttons.add(button("TInventoryEditor.Drukuj", () -> print(PrintVariant.All)));
        buttons.add(button("TInventoryEditor.Drukuj_roznice", () -> print(PrintVariant.Variance)));
        buttons.add(button("TInventoryEditor.Akceptuj", this::accept));
        buttons.add(button("TInventoryEditor.Zamknij", this::closeWindow));
        JPanel south = new JPanel(new BorderLayout());
        south.add(totals, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);
        south.add(status, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);
    }

    private static String text(String key) {
        return MessagesBundle.getInstance().getString(key);
    }

    private JButton button(String key, Runnable action) {
        JButton button = new JButton(text(key));
        button.addActionListener(e -> action.run());
        return button;
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public Component getFocusComponent() {
        return code;
    }

    @Override
    public void totalsChanged(Amount changesInStock, Amount totalValue, Amount totalStock) {
        // A positive variance shows as surplus; otherwise it shows as shortage with its sign
        // dropped, e.g. -12.50 shows as shortage 12.50, and zero as shortage 0.00.
        String shown = text("TInventoryEditor.Stan") + ": " + totalStock.format("0.00") + "   "
                + text("TInventoryEditor.Spis") + ": " + totalValue.format("0.00") + "   "
                + text(changesInStock.compareTo(Amounts.ZERO) > 0 ? "TInventoryPrintData.superata" : "TInventoryPrintData.manko")
                + ": " + (changesInStock.compareTo(Amounts.ZERO) > 0 ? changesInStock : changesInStock.negate()).format("0.00");
        // Totals may come from a job's own thread, so the label is set on the event thread.
        SwingUtilities.invokeLater(() -> totals.setText(shown));
    }

    private void refresh() {
        editor.lines.fireDataChanged();
    }

    /**
     * Adds a position of the product with the code typed, counted as the quantity typed; an
     * unknown code or a quantity that isn't a number is refused with a message.
     */
    private void addTyped() {
        String typed = code.getText().trim();
        // A blank code is ignored without a message.
        if (typed.isEmpty()) {
            return;
        }
        try {
            // A comma is taken as the decimal point, e.g. "2,5" counts 2.5.
            Amount counted = Amounts.of(quantity.getText().trim().replace(',', '.'));
            ConfigScope[] found = products.getProductsByCode(typed);
            if (found == null || found.length == 0) {
                // Thrown to reach the shared catch, which shows the message.
                throw new CategoryStorageException(text("TInventoryEditor.Brak_towaru") + " " + typed, null);
            }
            StockLine position = editor.document.createPosition();
            // When several products share the code, the first one found is used.
            position.init(new DeliveryProduct(products.getSingleProductRecord(found[0]), prices), products.readStatus(found[0]));
            position.setEndQuantity(counted);
            position.addToDocument(true);
            editor.recalculate();
            refresh();
            // The fields are cleared only after a success; after a failure they keep what was
            // typed, for correction.
            code.setText("");
            quantity.setText("1");
        } catch (Exception e) {
            AppFlags.getLogger().log(Level.WARNING, "Remanent|Dodanie pozycji: " + typed, e);
            JOptionPane.showMessageDialog(this, text("TInventoryEditor.Brak_towaru") + " " + typed, getName(),
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Runs the editor's job, which works on a thread of its own and finishes the monitor; then
     * the table and the totals are refreshed and, when given, the follow-up runs on the event
     * thread.
     */
    private void runJob(String key, java.util.function.Consumer<ProgressMonitor> job, Runnable then) {
        ProgressMonitor monitor = AppContext.createProgressMonitor(text(key));
        status.setText(text(key) + "...");
        // The job is started here on the event thread; it does its work on its own thread.
        job.accept(monitor);
        // Waiting happens on a separate thread so the event thread is not blocked until the job
        // ends.
        new Thread(() -> {
            String result;
            try {
                monitor.waitForCompletion();
                result = text(key) + ": " + text("TInventoryEditor.zakonczono");
            } catch (Exception e) {
                result = text(key) + ": " + e.getMessage();
            }
            // Recalculated off the event thread; totalsChanged moves the label update onto it.
            editor.recalculate();
            String shown = result;
            SwingUtilities.invokeLater(() -> {
                editor.lines.fireTableDataChanged();
                status.setText(shown);
                if (then != null) {
                    // Runs after the table is refreshed, even when the job failed, so it sees
                    // everything the job has finished.
                    then.run();
                }
            });
        }).start();
    }

    private void importRemnants() {
        PositionSource file;
        try {
            file = editor.createPositionSource();
        } catch (EditorException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getName(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Filled by the job; read only in the follow-up, after the job has finished.
        ArrayList<String> errors = new ArrayList<String>();
        runJob("TInventoryEditor.Wczytaj_z_inwentaryzatora", monitor -> editor.importRemnantFile(file, errors, monitor, false), () -> {
            if (!errors.isEmpty()) {
                // The codes that could not be read, one per line.
                JOptionPane.showMessageDialog(this, text("TInventoryEditor.Nie_wczytano") + "\n" + String.join("\n", errors),
                        getName(), JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    /**
     * Adds the positions of every product not on the stocktaking yet, each counted as zero.
     */
    private void importUncounted() {
        List<ConfigScope> all = new ArrayList<ConfigScope>();
        try {
            // Every product is passed; the editor adds only those not on the stocktaking yet.
            for (DataRecord row : products.createProductTable().readRows()) {
                all.add(row.getScope("ProductId"));
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getName(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        List<String> failed = new ArrayList<String>();
        // The products are counted as zero; the failed list goes in as the code filter, with
        // filtering off.
        runJob("TInventoryEditor.Dodaj_pozostale_towary", monitor -> editor.startBatchProcessing(all.toArray(new ConfigScope[0]),
                monitor, EndStockMode.StanKoncowyZerowy, false, false, false, AppFlags.getLogger(), failed, false, false), null);
    }

    /** Merges the confirmed positions of one product into one. */
    private void merge() {
        // startLoad is the editor's merge of one product's positions.
        runJob("TInventoryEditor.Zbij_pozycje", editor::startLoad, null);
    }

    private void confirmAll() {
        editor.confirmAllItems();
        editor.recalculate();
        refresh();
    }

    private void print(PrintVariant variant) {
        try {
            // The template is the one of this document type; no progress monitor is given.
            editor.attachReportSource(AppFlags.getFormPrinter(), text("TMainAppFrame.Remanent"),
                    new DocumentPrintSource(DOCUMENT_TYPE).m(), null, variant);
        } catch (ReportException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Saves the stocktaking and accepts it: the stock of each product becomes its count.
     */
    private void accept() {
        try {
            // Positions sharing a code must be merged first; the refusal's text sits in the cause,
            // which the message below shows.
            if (editor.hasDuplicateCodes()) {
                throw new EditorException(new IllegalStateException(text("TInventoryEditor.Pozycje_do_zbicia")));
            }
            // Stored first: saveDocument accepts a stored stocktaking.
            editor.savePending();
            editor.saveDocument(AppContext.createProgressMonitor());
            JOptionPane.showMessageDialog(this, text("TInventoryEditor.Zaakceptowano") + " " + editor.getDocumentNumber(),
                    getName(), JOptionPane.INFORMATION_MESSAGE);
            // Closed only after a successful acceptance; on failure the window stays open with its
            // positions.
            closeWindow();
        } catch (Exception e) {
            AppFlags.getLogger().log(Level.SEVERE, "Remanent|Akceptacja", e);
            JOptionPane.showMessageDialog(this, text("TInventoryEditor.Blad_akceptacji") + " "
                    + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()), getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void closeWindow() {
        java.awt.Window window = SwingUtilities.getWindowAncestor(this);
        // Inside a DialogWindow it closes through the dialog; any other window is disposed, and
        // without a window nothing happens.
        if (window instanceof DialogWindow) {
            ((DialogWindow) window).close();
        } else if (window != null) {
            window.dispose();
        }
    }
}
