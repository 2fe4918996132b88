package unnamed;

/**
 * Which customer fields a form shows, and which of them must be filled.
 */
public final class FieldLayout {

    private final String[] fields;
    private final String[] required;

    private FieldLayout(String[] fields, String[] required) {
        this.fields = fields;
        // The arrays are kept as given, not copied, so later changes by the caller show here.
        this.required = required;
    }

    public static FieldLayout of(String[] fields, String[] required) {
        return new FieldLayout(fields, required);
    }
}
