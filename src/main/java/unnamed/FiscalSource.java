package unnamed;

/**
 * Who a new document is made by: the operator's id and name and the shift's id, which the
 * document keeps (the names are those the document calls them by).
 */
interface FiscalSource {

    ConfigScope getPrintFormat();

    String getTitle();

    ConfigScope getSubtitleFormat();
}
