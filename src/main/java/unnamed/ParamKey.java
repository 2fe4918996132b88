package unnamed;

/**
 * A parameter a lot carries (series, serial number, ...): its name and the parameter type it is
 * stored under (0 or less: not stored).
 */
class ParamKey {

    private final String name;
    private final int type;

    ParamKey(String name, int type) {
        this.name = name;
        this.type = type;
    }

    String getName() {
        return name;
    }

    int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Returns the name alone, so a list or combo box showing keys shows their names.
        return name;
    }
}
