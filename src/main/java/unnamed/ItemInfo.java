package unnamed;

/**
 * What a {@link ReceiptItem} tells about itself beyond its prices; nothing in the code makes one yet.
 */
interface ItemInfo {
}
