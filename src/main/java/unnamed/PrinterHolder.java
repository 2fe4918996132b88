package unnamed;

/**
 * The printers a document editor is given and keeps for the views it hands them to.
 */
interface PrinterHolder {
}
