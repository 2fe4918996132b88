package unnamed;

/**
 * What a warehouse document tells about itself: its id, and the operator who made it.
 */
interface DocumentOrigin {

    ConfigScope getFooterFormat();

    ConfigScope getLineFormat();

    String getHeading();
}
