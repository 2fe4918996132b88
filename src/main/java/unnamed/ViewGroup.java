package unnamed;

/**
 * Group of views sharing the view settings.
 */
public interface ViewGroup {}
