package unnamed;

/**
 * The person to contact at a document's recipient or buyer.
 */
class Contact {
}
