package unnamed;

/**
 * Model of the table and receipt panels that the table dialog shows.
 */
public interface PanelModel {}
