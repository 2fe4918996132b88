package unnamed;

/**
 * The parameter type a lot's parameter is stored under.
 */
final class ParamTypes {

    private ParamTypes() {
    }

    /**
     * The key's parameter type; 0 (not stored) for no key.
     */
    static int typeOf(ParamKey key) {
        return key == null ? 0 : key.getType();
    }

    /**
     * Same as typeOf: a null key gives 0.
     */
    static int a(ParamKey key) {
        return typeOf(key);
    }
}
