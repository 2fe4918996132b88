package unnamed;

/**
 * Report window with its rows, ready to be shown and saved.
 */
public interface ReportSave extends ConfigDialogHost {
}
