package unnamed;

/**
 * What the main window gives the receipt definitions editor to call back when an edit ends. No
 * caller asks it anything yet: the receipts area, whose editor uses it, adds the calls it makes.
 */
public class DefaultCallback {
}
