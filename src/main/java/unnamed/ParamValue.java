package unnamed;

/**
 * The value of a lot's parameter.
 */
class ParamValue {

    private final String value;

    ParamValue(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }

    /**
     * Same value as getValue.
     */
    String a() {
        return getValue();
    }
}
