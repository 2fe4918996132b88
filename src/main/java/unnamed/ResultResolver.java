/*
 * Resolves message keys against the context's entry table. Key lookup is the only path that
 * returns anything, since both lookupRef methods always return null.
 */
package unnamed;

import java.util.logging.Level;

class ResultResolver implements MessageLookup {

    private final LookupContext context;

    ResultResolver(LookupContext context) {
        this.context = context;
    }

    @Override
    public LookupResult lookup(String key) throws LookupException2 {
        // NFC normalization lets the composed and decomposed forms of the same text, such as
        // accented letters, find the same entry.
        key = java.text.Normalizer.normalize(key, java.text.Normalizer.Form.NFC);

        LookupEntry entry = context.entries.find(key);
        if (entry != null) {
            context.logger.log(Level.FINEST, entry.toString());
        }
        // Returns null when no entry matches; only hits are logged.
        return entry;
    }

    @Override
    public LookupRef lookupRef(String ref) {
        return null;
    }

    @Override
    public LookupRef lookupRef(String functionName, String keyword) {
        return null;
    }
}
