package unnamed;

import java.util.Map;

/**
 * What the document store returns when it clears a source document into a delivery: the id and
 * number of the cleared copy, and the ids the source's products have in this station's catalogue.
 */
class DocumentMapping {

    private final ConfigScope documentId;
    private final String documentNumber;
    /**
     * Not copied: changes the caller makes to the map show through a(ConfigScope). A source
     * product missing from it keeps its own id.
     */
    private final Map<ConfigScope, ConfigScope> productIds;

    DocumentMapping(ConfigScope documentId, String documentNumber, Map<ConfigScope, ConfigScope> productIds) {
        this.documentId = documentId;
        this.documentNumber = documentNumber;
        this.productIds = productIds;
    }

    /**
     * The id of the cleared copy.
     */
    ConfigScope a() {
        return documentId;
    }

    /**
     * The number of the cleared copy.
     */
    String b() {
        return documentNumber;
    }

    /**
     * The id the source's product has here, or null when it keeps its own.
     */
    ConfigScope a(ConfigScope sourceProductId) {
        // Map.get gives null for any id not in the map.
        return productIds.get(sourceProductId);
    }
}
