/*
 * Keeps a category list current through a listener and serves category reads from it. When a key
 * is not in the list, it falls back to the data source. Writes, deletes and uncached reads each
 * run a task on a new thread while the calling thread waits on a progress monitor that the task
 * finishes in its finally block. The task leaves its outcome in result and error fields, which are
 * read only after the wait. initialize must be called to register the CategoryListener, or the
 * list never receives changes.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

class CategoryRepository
        implements CategoryRepository2 {
    ConfigDataSource dispatcher = null;
    private ExecutorService executor;

    public CategoryRepository(ConfigDataSource dispatcher, ExecutorService executor) {
        this.dispatcher = dispatcher;
        this.executor = executor;
        // The list is built with the same executor this repository holds.
        this.categories = CategoryViews.createList(AppFlags.getLogger(), this.executor);
    }

    public void initialize() {
        registerCategoryListener();
    }

    private void registerCategoryListener() {
        this.dispatcher.addListener(new CategoryListener(this));
    }

    /**
     * Package-visible so CategoryListener can apply change events to it.
     */
    CategoryList categories = null;

    @Override
    public Category getCategory(ConfigScope commodityKey)
            throws CategoryStorageException, ParameterWriteException {
        try {
            Category result = null;
            // Linear search: the first non-deleted entry whose id compares equal to the key is
            // returned, with no data source call.
            for (int i = 0; i < this.categories.size(); i++) {
                Category category = this.categories.get(i);
                if (!this.categories.isDeleted(i) && category.getId().compareTo(commodityKey) == 0) {
                    return category;
                }
            }
            // Reached when no live entry matches, such as a category not yet delivered by a change
            // event or one marked deleted; the record is then read from the data source.
            ProgressMonitor progressMonitor = AppContext.createProgressMonitor();

            LoadCategoryTask task = new LoadCategoryTask(this, commodityKey, progressMonitor);

            Thread thread = new Thread(task);

            thread.start();

            progressMonitor.waitForCompletion();

            if (task.error != null) throw task.error;
            // The category built from the record is returned but not added to the list.
            return CategoryViews.fromRecord(task.result);
        } catch (DatabaseException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas odczytu kategorii", e);
            throw new ParameterWriteException("Błąd podczas odczytu kategorii", "", e);
        } catch (DataException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas odczytu kategorii", e);
            throw new CategoryStorageException("Błąd odczytu kategorii", e);
        } catch (CategoryException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas odczytu kategorii", e);
            throw new CategoryStorageException("Błąd odczytu kategorii", e);
        } catch (TaskException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas odczytu kategorii", e);
            throw new CategoryStorageException("Błąd odczytu kategorii", e);
        }
    }

    @Override
    public void saveCategory(Category category)
            throws ParameterWriteException {
        try {
            ProgressMonitor progressMonitor = AppContext.createProgressMonitor();

            SaveCategoryTask task = new SaveCategoryTask(this,
                    category.toRecord(),
                    progressMonitor);

            Thread thread = new Thread(task);

            thread.start();

            // The task calls finish in its finally block, so this wait ends on success and on
            // failure alike.
            progressMonitor.waitForCompletion();

            if (task.error != null) throw task.error;
            // The record returned by the data source replaces the category's record.
            category.setRecord(task.result);
        } catch (DatabaseException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas zapisu kategorii", e);
            throw new ParameterWriteException("Błąd podczas zapisu kategorii", "", e);
        } catch (DataException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas zapisu kategorii", e);
            throw new ParameterWriteException("Błąd podczas zapisu kategorii", "", e);
        } catch (TaskException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas zapisu kategorii", e);
            throw new ParameterWriteException("Błąd podczas zapisu kategorii", "", e);
        }
    }

    @Override
    public void deleteCategory(ConfigScope key)
            throws ParameterWriteException {
        try {
            ProgressMonitor progressMonitor = AppContext.createProgressMonitor();

            DeleteCategoryTask task = new DeleteCategoryTask(this, key, progressMonitor);

            Thread thread = new Thread(task);

            thread.start();

            progressMonitor.waitForCompletion();

            // A deletion has no result, so success is only known from error being null.
            if (task.error != null) throw task.error;
        } catch (DatabaseException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas usuwania kategorii", e);
            throw new ParameterWriteException("Błąd podczas usuwania kategorii", "", e);
        } catch (TaskException e) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas usuwania kategorii", e);
            throw new ParameterWriteException("Błąd podczas usuwania kategorii", "", e);
        }
    }

    @Override
    public CategoryView getCategoryView() {
        // The view is given the data source's readiness as it is at this call.
        return CategoryViews.createView(this.categories, isReady());
    }

    @Override
    public boolean isReady() {
        return this.dispatcher.isReady();
    }

    @Override
    public boolean hasCategoryKind() {
        // Reports whether the category kind is enabled in the data source.
        return this.dispatcher.isEnabled(DataKind.CATEGORY);
    }

    /**
     * The product forms; the data source keeps none.
     */
    @Override
    public ProductFormView getProductForms() {
        // A new object is built on every call.
        return new ProductForms();
    }
}
