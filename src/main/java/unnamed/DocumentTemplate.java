package unnamed;

/**
 * What a new document is made from: its print format, title and subtitle format.
 */
interface DocumentTemplate {

    ConfigScope getPrintFormat();

    String getTitle();

    ConfigScope getSubtitleFormat();
}
