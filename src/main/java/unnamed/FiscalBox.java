package unnamed;

/**
 * The fiscal part of a report dialog: fiscal documents of the list are handled through the window
 * that owns it.
 */
public class FiscalBox {

    /**
     * The window the fiscal part works through, fixed at construction.
     */
    private final BaseFrame owner;

    public FiscalBox(BaseFrame owner) {
        this.owner = owner;
    }
}
