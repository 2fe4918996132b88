package unnamed;

/**
 * The image caches of the main window, one for each data subdirectory the images are read
 * from.
 */
public enum ImageCacheKind {
    GastroRooms, CardPanels
}
