package unnamed;

/**
 * A service a document editor is given and keeps for the views it hands it to.
 */
interface TaxService {
}
