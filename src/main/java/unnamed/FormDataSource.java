package unnamed;

/**
 * Values a form template reads when it is printed.
 */
public interface FormDataSource {}
