/*
 * Keeps barcode formats and code definitions in two lists that the config data source keeps
 * current through listeners. It answers lookups from those lists and sends writes to the data
 * source on a worker thread. The constructor builds both lists, and initialize must then be called
 * once so that FormatListener and DefinitionListener apply change events to them. Saves and
 * deletes start a task on a new thread and block on a progress monitor until the task calls
 * finish. They then rethrow any error the task stored, wrapped as ParameterWriteException.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import pl.com.galnolix.pos72db.BarcodeFormatMatch;
import pl.com.galnolix.pos72db.CodeDefinition;
import pl.com.galnolix.pos72db.CodeDefinitionList;

class BarcodeFormatRepository
        implements FormatRepository {
    /**
     * The data source the listeners register with; the format tasks read this field directly from
     * their own threads.
     */
    ConfigDataSource dispatcher = null;
    private ExecutorService executor;

    BarcodeFormatRepository(ConfigDataSource dispatcher, ExecutorService executor) {
        // Both lists exist before initialize registers the listeners that write into them.
        this.formats = new FormatList(AppContext.getLogger(), executor);
        this.definitions = new CodeDefinitionList(AppContext.getLogger(), executor);
        this.dispatcher = dispatcher;
        this.executor = executor;
    }

    /**
     * Without this call neither list receives change events and lookups only see what the lists
     * were built with.
     */
    public void initialize() {
        registerFormatListener();
        registerDefinitionListener();
    }

    private void registerFormatListener() {
        this.dispatcher.addListener(new FormatListener(this));
    }

    /**
     * Package-visible so FormatListener can apply change events to it.
     */
    FormatList formats = null;

    /**
     * Package-visible so DefinitionListener can apply change events to it.
     */
    CodeDefinitionList definitions = null;

    @Override
    public void saveFormat(BarcodeFormat format)
            throws ParameterWriteException {
        try {
            // The monitor is the handoff between threads: the task calls finish in its finally
            // block, so waitForCompletion returns whether the store succeeded or failed.
            ProgressMonitor progressMonitor = AppContext.createProgressMonitor();

            LoadFormatTask task = new LoadFormatTask(this,
                    format.toRecord(),
                    progressMonitor);

            Thread thread = new Thread(task);

            thread.start();

            // task.error and task.result are read only after the wait, once the task has set them.
            progressMonitor.waitForCompletion();
            if (task.error != null) throw task.error;
            // The record returned by the data source replaces the format's record, so values set
            // during the store reach the caller's object.
            format.setRecord(task.result);
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu formatu kodu kreskowego", e);
            throw new ParameterWriteException("Błąd podczas zapisu formatu kodu kreskowego", "", e);
        } catch (DataException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu formatu kodu kreskowego", e);
            throw new ParameterWriteException("Błąd podczas zapisu formatu kodu kreskowego", "", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu formatu kodu kreskowego", e);
            throw new ParameterWriteException("Błąd podczas zapisu formatu kodu kreskowego", "", e);
        }

    }

    @Override
    public BarcodeFormat getFormat(String barcode)
            throws NotFoundException {
        BarcodeFormat result = null;
        // First match wins in list order, and deleted entries are skipped; e.g. if entries 0 and 2
        // both match but 0 is deleted, entry 2 is returned.
        for (int i = 0; i < this.formats.size(); i++) {
            BarcodeFormat format = this.formats.get(i);
            if (!this.formats.isDeleted(i) && format.matches(barcode)) {
                return format;
            }
        }
        // Reached when no live entry matches, including when the list is empty.
        throw new NotFoundException("");
    }

    /**
     * The format the barcode fits (as {@link #getFormat}), with the product code and value parts
     * read from it.
     */
    @Override
    public BarcodeFormatMatch match(String barcode) throws NotFoundException {
        return getFormat(barcode).read(barcode);
    }

    @Override
    public CodeDefinition findDefinition(String typeKey) {
        // Answered from the definitions list alone, with no data source call.
        return this.definitions.findByType(typeKey);
    }

    @Override
    public void deleteFormat(ConfigScope key)
            throws ParameterWriteException {
        try {
            ProgressMonitor progressMonitor = AppContext.createProgressMonitor();

            DeleteFormatTask task = new DeleteFormatTask(this, key, progressMonitor);

            Thread thread = new Thread(task);

            thread.start();

            progressMonitor.waitForCompletion();

            // A deletion has no result, so success is only known from error being null.
            if (task.error != null) throw task.error;
        } catch (DatabaseException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania formatu kodu", e);
            throw new ParameterWriteException("Błąd podczas usuwania formatu kodu", "", e);
        } catch (TaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania formatu kodu", e);
            throw new ParameterWriteException("Błąd podczas usuwania formatu kodu", "", e);
        }
    }

    @Override
    public boolean hasBarcodeFormat() {
        // Reports whether the barcode-format kind is enabled in the data source, not whether any
        // format is stored.
        return this.dispatcher.isEnabled(DataKind.BARCODE_FORMAT);
    }

    private void registerDefinitionListener() {
        this.dispatcher.addListener(new DefinitionListener(this));
    }

    @Override
    public BarcodeFormat[] getFormats() {
        // Two passes: the first counts live entries to size the array exactly, the second fills
        // it; e.g. 5 entries with 2 deleted give an array of 3.
        int count = 0;
        for (int i = 0; i < this.formats.size(); i++) {
            if (!this.formats.isDeleted(i)) {
                count++;
            }
        }
        BarcodeFormat[] result = new BarcodeFormat[count];
        int j = 0;
        for (int i = 0; i < this.formats.size(); i++) {
            if (!this.formats.isDeleted(i)) {
                // Each live entry is returned as copy(true), not as the object held in the list.
                result[(j++)] = this.formats.get(i).copy(true);
            }
        }
        return result;
    }
}
