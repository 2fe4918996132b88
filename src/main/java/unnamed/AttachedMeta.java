package unnamed;

import java.util.HashMap;

/**
 * The additional texts attached to a document, by their type number.
 */
class AttachedMeta {

    private final HashMap<Integer, String> texts;

    AttachedMeta() {
        this(new HashMap<>());
    }

    AttachedMeta(HashMap<Integer, String> texts) {
        this.texts = texts;
    }

    AttachedMeta copy() {
        return new AttachedMeta(new HashMap<>(texts));
    }
}
