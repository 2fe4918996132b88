package unnamed;

/**
 * What a warehouse document tells about itself: its id, and the operator who made it.
 */
interface DocumentInfo {

    ConfigScope getFooterFormat();

    ConfigScope getLineFormat();

    String getHeading();
}
